package com.adsplatform;

import android.app.Activity;
import android.content.Intent;

import activities.InterstitialActivity;

/**
 * Stand-in for the ad platform's entry point, which is not here. The ads it would deliver are
 * kept in config.AdConfig; the full-screen ad shows the next of them.
 */
public class AdsPlatform {

    public static void showInterstitial(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, InterstitialActivity.class));
        }
    }
}

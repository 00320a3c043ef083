package com.gappshot.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad platform's entry point, which is not here. No ads are served, so the banner
 * stays hidden.
 */
public class AdsManager {

    public static void init(Activity activity, Bundle savedInstanceState, String appKey, String appId, boolean enabled) {
    }

    public static void showGappShotBannerAd(Activity activity, Bundle savedInstanceState, LinearLayout banner,
                                            ImageView icon, TextView name, TextView description, ImageView stars,
                                            ImageView badge, LinearLayout install, TextView installTitle,
                                            ImageView policy) {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }
}

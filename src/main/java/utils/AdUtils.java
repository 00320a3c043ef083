package utils;

import android.content.Context;

import config.AdConfig;

import objects.AdObject;

public class AdUtils {

    private static final String URL_IMAGES = "https://analytics.example:1337/images/";

    /**
     * The first delivered ad whose app is not installed yet, or null when there is none.
     */
    public static AdObject getAd(Context context) {
        for (AdObject adObject : AdConfig.getAds()) {
            if (adObject != null && !AppInstallUtils.appIsInstalled(context, adObject.getPackageName())) {
                return adObject;
            }
        }
        return null;
    }

    /**
     * The icon URL prefix for the screen's density.
     */
    public static String getUrlAdQuality(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        String quality;
        if (density >= 3.0f) {
            quality = "xxhdpi";
        } else if (density >= 2.0f) {
            quality = "xhdpi";
        } else if (density >= 1.5f) {
            quality = "hdpi";
        } else {
            quality = "mdpi";
        }
        return URL_IMAGES + quality + "/";
    }
}

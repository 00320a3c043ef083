package config;

import android.graphics.Bitmap;

import objects.AdObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad platform's state in this run: the ads it delivered, their icons in memory, whether the
 * last full-screen ad found nothing to show and the ad theme ("0" is dark).
 */
public class AdConfig {

    public static boolean noAdFound = false;
    public static String theme = "1";

    private static final HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();
    private static final List<AdObject> ads = new ArrayList<>();

    public static HashMap<String, Bitmap> getBitmapHashMap() {
        return bitmapHashMap;
    }

    public static List<AdObject> getAds() {
        return ads;
    }
}

/*
 * Two stores sit behind one application context: icons are written as PNG files into an ad_icons
 * folder under the app's files directory, and four strings describing a single ad (user id,
 * package, country, ad type) live in a private preferences file, where each setter overwrites the
 * previous value.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps downloaded ad icons on the device, and the ids of the ad whose install is being tracked.
 */
public class BitmapCache {

    private static final String PREFERENCES_NAME = "bitmap_cache";
    private static final String USER_ID_SERVICE = "user_id_service";
    private static final String PACKAGE_NAME_SERVICE = "package_name_service";
    private static final String COUNTRY_CODE_SERVICE = "country_code_service";
    private static final String AD_TYPE_SERVICE = "ad_type_service";

    private Context context;
    private SharedPreferences sharedPreferences;

    public BitmapCache(Context context) {
        // Keeping the application context stops the cache from holding on to an activity.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putBitmap(String name, Bitmap bitmap) {
        // A missing name or bitmap writes nothing.
        if (name == null || bitmap == null) {
            return;
        }
        File directory = new File(context.getFilesDir(), "ad_icons");
        directory.mkdirs();
        // Only the last path segment of name is used, so "icons/game.png" is stored as
        // ad_icons/game.png; try-with-resources closes the stream, and a failed write raises
        // nothing to the caller.
        try (FileOutputStream outputStream = new FileOutputStream(new File(directory, new File(name).getName()))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Throwable ignored) {
        }
    }

    public String getUserIdService() {
        // An unset key reads back as an empty string, not null.
        return sharedPreferences.getString(USER_ID_SERVICE, "");
    }

    public void setUserIdService(String userId) {
        sharedPreferences.edit().putString(USER_ID_SERVICE, userId).apply();
    }

    public String getPackageNameService() {
        return sharedPreferences.getString(PACKAGE_NAME_SERVICE, "");
    }

    public void setPackageNameService(String packageName) {
        sharedPreferences.edit().putString(PACKAGE_NAME_SERVICE, packageName).apply();
    }

    public String getCountryCodeService() {
        return sharedPreferences.getString(COUNTRY_CODE_SERVICE, "");
    }

    public void setCountryCodeService(String countryCode) {
        sharedPreferences.edit().putString(COUNTRY_CODE_SERVICE, countryCode).apply();
    }

    public String getAdTypeService() {
        return sharedPreferences.getString(AD_TYPE_SERVICE, "");
    }

    public void setAdTypeService(String adType) {
        sharedPreferences.edit().putString(AD_TYPE_SERVICE, adType).apply();
    }
}

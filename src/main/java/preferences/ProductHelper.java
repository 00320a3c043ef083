/*
 * Reads and writes three booleans in one private preferences file opened through the application
 * context, so every instance sees the same values.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags: the premium purchase, the user's vote and whether the location dialog
 * may be shown.
 */
public class ProductHelper {

    private static final String PREFERENCES_NAME = "product_helper";
    private static final String PRODUCT_PURCHASE = "product_purchase";
    private static final String USER_VOTE = "user_vote";
    private static final String GPS_DIALOG_SHOW = "gps_dialog_show";

    private SharedPreferences sharedPreferences;

    public ProductHelper(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isProductPurchase() {
        return sharedPreferences.getBoolean(PRODUCT_PURCHASE, false);
    }

    public void setProductPurchase(boolean productPurchase) {
        // apply() changes the in-memory value at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        sharedPreferences.edit().putBoolean(PRODUCT_PURCHASE, productPurchase).apply();
    }

    public boolean isUserVote() {
        return sharedPreferences.getBoolean(USER_VOTE, false);
    }

    public void setUserVote(boolean userVote) {
        sharedPreferences.edit().putBoolean(USER_VOTE, userVote).apply();
    }

    public boolean isGpsDialogShow() {
        // Defaults to true, so the location dialog is allowed until a stored value says otherwise.
        return sharedPreferences.getBoolean(GPS_DIALOG_SHOW, true);
    }
}

/*
 * Wraps one BillingProcessor built against the hosting activity: productPurchase starts the store
 * flow, the activity must pass its results to handleActivityResult so the processor can finish
 * that flow, and the processor answers through this class's handler callbacks. Only
 * onProductPurchased changes state, by setting the stored purchase flag. onDestroy releases the
 * processor when the activity goes.
 */
package billing;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import preferences.ProductHelper;

/**
 * Buys the app's premium product through the billing client; a purchase that the client reports
 * is stored in ProductHelper.
 */
public class PurchaseManager implements BillingProcessor.IBillingHandler {

    private static final String LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private static final String PRODUCT_ID = "YOUR_PREMIUM_PRODUCT_ID";

    private Activity activity;
    private BillingProcessor billingProcessor;

    public PurchaseManager(Activity activity) {
        this.activity = activity;
        billingProcessor = new BillingProcessor(activity, LICENSE_KEY, this);
    }

    public void productPurchase() {
        billingProcessor.purchase(activity, PRODUCT_ID);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        billingProcessor.release();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The flag is set for whatever productId is reported; PRODUCT_ID is the only product this
        // class starts a purchase for.
        new ProductHelper(activity).setProductPurchase(true);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }
}

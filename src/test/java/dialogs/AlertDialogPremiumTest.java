/*
 * Robolectric tests of the premium dialog fragment shown over MainActivity. Before each test the
 * static premium flag is cleared and the dialog is shown and checked to be visible; click presses
 * one of its buttons and idles the looper so the dismissal completes. The premium flag should turn
 * on only when a purchase has been stored through PurchaseManager before Purchase is pressed.
 */
package dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import billing.PurchaseManager;

import com.obriria.wifipasswordrouter.MainActivity;
import com.obriria.wifipasswordrouter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preferences.PremiumState;
import preferences.ProductHelper;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogPremiumTest {

    private Activity activity;
    private AlertDialogPremium fragment;

    @Before
    public void showDialog() {
        // A static field, so it is reset here rather than carried over from a previous test.
        PremiumState.isPremium = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = new AlertDialogPremium();
        fragment.show(activity.getFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog().isShowing());
    }

    /**
     * Idling after the click lets the dismissal run, so isShowing on the returned dialog reflects
     * the outcome.
     */
    private Dialog click(int buttonId) {
        Dialog dialog = fragment.getDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void laterClosesTheDialog() {
        assertFalse(click(R.id.btnLater).isShowing());
        assertFalse(PremiumState.isPremium);
    }

    @Test
    public void purchaseWithNothingBoughtStartsThePurchaseAndStoresNothing() {
        // With nothing stored, Purchase closes the dialog but neither premium nor the purchase
        // preference is set.
        assertFalse(click(R.id.btnPurchase).isShowing());
        assertFalse(PremiumState.isPremium);
        assertFalse(new ProductHelper(activity).isProductPurchase());
    }

    @Test
    public void aPurchaseTheBillingClientReportsIsStoredAndMakesPurchaseSetPremium() {
        // Reports the product as bought through the billing listener, with null as the second
        // argument, which should store the purchase preference.
        new PurchaseManager(activity).onProductPurchased("YOUR_PREMIUM_PRODUCT_ID", null);
        assertTrue(new ProductHelper(activity).isProductPurchase());

        assertFalse(click(R.id.btnPurchase).isShowing());
        assertTrue(PremiumState.isPremium);
    }
}

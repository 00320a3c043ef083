/*
 * Dialog fragment that offers the premium purchase. Its purchase button either sets the shared
 * PremiumState flag, when ProductHelper reports the product is already bought, or starts a
 * purchase through PurchaseManager; both buttons then dismiss the dialog. The PurchaseManager
 * created in onCreateDialog receives the fragment's activity results and is torn down in
 * onDestroy.
 */
package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import billing.PurchaseManager;

import com.obriria.wifipasswordrouter.R;

import preferences.PremiumState;
import preferences.ProductHelper;

public class AlertDialogPremium extends DialogFragment {

    private PurchaseManager purchaseManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_premium, viewGroup, false);
        ProductHelper productHelper = new ProductHelper(getActivity());
        purchaseManager = new PurchaseManager(getActivity());
        setCancelable(true);
        Button btnPurchase = view.findViewById(R.id.btnPurchase);
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing purchase only flips the static flag; no new purchase flow is
                // started.
                if (productHelper.isProductPurchase()) {
                    PremiumState.isPremium = true;
                } else {
                    purchaseManager.productPurchase();
                }
                getDialog().dismiss();
            }
        });
        Button btnLater = view.findViewById(R.id.btnLater);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        try {
            // show() displays the dialog at once and returns it. If that throws, an unshown dialog
            // from create() is returned instead for the fragment to display.
            return builder.show();
        } catch (Throwable throwable) {
            return builder.create();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A false return means the result does not belong to the purchase flow, so it is passed
        // on. purchaseManager is non-null only after onCreateDialog has run.
        if (!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Both the purchaseManager teardown and super.onDestroy are attempted; if the first try
        // throws, the catch runs them again in reverse order.
        try {
            if (purchaseManager != null) {
                purchaseManager.onDestroy();
            }
            super.onDestroy();
        } catch (Throwable throwable) {
            super.onDestroy();
            if (purchaseManager != null) {
                purchaseManager.onDestroy();
            }
        }
    }
}

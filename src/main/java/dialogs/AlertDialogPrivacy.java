/*
 * Builds a one-button alert from the privacy title and message strings; the OK button has no
 * listener, so it only closes the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.obriria.wifipasswordrouter.R;

/**
 * Tells the user what the full-screen ad is.
 */
public class AlertDialogPrivacy extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}

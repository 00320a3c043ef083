package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.obriria.wifipasswordrouter.R;

import preferences.ProductHelper;

import utils.MarketUtils;

/**
 * Asks the user to rate the app. A vote opens the app's store page and is remembered, so the
 * dialog is not shown again.
 */
public class AlertDialogVote extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.vote_title)
                .setMessage(R.string.vote_message)
                .setPositiveButton(R.string.vote, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ProductHelper(getActivity()).setUserVote(true);
                        MarketUtils.go(getActivity(), getActivity().getPackageName());
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}

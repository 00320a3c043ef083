/*
 * Robolectric tests of the start screen: a user who has not paid sees the start screen and a vote
 * dialog, and a user whose purchase flag is set is sent straight on to MainActivity. launch builds
 * the activity and idles the main looper so the dialog fragment is shown, and voteDialog finds
 * that fragment. Choosing to vote or to wait is written to ProductHelper and decides whether a
 * second launch in the same test asks again.
 */
package com.obriria.wifipasswordrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.ProductHelper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Idling after setup lets queued work, such as showing the dialog fragment, finish before the
     * test looks.
     */
    private StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when the activity added no vote dialog fragment under the tag it uses, which is
     * how the tests check that the dialog was not asked.
     */
    private AlertDialog voteDialog(StartActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void unpaidUserGetsStartScreenAndStartOpensMainScreen() {
        StartActivity activity = launch();
        // The banner container stays hidden, since no ad fills it.
        assertEquals(View.GONE, activity.findViewById(R.id.gapBanner).getVisibility());

        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The image and the button both start MainActivity, and neither finishes the start screen.
        activity.findViewById(R.id.ivStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Back finishes the start screen itself.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voteOpensStorePageAndTheDialogIsNotAskedAgain() {
        StartActivity activity = launch();
        AlertDialog dialog = voteDialog(activity);
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.obriria.wifipasswordrouter", store.getDataString());
        // Voting stores the vote, so the second launch below finds it and shows no dialog.
        assertTrue(new ProductHelper(activity).isUserVote());

        assertNull(voteDialog(launch()));
    }

    @Test
    public void laterClosesTheVoteDialogWithoutVoting() {
        StartActivity activity = launch();
        AlertDialog dialog = voteDialog(activity);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new ProductHelper(activity).isUserVote());
        // Dismissing with Later stores nothing, so a new launch asks again.
        assertNotNull(voteDialog(launch()));
    }

    @Test
    public void paidUserGoesStraightToMainScreen() {
        // Sets the purchase flag before launch, so the activity routes the user on at once.
        new ProductHelper(RuntimeEnvironment.getApplication()).setProductPurchase(true);
        StartActivity activity = launch();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(voteDialog(activity));
    }
}

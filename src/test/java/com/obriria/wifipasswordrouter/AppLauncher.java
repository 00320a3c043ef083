/*
 * launch makes two start() calls with one tap between them, and each started screen goes through
 * print, which walks its view tree, then its shown dialogs, then its last permission request.
 * Output goes to standard output only, and nothing is asserted.
 */
package com.obriria.wifipasswordrouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Starts the app as Android does, with Robolectric as the host: the activity that the manifest
 * marks MAIN/LAUNCHER, then, after a tap on Start, the screen it opens; each screen's visible texts
 * and controls are printed. README's start command runs it; Surefire leaves it out otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage turns the manifest's launcher entry into an intent naming the
        // activity class.
        Activity start = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        print(start);
        System.out.println("-- tap Start");
        start.findViewById(R.id.btnStart).performClick();
        // Robolectric records the intent the tap started instead of starting it, so it is read
        // back and built here.
        print(start(shadowOf(start).getNextStartedActivity()));
    }

    private Activity start(Intent intent) throws Exception {
        // asSubclass fails with ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs the tasks those steps posted, such as showing a dialog, before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog lists every dialog shown in the run, so closed ones and those of the
            // earlier screen are filtered out here.
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            System.out.println("  asks for: " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        }
    }

    private void print(View view, String indent) {
        // Returning here also skips every child of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is tested before TextView because a Button is a TextView; a Start button prints "
        // [button] Start".
        if (view instanceof Button) {
            System.out.println(indent + "[button] " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.hasOnClickListeners()) {
            System.out.println(indent + "[image button] " + view.getContentDescription());
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "[list] " + ((RecyclerView) view).getAdapter().getItemCount() + " rows");
        }
        // Children print at the same indent, so the output is a flat list in tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

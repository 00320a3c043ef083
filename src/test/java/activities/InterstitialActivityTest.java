/*
 * Runs InterstitialActivity under Robolectric against one ad placed straight into AdConfig's
 * static list and icon map, with EventServer receiving the events the screen posts. Each test
 * checks one path: showing the ad with a single impression, downloading a missing icon, the
 * install button, the info, close and back controls, the theme colours, and closing when no ad can
 * be shown. Because AdConfig is static, setup resets it before every test.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriria.wifipasswordrouter.R;

import config.AdConfig;

import dialogs.AlertDialogPrivacy;

import events.EventServer;
import events.InstallAppService;

import objects.AdObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    private final Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    @Before
    public void deliverAd() throws Exception {
        EventServer.start();
        // Robolectric then runs each AsyncTask's work directly on the calling thread, so results
        // are there without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdConfig.getAds().clear();
        AdConfig.getBitmapHashMap().clear();
        // Reset here because one test sets the theme to dark and then to null.
        AdConfig.theme = "1";
        AdConfig.getAds().add(new AdObject("u1", "com.example.game", "DE", "interstitial", "Game", "A fun game", "game.png"));
        // The icon sits in memory under the ad's icon name, so no download happens unless a test
        // removes it.
        AdConfig.getBitmapHashMap().put("game.png", icon);
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    @Test
    public void showsTheAdAndCountsItsImpressionOnceAcrossRecreation() throws Exception {
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class).setup();
        InterstitialActivity activity = controller.get();
        assertEquals("Game", ((TextView) activity.findViewById(R.id.tvAppTitle)).getText().toString());
        assertEquals("A fun game", ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());
        assertSame(icon, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivIconHd)).getDrawable()).getBitmap());
        // The impression carries the four ad ids: user u1, the package, country DE and type
        // interstitial.
        assertEquals(EventServer.fields("impression", "u1", "com.example.game", "DE", "interstitial"), EventServer.nextPost(20));

        // With the list emptied, Game on the recreated screen cannot come from AdConfig, and the
        // null that follows shows no second impression is posted.
        AdConfig.getAds().clear();
        activity = controller.recreate().get();
        assertEquals("Game", ((TextView) activity.findViewById(R.id.tvAppTitle)).getText().toString());
        assertNull(EventServer.nextPost(2));
    }

    @Test
    public void iconMissingFromMemoryIsDownloadedAndKept() throws Exception {
        // Removing the icon forces the screen to fetch it, and the server answers the fetch with
        // the PNG bytes of the 8×8 icon.
        AdConfig.getBitmapHashMap().clear();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        EventServer.getResponse = png.toByteArray();
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();

        // Polls at most 200 times 50 ms, about 10 s, idling the main looper each round so the
        // response delivered there reaches the activity.
        for (int i = 0; i < 200 && !AdConfig.getBitmapHashMap().containsKey("game.png"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap downloaded = AdConfig.getBitmapHashMap().get("game.png");
        // Width 8 shows the served PNG was decoded, and the same Bitmap is both kept in the map
        // and shown.
        assertEquals(8, downloaded.getWidth());
        assertSame(downloaded, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivIconHd)).getDrawable()).getBitmap());
    }

    @Test
    public void installOpensTheStoreStartsInstallTrackingAndSendsAClick() throws Exception {
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        // Consumes the impression so the next post read is the click.
        EventServer.nextPost(20);

        activity.findViewById(R.id.llClickInstall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store is opened through the market scheme for the ad's package.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // The install tracking service receives as extras the same four ids that the events carry.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InstallAppService.class.getName(), service.getComponent().getClassName());
        assertEquals("u1", service.getStringExtra("user_id"));
        assertEquals("com.example.game", service.getStringExtra("package_name"));
        assertEquals("DE", service.getStringExtra("country_code"));
        assertEquals("interstitial", service.getStringExtra("ad_type"));
        assertEquals(EventServer.fields("click", "u1", "com.example.game", "DE", "interstitial"), EventServer.nextPost(20));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoShowsPrivacyAndCloseOrBackFinish() {
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        activity.findViewById(R.id.ivInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy dialog is reached through the fragment manager and must be on screen once
        // the main looper has run.
        assertTrue(((AlertDialogPrivacy) activity.getFragmentManager().findFragmentByTag("")).getDialog().isShowing());

        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        // Back is tried on a fresh activity, since the first one is already finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void darkThemeUsesTheDarkColoursAndNoThemeStillShowsTheAd() {
        // Theme 0 gives white texts, a black install bar and the black close icon.
        AdConfig.theme = "0";
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvAppTitle)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tvDescription)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.llClickInstall).getBackground()).getColor());
        assertEquals(R.mipmap.gap_ic_close_black,
                shadowOf(((ImageView) activity.findViewById(R.id.ivClose)).getDrawable()).getCreatedFromResId());

        // A null theme must neither stop the ad from showing nor close the screen.
        AdConfig.theme = null;
        activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertEquals("Game", ((TextView) activity.findViewById(R.id.tvAppTitle)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoAdToShowItClosesAtOnce() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        // Once the advertised package counts as installed, AdUtils.getAd skips the only ad and
        // finds none, so the screen finishes during setup and raises noAdFound.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(AdConfig.noAdFound);
    }
}

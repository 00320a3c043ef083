/*
 * Tests the service that watches for an advertised app to be installed. Before each test the local
 * analytics server starts, AsyncTask work is made to run inline, and the service is started with
 * the user, package, country and ad type as extras. Idling the main looper moves service time
 * forward: once the package is installed an install event goes out and the service stops itself,
 * and without an install it gives up after five minutes without posting.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import preferences.BitmapCache;

@RunWith(RobolectricTestRunner.class)
public class InstallAppServiceTest {

    private InstallAppService service;

    @Before
    public void startService() throws Exception {
        EventServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallAppService.class)
                .putExtra("user_id", "u1").putExtra("package_name", "com.example.game")
                .putExtra("country_code", "DE").putExtra("ad_type", "interstitial");
        // Starts the service with flags 0 and start id 1, as the system would after startService.
        service = Robolectric.buildService(InstallAppService.class, intent).create().startCommand(0, 1).get();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    @Test
    public void onceTheAppIsInstalledTheInstallIsSentAndTrackingStops() throws Exception {
        // The service saves the user id and package name from the extras.
        assertEquals("u1", new BitmapCache(service).getUserIdService());
        assertEquals("com.example.game", new BitmapCache(service).getPackageNameService());
        // Five seconds pass with the package not installed: the service keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(service).isStoppedBySelf());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        // Installing the package through the shadow package manager is what the next five seconds
        // of polling should detect.
        shadowOf(service.getPackageManager()).installPackage(installed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(EventServer.fields("install", "u1", "com.example.game", "DE", "interstitial"), EventServer.nextPost(20));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void trackingGivesUpAfterFiveMinutes() throws Exception {
        // Five minutes with no install ends tracking; the short poll then confirms nothing was
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(EventServer.nextPost(1));
    }
}

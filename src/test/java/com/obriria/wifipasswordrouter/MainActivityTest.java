/*
 * Robolectric tests of the network list screen. setUp gives the shadow Wi-Fi manager five fixed
 * scan results and turns GPS on, and each test launches MainActivity, lays out its list and reads
 * the rows back. The tests cover how each row shows name, security, channel, MAC, frequency and
 * signal icon, the location-permission request and the scan once it is granted, the dialog shown
 * when location is off, and what a tap does on an open network versus a secured one.
 */
package com.obriria.wifipasswordrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() {
        // Runs any AsyncTask background work inline on the calling thread, so it has finished once
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The five results differ in capabilities, signal strength and frequency, so every
        // security label, several channels and each signal icon appear once; the rows keep this
        // order, not the order of signal strength.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:02", "[ESS]", -30, 2412),
                ShadowScanResult.newInstance("Old", "aa:bb:cc:dd:ee:03", "[WEP]", -65, 5180),
                ShadowScanResult.newInstance("Shop", "aa:bb:cc:dd:ee:04", "[WPA-PSK-TKIP]", -80, 2462),
                ShadowScanResult.newInstance("Far", "aa:bb:cc:dd:ee:05", "[ESS]", -81, 2484)));
        // GPS is on by default so the location check passes; the location-off test switches it off
        // again.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Grants both location permissions to the application; the permission test calls this only
     * after the activity has already asked for them.
     */
    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Idles the main looper first so queued main-thread work has run, then measures and lays out
     * the list at 1080 by 4000 pixels, tall enough that all five rows are bound as children and
     * getChildAt can reach them.
     */
    private RecyclerView list(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(R.id.rvWifi);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView;
    }

    /**
     * Reads the text of one view inside a bound row; row must be a child that layout has attached,
     * or getChildAt returns null.
     */
    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void scanShowsEachNetworkWithSecurityChannelAndSignal() {
        grantLocation();
        RecyclerView list = list(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(5, list.getAdapter().getItemCount());
        // Frequencies map to standard channel numbers: 2437 gives channel 6, 2412 gives 1, 5180
        // gives 36, 2462 gives 11 and 2484 gives 14.
        assertEquals("Home | WPA2 | CH 6", text(list, 0, R.id.tvSsid));
        assertEquals("MAC AA:BB:CC:DD:EE:01", text(list, 0, R.id.tvMac));
        assertEquals("2437 Hz", text(list, 0, R.id.tvFreq));
        // A capabilities string with only ESS shows as OPEN, WEP as WEP, and WPA-PSK without WPA2
        // as WPA.
        assertEquals("Cafe | OPEN | CH 1", text(list, 1, R.id.tvSsid));
        assertEquals("Old | WEP | CH 36", text(list, 2, R.id.tvSsid));
        assertEquals("Shop | WPA | CH 11", text(list, 3, R.id.tvSsid));
        assertEquals("Far | OPEN | CH 14", text(list, 4, R.id.tvSsid));
        // Expected icon per row by signal: -50 gives high, -30 full, -65 medium, -80 low and -81
        // none.
        int[] icons = {R.mipmap.ic_wifi_hight_signal, R.mipmap.ic_wifi_full_signal, R.mipmap.ic_wifi_medium_signal,
                R.mipmap.ic_wifi_low_signal, R.mipmap.ic_wifi_none_signal};
        for (int row = 0; row < icons.length; row++) {
            ImageView signal = list.getChildAt(row).findViewById(R.id.ivSignal);
            // The shadow drawable records which resource it was made from, which is how the chosen
            // icon is checked.
            assertEquals(icons[row], shadowOf(signal.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void withoutPermissionItIsRequestedAndTheScanRunsOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);
        // With no permission granted the list stays empty and the activity must have asked for
        // both fine and coarse location.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));

        grantLocation();
        // The callback gets request code 0 and empty arrays; the assertion after it expects the
        // list to fill from the permission granted just above.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(5, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void withLocationOffNoScanStartsAndTheUserIsSentToLocationSettings() {
        grantLocation();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Overrides the GPS provider turned on in setUp.
        shadowOf(locationManager).setLocationEnabled(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, list(activity).getAdapter().getItemCount());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingAnOpenRowSavesAndJoinsItAndASecuredRowOpensWifiSettings() {
        grantLocation();
        // A network already saved before launch, so the open-network tap is checked against a list
        // that is not empty.
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        wifiManager.addNetwork(office);
        // Registers an activity for the Wi-Fi settings action, so that intent resolves in the
        // package manager.
        ResolveInfo wifiSettings = new ResolveInfo();
        wifiSettings.activityInfo = new ActivityInfo();
        wifiSettings.activityInfo.packageName = "com.android.settings";
        wifiSettings.activityInfo.name = "WifiSettings";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.WIFI_SETTINGS"), wifiSettings);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);

        // Row 1 is the open network; the tap should save a configuration with the quoted name and
        // enable it.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If no configuration for the open network was saved, this stays null and the assertion
        // below throws a NullPointerException.
        WifiConfiguration cafe = null;
        for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
            if ("\"Cafe\"".equals(configuration.SSID)) {
                cafe = configuration;
            }
        }
        assertEquals(cafe.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        // Joining an open network starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 0 is the WPA2 network, which has a password, so the tap sends the user to Wi-Fi
        // settings.
        list.getChildAt(0).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}

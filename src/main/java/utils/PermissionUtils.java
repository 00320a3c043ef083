/*
 * Gates location-dependent work in two checks that callers run in turn: both location permissions
 * must be granted, and the GPS or network location provider must be on. Each check returns true
 * when met; otherwise it starts a prompt that answers later and returns false, so the caller has
 * to check again, as MainActivity does when the permission answer arrives.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.obriria.wifipasswordrouter.R;

public class PermissionUtils {

    /**
     * Request code sent with the permission request; it comes back in the activity's
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_PERMISSIONS = 100;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static AlertDialog gpsDialog;

    public static boolean isEnabledAllLocationPermissions(Activity activity) {
        for (String permission : LOCATION_PERMISSIONS) {
            // Both fine and coarse location must be granted; one missing permission is enough to
            // return false.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the location permissions are granted; else they are requested and false returned.
     */
    public static boolean checkLocationPermission(Activity activity) {
        if (isEnabledAllLocationPermissions(activity)) {
            return true;
        }
        // The user's answer arrives later in onRequestPermissionsResult, not here.
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSIONS);
        return false;
    }

    /**
     * True when location is on; else the user is asked to turn it on in the system settings and
     * false returned.
     */
    public static boolean showGpsPermission(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; a null LocationManager falls through to the dialog.
        if (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        }
        // A screen asks on creation and again on resume: it gets one dialog at a time.
        if (gpsDialog == null || !gpsDialog.isShowing() || gpsDialog.getOwnerActivity() != activity) {
            // The positive button opens the system location settings and the negative one only
            // closes the dialog; the method returns false even after showing it.
            gpsDialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.gps_message)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(R.string.later, null)
                    .show();
        }
        return false;
    }
}

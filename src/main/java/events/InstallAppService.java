/*
 * Background service that waits for an advertised app to be installed and reports it once through
 * EventTracker.install. Attribution fields arrive as intent extras and are kept in static fields;
 * InstallTask also persists them through BitmapCache, so a restarted service can reload them.
 * onCreate schedules installRunnable to poll every 5 seconds and timeoutRunnable to stop after 5
 * minutes. Once either runnable sets finished, polling stops and stopSelf is called.
 */
package events;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import preferences.BitmapCache;
import utils.AppInstallUtils;

public class InstallAppService extends Service {

    /**
     * Static, so the values survive across service instances in the same process; null or empty
     * values are refilled from BitmapCache on each poll.
     */
    private static String userId = "";
    private static String packageName = "";
    private static String countryCode = "";
    private static String adType = "";

    /**
     * Set by either runnable; once it is true, polling is not rescheduled.
     */
    private boolean finished;
    private Handler mainHandler;
    private Handler timeoutHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding with extras does the same work as onStartCommand and also restarts the
        // five-minute timeout from now; the returned binder is null.
        if (intent != null) {
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                userId = bundle.getString("user_id");
                packageName = bundle.getString("package_name");
                countryCode = bundle.getString("country_code");
                adType = bundle.getString("ad_type");
                new InstallTask(getApplicationContext(), userId, packageName, countryCode, adType).execute();
                // Removes the pending timeout before posting a new one, so only one timeout stays
                // scheduled.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }
                timeoutHandler = new Handler();
                // 5 * 60 * 1000 ms = 300000 ms, which is five minutes.
                timeoutHandler.postDelayed(timeoutRunnable, 5 * 60 * 1000L);
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        try {
            // Both timers start here, before any extras are read; the first poll runs 5000 ms
            // later.
            this.finished = false;
            mainHandler = new Handler();
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(timeoutRunnable, 5 * 60 * 1000L);
            mainHandler.postDelayed(installRunnable, 5000L);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    // A new intent overwrites all four static fields, setting null for any missing
                    // key; the poll then refills those from BitmapCache.
                    userId = bundle.getString("user_id");
                    packageName = bundle.getString("package_name");
                    countryCode = bundle.getString("country_code");
                    adType = bundle.getString("ad_type");
                    // Persists the new values on a background thread so that a restarted service
                    // can recover them.
                    new InstallTask(getApplicationContext(), userId, packageName, countryCode, adType).execute();
                }
            }
        } catch (Throwable ignored) {
        }
        // START_STICKY asks the system to recreate the service after it is killed, usually with a
        // null intent; the poll then relies on the cached values.
        return START_STICKY;
    }

    // Polls every 5 seconds until the advertised app is installed, then reports the install
    private Runnable installRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each missing field is reloaded separately from BitmapCache, e.g. after a sticky
                // restart in a new process where the static fields are back to their empty initial
                // values.
                if (userId == null || userId.isEmpty()) {
                    BitmapCache bitmapCache = new BitmapCache(InstallAppService.this);
                    userId = bitmapCache.getUserIdService();
                }
                if (packageName == null || packageName.isEmpty()) {
                    BitmapCache bitmapCache = new BitmapCache(InstallAppService.this);
                    packageName = bitmapCache.getPackageNameService();
                }
                if (countryCode == null || countryCode.isEmpty()) {
                    BitmapCache bitmapCache = new BitmapCache(InstallAppService.this);
                    countryCode = bitmapCache.getCountryCodeService();
                }
                if (adType == null || adType.isEmpty()) {
                    BitmapCache bitmapCache = new BitmapCache(InstallAppService.this);
                    adType = bitmapCache.getAdTypeService();
                }
                // The install is reported only once, because setting finished stops the
                // rescheduling below.
                if (AppInstallUtils.appIsInstalled(getApplicationContext(), packageName)) {
                    EventTracker eventTracker = new EventTracker(InstallAppService.this);
                    eventTracker.install(userId, packageName, countryCode, adType);
                    finished = true;
                }
                if (!finished) {
                    if (mainHandler != null) {
                        // Re-posts itself, which forms the 5-second loop.
                        mainHandler.postDelayed(installRunnable, 5000L);
                    }
                } else {
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(installRunnable);
                    }
                    stopSelf();
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Ends polling after five minutes even if the app was never installed, in which case no
     * install event is sent.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                finished = true;
                if (mainHandler != null && installRunnable != null) {
                    mainHandler.removeCallbacks(installRunnable);
                }
                stopSelf();
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Static nested class that holds only the context passed in, which is the application context,
     * so it keeps no reference to the service.
     */
    private static class InstallTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String packageName;
        private String countryCode;
        private String adType;
        private String userId;

        InstallTask(Context context, String userId, String packageName, String countryCode, String adType) {
            this.context = context;
            this.packageName = packageName;
            this.countryCode = countryCode;
            this.adType = adType;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // Writes all four values, nulls included, replacing what the poll would fall back to.
            BitmapCache bitmapCache = new BitmapCache(context);
            bitmapCache.setUserIdService(userId);
            bitmapCache.setPackageNameService(packageName);
            bitmapCache.setCountryCodeService(countryCode);
            bitmapCache.setAdTypeService(adType);
            return null;
        }
    }
}

/*
 * Shows a full-screen ad for one app, restored from saved state on recreation or fetched through
 * AdUtils otherwise. onCreate fills in the title, the description and an icon, which comes from
 * the shared bitmap map or is downloaded and then stored in both caches; it also wires the close,
 * info and install views and records an impression on first creation only. Tapping install opens
 * the store page and runs InstallTask, which in the background starts or binds InstallAppService
 * and logs a click, then finishes the activity. AdConfig.noAdFound is shared state: when it is
 * true, closing calls AdsPlatform.showInterstitial(null) before finishing.
 */
package activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsplatform.AdsPlatform;
import com.adsplatform.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import config.AdConfig;

import dialogs.AlertDialogPrivacy;

import events.EventTracker;
import events.InstallAppService;

import preferences.BitmapCache;

import utils.AdUtils;
import utils.AppInstallUtils;
import utils.ColorUtils;
import utils.MarketUtils;
import utils.ServiceUtils;

import requests.AdImageRequest;

import objects.AdObject;

public class InterstitialActivity extends AppCompatActivity {
    /**
     * The ad on screen, or null when none was available; onSaveInstanceState writes it under
     * "ad_object" so that a recreated activity shows the same ad instead of fetching another.
     */
    private AdObject adObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The fullscreen flag is set before setContentView so the layout is inflated into a
            // window without a status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.gap_ai);

            // setStatusBarColor exists only from API 21; theme "0" gives black and any other
            // value, null included, gives white, because "0".equals tolerates null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if ("0".equals(AdConfig.theme))
                    getWindow().setStatusBarColor(Color.BLACK);
                else
                    getWindow().setStatusBarColor(Color.WHITE);
            }

            // Both the support and the framework action bar are checked, since which one exists
            // depends on the activity's theme.
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();

            if (getActionBar() != null)
                getActionBar().hide();

            // A non-null bundle means the activity is being recreated, so the ad comes from the
            // bundle rather than a new AdUtils lookup.
            if (savedInstanceState != null)
                adObject = savedInstanceState.getParcelable("ad_object");
            else
                adObject = AdUtils.getAd(InterstitialActivity.this);

            final ImageView closeView = findViewById(R.id.ivClose);
            final ImageView infoView = findViewById(R.id.ivInfo);
            final TextView titleView = findViewById(R.id.tvAppTitle);
            final TextView descriptionView = findViewById(R.id.tvDescription);
            final LinearLayout installLayout = findViewById(R.id.llClickInstall);

            if (adObject != null) {
                final EventTracker eventTracker = new EventTracker(InterstitialActivity.this);
                // Clearing the flag here means closeAd will not ask AdsPlatform for another
                // interstitial once an ad has been shown.
                AdConfig.noAdFound = false;

                final ImageView iconView = findViewById(R.id.ivIconHd);
                // The in-memory map is keyed by the icon string, the same key used when a
                // downloaded icon is stored.
                final Bitmap bitmap = AdConfig.getBitmapHashMap().get(adObject.getIcon());

                if (iconView != null) {
                    if (bitmap == null) {
                        // On a cache miss the download URL is the quality prefix followed by the
                        // icon name, e.g. prefix "x/hd/" and icon "a.png" give "x/hd/a.png".
                        String urlAdQuality = AdUtils.getUrlAdQuality(InterstitialActivity.this);
                        String imageIconHd = urlAdQuality + adObject.getIcon();

                        // The bitmap is requested as RGB_565, which uses two bytes per pixel and
                        // has no alpha channel.
                        new AdImageRequest(InterstitialActivity.this,
                                imageIconHd,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        iconView.setImageBitmap(response);
                                        // The icon is kept both in BitmapCache and in the shared
                                        // map, so a later ad with the same icon takes the hit
                                        // branch.
                                        new BitmapCache(getApplicationContext()).putBitmap(adObject.getIcon(), response);
                                        AdConfig.getBitmapHashMap().put(adObject.getIcon(), response);
                                    }
                                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            // A failed download leaves the icon view as the layout defines it.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    } else {
                        iconView.setImageBitmap(bitmap);
                    }
                }

                if (closeView != null) {
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeAd();
                        }
                    });
                }

                if (titleView != null) {
                    titleView.setText(adObject.getName());
                }

                if (descriptionView != null) {
                    descriptionView.setText(adObject.getDescription());
                }

                if (installLayout != null) {
                    installLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // InstallTask finishes this activity when it completes, so the ad
                            // closes after the store page is opened.
                            MarketUtils.go(InterstitialActivity.this, adObject.getPackageName());
                            new InstallTask(InterstitialActivity.this, adObject).execute();
                        }
                    });
                }

                if (infoView != null) {
                    infoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialogPrivacy().show(getFragmentManager(), "");
                        }
                    });
                }
                // Counting only when there is no saved state keeps a rotation from recording a
                // second impression for the same ad.
                if (savedInstanceState == null)
                    eventTracker.impression(adObject.getUserId(),
                            adObject.getPackageName(),
                            adObject.getCountry(),
                            adObject.getType());
            } else {
                // The flag is set before closeAd, which reads it to decide whether to call
                // showInterstitial(null).
                AdConfig.noAdFound = true;
                closeAd();
            }

            // Only theme "0" recolours the views; any other value keeps the colours from the
            // layout.
            if (AdConfig.theme != null) {
                if (AdConfig.theme.equals("0")) {
                    //Theme dark
                    if (titleView != null)
                        titleView.setTextColor(ColorUtils.getColor(InterstitialActivity.this, R.color.gap_white_1001));
                    if (descriptionView != null)
                        descriptionView.setTextColor(ColorUtils.getColor(InterstitialActivity.this, R.color.gap_white_1001));
                    if (installLayout != null)
                        installLayout.setBackgroundColor(ColorUtils.getColor(InterstitialActivity.this, R.color.gap_black_1001));
                    if (closeView != null) {
                        closeView.setBackgroundResource(R.drawable.gap_scb);
                        closeView.setImageResource(R.mipmap.gap_ic_close_black);
                    }
                    if (infoView != null)
                        infoView.setImageResource(R.mipmap.gap_ic_info_white);
                }
            }
        } catch (Throwable e) {
            // A screen that failed to set up closes, as one with no ad does.
            closeAd();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the same key that onCreate reads; a null ad is stored as null, and the recreated
        // screen then closes.
        outState.putParcelable("ad_object", adObject);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeAd so that it follows the same noAdFound path as the close
        // button.
        closeAd();
    }

    private void closeAd() {
        try {
            if (AdConfig.noAdFound)
                AdsPlatform.showInterstitial(null);
            finish();
        } catch (Throwable e) {
        }
    }

    /**
     * The class is static, so it holds no implicit reference to the activity; the activity is kept
     * in an explicit field and finished in onPostExecute.
     */
    private static class InstallTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private Activity activity;
        private AdObject adObject;
        /**
         * Set only when the service is bound, so onPostExecute unbinds only in that case.
         */
        private ServiceConnection serviceConnection;

        InstallTask(Activity activity, AdObject adObject) {
            this.activity = activity;
            this.adObject = adObject;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (activity != null && adObject != null) {
                    boolean appInstalled = AppInstallUtils.appIsInstalled(activity, adObject.getPackageName());
                    boolean isMyServiceRunning = ServiceUtils.isMyServiceRunning(activity, InstallAppService.class);

                    Intent serviceIntent = new Intent(activity, InstallAppService.class);
                    serviceIntent.putExtra("user_id", adObject.getUserId());
                    serviceIntent.putExtra("package_name", adObject.getPackageName());
                    serviceIntent.putExtra("country_code", adObject.getCountry());
                    serviceIntent.putExtra("ad_type", adObject.getType());
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // When the app is missing, a running service is bound and a stopped one is
                    // started; when the app is installed, neither happens and no click is logged.
                    if (isMyServiceRunning && !appInstalled) {
                        activity.bindService(serviceIntent, serviceConnection = new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                            }
                        }, BIND_IMPORTANT);
                    }

                    if (!isMyServiceRunning && !appInstalled) {
                        // resolveService confirms that the intent matches a declared service
                        // before startService is called.
                        if (activity.getPackageManager().resolveService(serviceIntent, 0) != null) {
                            activity.startService(serviceIntent);
                        }
                    }

                    if (!appInstalled)
                        new EventTracker(activity).click(adObject.getUserId(),
                                adObject.getPackageName(),
                                adObject.getCountry(),
                                adObject.getType());
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the background work, releases the binding and closes the ad.
            if (serviceConnection != null)
                activity.unbindService(serviceConnection);
            if (AdConfig.noAdFound)
                AdsPlatform.showInterstitial(null);
            activity.finish();
        }
    }
}

/*
 * Entry screen that routes users by purchase state. onCreate either sends a purchaser straight to
 * MainActivity and closes, or sets up ads, a vote prompt and two start controls. onResume checks
 * the purchase again, so this screen closes itself if a purchase is recorded while it is in the
 * background. Most steps catch every Throwable and carry on without reporting it.
 */
package com.obriria.wifipasswordrouter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gappshot.ads.AdsManager;

import dialogs.AlertDialogVote;

import preferences.ProductHelper;

import utils.ColorUtils;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_start);

            ProductHelper productHelper = new ProductHelper(this);

            applyStatusBarColor();
            // Purchased users skip the start screen and its ads
            if (!productHelper.isProductPurchase()) {
                initAds(savedInstanceState);
                setStartClickListeners();
            } else {
                openMainActivity();
                finish();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Only runs on API 21 and above, where Window.setStatusBarColor exists. Older devices keep the
     * theme's status bar color.
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.getColor(this, R.color.dark_white));
        }
    }

    private void initAds(Bundle savedInstanceState) {
        // The ad SDK is initialised before the banner call below so the banner has a configured
        // manager to load into.
        AdsManager.init(this, savedInstanceState, "YOUR_GAPPSHOT_APP_KEY", "YOUR_GAPPSHOT_APP_ID", true);
        AdsManager.showGappShotBannerAd(this, savedInstanceState, findViewById(R.id.gapBanner),
                findViewById(R.id.gapIcon), findViewById(R.id.gapName),
                findViewById(R.id.gapDescription), findViewById(R.id.gapStars),
                findViewById(R.id.gapBadge), findViewById(R.id.gapInstall),
                findViewById(R.id.gapInstallTitle), findViewById(R.id.gapPolicy));
        showVoteDialog();
    }

    /**
     * Both views do the same thing. This activity is not finished here, so returning from
     * MainActivity comes back to this screen.
     */
    private void setStartClickListeners() {
        findViewById(R.id.ivStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
    }

    private void showVoteDialog() {
        try {
            ProductHelper productHelper = new ProductHelper(this);
            // A fresh ProductHelper reads the current flags. The prompt appears only for users who
            // have neither purchased nor voted.
            if (!productHelper.isProductPurchase() && !productHelper.isUserVote()) {
                new AlertDialogVote().show(getFragmentManager(), "");
            }
        } catch (Throwable e) {
        }
    }

    private void openMainActivity() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            // Starting only when an activity resolves avoids an ActivityNotFoundException if no
            // activity matches the intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            ProductHelper productHelper = new ProductHelper(this);
            // This covers a purchase made in MainActivity: when the user comes back here, the
            // start screen finishes instead of showing again.
            if (productHelper.isProductPurchase()) {
                finish();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

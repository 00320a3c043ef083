package com.obriria.wifipasswordrouter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtils.getColor(this, R.color.dark_white));
        }
    }

    private void initAds(Bundle savedInstanceState) {
        AdsManager.init(this, savedInstanceState, "YOUR_GAPPSHOT_APP_KEY", "YOUR_GAPPSHOT_APP_ID", true);
        AdsManager.showGappShotBannerAd(this, savedInstanceState, (LinearLayout) findViewById(R.id.gapBanner),
                (ImageView) findViewById(R.id.gapIcon), (TextView) findViewById(R.id.gapName),
                (TextView) findViewById(R.id.gapDescription), (ImageView) findViewById(R.id.gapStars),
                (ImageView) findViewById(R.id.gapBadge), (LinearLayout) findViewById(R.id.gapInstall),
                (TextView) findViewById(R.id.gapInstallTitle), (ImageView) findViewById(R.id.gapPolicy));
        showVoteDialog();
    }

    private void setStartClickListeners() {
        ((ImageView) findViewById(R.id.ivStart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
        ((Button) findViewById(R.id.btnStart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
    }

    private void showVoteDialog() {
        try {
            ProductHelper productHelper = new ProductHelper(this);
            if (!productHelper.isProductPurchase() && !productHelper.isUserVote()) {
                new AlertDialogVote().show(getFragmentManager(), "");
            }
        } catch (Throwable e) {
        }
    }

    private void openMainActivity() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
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

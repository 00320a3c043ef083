/*
 * Shows a vertical RecyclerView filled by a WifiListAdapter, and has the adapter reload each time
 * the screen resumes and whenever a permission answer leaves both location permissions granted.
 */
package com.obriria.wifipasswordrouter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import utils.PermissionUtils;

import wifi.WifiListAdapter;

/**
 * Lists the Wi-Fi networks around.
 */
public class MainActivity extends AppCompatActivity {

    private WifiListAdapter wifiListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.rvWifi);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wifiListAdapter = new WifiListAdapter(this);
        recyclerView.setAdapter(wifiListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first start, so this loads the list the first time as
        // well.
        wifiListAdapter.refreshData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked; any permission answer leads to a fresh check of both
        // location permissions.
        if (PermissionUtils.isEnabledAllLocationPermissions(this)) {
            wifiListAdapter.refreshData();
        }
    }
}

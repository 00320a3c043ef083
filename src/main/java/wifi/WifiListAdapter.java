package wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.WifiNetwork;
import app.wifi.WifiHelper;

import com.obriria.wifipasswordrouter.R;

import preferences.ProductHelper;

import utils.PermissionUtils;

import java.util.ArrayList;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    private Activity activity;
    private ArrayList<WifiNetwork> wifiList;
    private WifiHelper wifiHelper;
    /**
     * True from onPreExecute until onPostExecute, both of which run on the main thread; while it
     * is true, refreshData starts no new scan.
     */
    private boolean loading;

    public WifiListAdapter(Activity activity) {
        this.activity = activity;
        wifiList = new ArrayList<>();
        wifiHelper = new WifiHelper(activity);
        // Wi-Fi is switched on before the scan request, and both happen even when permissions are
        // missing and no data is loaded.
        wifiHelper.enabledWifi();
        wifiHelper.startScan();
        loading = false;

        if (PermissionUtils.isEnabledAllLocationPermissions(activity)) {
            refreshData();
        }
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_adapter_wifi, parent, false);
        return new WifiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        if (wifiList != null) {
            final WifiNetwork wifi = wifiList.get(position);

            if (activity != null && wifi != null) {
                holder.signalImage.setImageResource(wifi.getDrawable());
                // The row reads as SSID, security and channel separated by bars, e.g. "Home | WPA2
                // | CH 6".
                holder.ssidText.setText(wifi.getSid() + " | " +
                        wifi.getSecurityType() + " | CH " +
                        wifi.getChannel());
                holder.macText.setText(activity.getString(R.string.mac).toUpperCase() + " " +
                        wifi.getMac().toUpperCase());
                holder.frequencyText.setText(wifi.getFrequency() + " Hz");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the exact string "OPEN" connects in place; the adapter handles no
                        // passwords, so every other type is sent to the system settings.
                        if (wifi.getSecurityType().equals("OPEN")) {
                            wifiHelper.connectOpenWifi(wifi.getSid());
                        } else {
                            try {
                                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                // The settings screen opens in a new task and stays out of the
                                // recents list.
                                wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                // resolveActivity guards against devices with no activity for the
                                // Wi-Fi settings action.
                                if (wifiSettingsIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(wifiSettingsIntent);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible if the helper returns null, shows zero rows instead of throwing.
        return wifiList == null ? 0 : wifiList.size();
    }

    public void refreshData() {
        // The checks short-circuit in order, so showGpsPermission is called only after the
        // location permission, the loading flag and the GPS-dialog preference have all passed.
        if (PermissionUtils.checkLocationPermission(activity) &&
                !loading &&
                new ProductHelper(activity).isGpsDialogShow() &&
                PermissionUtils.showGpsPermission(activity)) {
            // THREAD_POOL_EXECUTOR keeps the scan from queueing behind other AsyncTasks on the
            // default serial executor.
            new WifiScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class WifiScanTask extends AsyncTask<Void, Void, ArrayList<WifiNetwork>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            if (wifiList != null) {
                // Clearing the list and notifying shows an empty list while the scan runs.
                wifiList.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        protected ArrayList<WifiNetwork> doInBackground(Void... voids) {
            return wifiHelper.getWifiListInfo();
        }

        @Override
        protected void onPostExecute(ArrayList<WifiNetwork> wifiNetworks) {
            super.onPostExecute(wifiNetworks);
            // The list reference is replaced rather than filled in, so a null result leaves the
            // adapter empty through the null checks.
            wifiList = wifiNetworks;
            notifyDataSetChanged();
            loading = false;
        }
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {
        ImageView signalImage;
        TextView ssidText, macText, frequencyText;

        WifiViewHolder(View itemView) {
            super(itemView);
            ssidText = itemView.findViewById(R.id.tvSsid);
            macText = itemView.findViewById(R.id.tvMac);
            frequencyText = itemView.findViewById(R.id.tvFreq);
            signalImage = itemView.findViewById(R.id.ivSignal);
        }
    }
}

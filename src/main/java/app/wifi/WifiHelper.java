/*
 * Wraps the system WifiManager to enable Wi-Fi, start scans, turn scan results into WifiNetwork
 * rows and connect to saved networks. The main path is getWifiListInfo: it enables Wi-Fi, reads
 * the last scan results, and derives security type, channel and signal icon for each. It also
 * registers, through saveOpenNetwork, any open network not yet configured. connectOpenWifi later
 * looks a saved configuration up by quoted SSID on a background task. getLength maps a list
 * position to a key length, and getType maps that length to a 0 or 1 type; every WifiManager call
 * swallows Throwable, so failures show up only as empty lists or no-ops.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import app.model.WifiNetwork;

import com.obriria.wifipasswordrouter.R;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper {

    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        // Uses the application context, so the helper holds no reference to an Activity;
        // wifiManager may still be null, and each method checks for that.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only requests a scan. Results arrive asynchronously, and getWifiListInfo reads whatever the
     * system last stored, so call this beforehand for fresh data.
     */
    public void startScan() {
        try {
            if (wifiManager != null)
                wifiManager.startScan();
        } catch (Throwable ignored) {
        }
    }

    public void enabledWifi() {
        try {
            if (wifiManager != null) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns an empty list, never null, when the manager is missing, there are no results or a
     * call throws. A throw partway through keeps the rows already added.
     */
    public ArrayList<WifiNetwork> getWifiListInfo() {
        ArrayList<WifiNetwork> wifiNetworkArray = new ArrayList<>();
        try {
            if (wifiManager != null) {
                // Wi-Fi is switched on first if needed, because getScanResults has entries to
                // return only while it is enabled.
                enabledWifi();
                List<ScanResult> scanResultArray = wifiManager.getScanResults();
                if (scanResultArray != null) {
                    if (scanResultArray.size() > 0) {
                        String securityType;
                        String SID, BSSID, CAPABILITIES, FREQUENCY, LEVEL, CHANNEL;
                        int idDrawable;
                        for (final ScanResult scanResult : scanResultArray) {
                            SID = scanResult.SSID;
                            BSSID = scanResult.BSSID;
                            CAPABILITIES = scanResult.capabilities;
                            securityType = securityTypeOf(CAPABILITIES);
                            FREQUENCY = String.valueOf(scanResult.frequency);
                            LEVEL = String.valueOf(scanResult.level);
                            CHANNEL = String.valueOf(channelFromFrequency(scanResult.frequency));
                            System.out.println("Wifi: " + scanResult.level);
                            // The icon is picked from the raw dBm int, not from the LEVEL string.
                            idDrawable = signalIcon(scanResult.level);
                            wifiNetworkArray.add(new WifiNetwork(SID, BSSID, securityType, FREQUENCY, LEVEL, CHANNEL, idDrawable));
                            // Scanning has a side effect: each open SSID not already saved is
                            // added to the saved configurations.
                            if (securityType.contains("OPEN")) {
                                saveOpenNetwork(scanResult.SSID);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return wifiNetworkArray;
    }

    private String securityTypeOf(String capabilities) {
        String securityType;
        // Order matters. WEP is checked first, and WPA2 before WPA because a WPA2 capability
        // string also contains "WPA"; a string with none of the three is OPEN.
        if (capabilities.contains("WEP")) {
            securityType = "WEP";
        } else if (capabilities.contains("WPA2")) {
            securityType = "WPA2";
        } else if (capabilities.contains("WPA")) {
            securityType = "WPA";
        } else {
            securityType = "OPEN";
        }
        return securityType;
    }

    // 2.4 GHz channels start at 2412 MHz (channel 1) and channel 14 is at 2484 MHz, 5 GHz channels at 5170 MHz (channel 34)
    private int channelFromFrequency(int frequency) {
        // -1 marks a frequency outside both bands.
        int channel = -1;
        if (frequency >= 2412 && frequency <= 2484) {
            // Channels are 5 MHz apart; e.g. 2437 MHz gives 1 + 25/5 = 6. 2484 is special-cased to
            // 14 because 1 + 72/5 would give 15.
            channel = frequency == 2484 ? 14 : 1 + (frequency - 2412) / 5;
        }
        if (frequency >= 5170 && frequency <= 5825) {
            // e.g. 5180 MHz gives 34 + 10/5 = 36; integer division rounds down any frequency
            // between channel centres.
            channel = 34 + (frequency - 5170) / 5;
        }
        return channel;
    }

    /**
     * Adds a no-key configuration for SSID only when no saved network already has the same quoted
     * SSID.
     */
    private void saveOpenNetwork(String SSID) {
        try {
            if (wifiManager != null && SSID != null) {
                List<WifiConfiguration> configuredNetworksArray = wifiManager.getConfiguredNetworks();
                if (configuredNetworksArray != null) {
                    // An empty saved list also skips the add, so nothing is saved unless at least
                    // one configuration already exists.
                    if (configuredNetworksArray.size() > 0) {
                        int pos = 0;
                        boolean finished = false;
                        while (pos < configuredNetworksArray.size() && !finished) {
                            if (configuredNetworksArray.get(pos) != null) {
                                if (configuredNetworksArray.get(pos).SSID != null) {
                                    // Saved SSIDs are stored wrapped in double quotes, so the
                                    // scanned SSID is quoted before comparing; the match is exact
                                    // and case-sensitive.
                                    if (configuredNetworksArray.get(pos).SSID.equals("\"" + SSID + "\"")) {
                                        finished = true;
                                    }
                                }
                            }
                            pos++;
                        }
                        // finished is true only if a match was found; otherwise the loop ran to
                        // the end of the list.
                        if (!finished) {
                            WifiConfiguration wifiConfiguration = new WifiConfiguration();
                            wifiConfiguration.SSID = "\"" + SSID + "\"";
                            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                            // addNetwork registers the configuration and saveConfiguration
                            // persists it.
                            wifiManager.addNetwork(wifiConfiguration);
                            wifiManager.saveConfiguration();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs the lookup and reconnect on an AsyncTask; it works for any saved network whose SSID
     * matches, whether open or not.
     */
    public void connectOpenWifi(final String SSID) {
        new ConnectTask(SSID).execute();
    }

    /**
     * Thresholds are in dBm, strongest first; e.g. -65 fails > -60 but passes > -70 and gets the
     * medium icon, while exactly -80 still counts as low.
     */
    private int signalIcon(int signal) {
        int idDrawable;
        if (signal > -40) {
            idDrawable = R.mipmap.ic_wifi_full_signal;
        } else if (signal > -60) {
            idDrawable = R.mipmap.ic_wifi_hight_signal;
        } else if (signal > -70) {
            idDrawable = R.mipmap.ic_wifi_medium_signal;
        } else if (signal >= -80) {
            idDrawable = R.mipmap.ic_wifi_low_signal;
        } else {
            idDrawable = R.mipmap.ic_wifi_none_signal;
        }
        return idDrawable;
    }

    /**
     * Maps a selection position 0-7 to a key length; any other position gives 10.
     */
    public int getLength(int position) {
        int length;
        switch (position) {
            case 0:
                length = 5;
                break;
            case 1:
                length = 13;
                break;
            case 2:
                length = 16;
                break;
            case 3:
                length = 29;
                break;
            case 4:
                length = 8;
                break;
            case 5:
                length = 20;
                break;
            case 6:
                length = 33;
                break;
            case 7:
                length = 63;
                break;
            default:
                length = 10;
                break;
        }
        return length;
    }

    /**
     * Applied to getLength's output: lengths 8, 20, 33 and 63 give type 1, and every other length
     * gives 0. For example, position 4 gives length 8 and then type 1.
     */
    public int getType(int length) {
        int type;
        switch (length) {
            case 5:
                type = 0;
                break;
            case 8:
                type = 1;
                break;
            case 13:
                type = 0;
                break;
            case 16:
                type = 0;
                break;
            case 20:
                type = 1;
                break;
            case 29:
                type = 0;
                break;
            case 33:
                type = 1;
                break;
            case 63:
                type = 1;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    // Connects to an already configured network with the given SSID
    @SuppressLint("StaticFieldLeak")
    private class ConnectTask extends AsyncTask<Void, Void, Void> {

        /**
         * The SSID as it appears in scan results, without quotes.
         */
        private String SSID;

        ConnectTask(final String SSID) {
            this.SSID = SSID;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (wifiManager != null && SSID != null) {
                    List<WifiConfiguration> configuredNetworksArray = wifiManager.getConfiguredNetworks();
                    if (configuredNetworksArray != null) {
                        if (configuredNetworksArray.size() > 0) {
                            int pos = 0;
                            boolean finished = false;
                            // pos advances only while no match is found, so after the loop it
                            // indexes the matching configuration.
                            while (pos < configuredNetworksArray.size() && !finished) {
                                if (configuredNetworksArray.get(pos) != null) {
                                    if (configuredNetworksArray.get(pos).SSID != null) {
                                        if (configuredNetworksArray.get(pos).SSID.equals("\"" + SSID + "\"")) {
                                            finished = true;
                                        }
                                    }
                                }
                                if (!finished) {
                                    pos++;
                                }
                            }
                            if (finished) {
                                // Disconnects first; enableNetwork with true then disables the
                                // other saved networks so the system attaches to this one, and
                                // reconnect starts the association.
                                wifiManager.disconnect();
                                wifiManager.enableNetwork(configuredNetworksArray.get(pos).networkId, true);
                                wifiManager.reconnect();
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}

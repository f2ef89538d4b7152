package com.teltelix.cardv.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.WifiItemInfo;

import java.util.List;

/**
 * Wi-Fi on/off, scans and saved network configurations through WifiManager.
 */
public class WifiAdmin {

    private final WifiManager wifiManager;
    private List<ScanResult> scanResults;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * Takes the latest scan results; getScanResults returns them until the next update.
     */
    public void updateScanResults() {
        scanResults = wifiManager.getScanResults();
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    /**
     * The saved configuration of ssid (given without quotes), or null.
     */
    public WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Adds a configuration for ssid with the password, secured as the scanned network's
     * capabilities say (WPA/WPA2, WEP or open). Returns the network id, -1 on failure.
     */
    public int addNetwork(WifiItemInfo wifi, String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        String capabilities = wifi.getCapabilities();
        if (capabilities.contains("WPA")) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (capabilities.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return wifiManager.addNetwork(config);
    }

    public void saveConfiguration() {
        wifiManager.saveConfiguration();
    }

    /**
     * Joins the saved network netId, leaving the others. True when the request was accepted.
     */
    public boolean connectNetwork(int netId) {
        return wifiManager.enableNetwork(netId, true);
    }

    /**
     * connectNetwork, with the result handed to callback if there is one.
     */
    public void connect(int netId, CarDvApplication.ResultCallback callback) {
        boolean result = connectNetwork(netId);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Switches Wi-Fi on and rejoins the saved network ssid (given without quotes).
     */
    public void connectToSsid(String ssid) {
        openWifi();
        WifiConfiguration config = findConfiguration(ssid);
        if (config != null) {
            connectNetwork(config.networkId);
        }
    }
}

/*
 * One class serves two screens: each constructor sets one activity field and leaves the other
 * null, and onReceive branches on which one is set.
 */
package com.teltelix.cardv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi broadcasts for the feature screen (Wi-Fi on or off marks the camera connected or not)
 * and for the Wi-Fi screen (scan results, connection progress, and the finish request).
 */
class WifiStateReceiver extends BroadcastReceiver {
    final FeatureSelectActivity featureActivity;
    final WifiSelectActivity wifiActivity;

    WifiStateReceiver(FeatureSelectActivity activity) {
        this.featureActivity = activity;
        this.wifiActivity = null;
    }

    WifiStateReceiver(WifiSelectActivity activity) {
        this.featureActivity = null;
        this.wifiActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A feature-screen receiver reacts only to Wi-Fi being switched on or off; every other
        // action stops at the return below.
        if (featureActivity != null) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as WIFI_STATE_UNKNOWN, which, like the enabling and
                // disabling states, matches neither branch and changes nothing.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    featureActivity.setDeviceConnected();
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    featureActivity.setDeviceDisconnected();
                }
            }
            return;
        }
        // Reaching here means the Wi-Fi-screen constructor was used, so wifiActivity is non-null.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_ENABLED) {
                wifiActivity.refreshWifiList();
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            wifiActivity.refreshWifiList();
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // A null NetworkInfo is skipped; otherwise its detailed state goes to the same handler
            // as supplicant changes.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                wifiActivity.onNetworkStateChanged(info.getDetailedState());
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            if (state != null) {
                // The supplicant state is mapped to a NetworkInfo.DetailedState so
                // onNetworkStateChanged receives one type for both broadcasts.
                wifiActivity.onNetworkStateChanged(WifiInfo.getDetailedStateOf(state));
            }
        } else if (WifiSelectActivity.ACTION_WIFI_FINISH.equals(action)) {
            // ACTION_WIFI_FINISH is the screen's own action, delivered only if it was added to the
            // registered filter.
            wifiActivity.finish();
        }
    }
}

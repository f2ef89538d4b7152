/*
 * Receives Wi-Fi broadcasts on behalf of SettingsFragment. An adapter on/off state change is
 * passed to handleState, and a network state change stores the broadcast's NetworkInfo in the
 * fragment for later reads.
 */
package com.teltelix.cardv.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

class WifiStateReceiver extends BroadcastReceiver {
    final SettingsFragment fragment;

    WifiStateReceiver(SettingsFragment settingsfragment) {
        super();
        this.fragment = settingsfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast rebuilds the fragment's intentFilter with three Wi-Fi actions, before
        // the action is checked. A supplicant state change only causes this rebuild, because no
        // branch below handles it.
        fragment.intentFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        fragment.intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        fragment.intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            // WIFI_STATE_UNKNOWN is passed when the broadcast carries no state extra.
            fragment.handleState(intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN));
        } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
            fragment.networkInfo = intent.getParcelableExtra("networkInfo");
        }
    }
}

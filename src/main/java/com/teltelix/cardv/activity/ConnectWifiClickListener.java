/*
 * Click handler for the connect button of the dialog that NetworkStatusCallback shows when there
 * is no reply. It opens a Wi-Fi picker from the activity held by that callback.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;

// 链接WIFI
class ConnectWifiClickListener implements View.OnClickListener {

    final NetworkStatusCallback parent;

    ConnectWifiClickListener(NetworkStatusCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Below Android N the app's own WifiSelectActivity is used; otherwise the system Wi-Fi
        // settings screen opens.
        if (CarDvApplication.instance.isBelowAndroidN()) {
            parent.activity.startActivity(new Intent(parent.activity, WifiSelectActivity.class));
        } else {
            parent.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}

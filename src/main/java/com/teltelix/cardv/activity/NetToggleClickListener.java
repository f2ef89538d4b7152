/*
 * Click handler for the network toggle. Below Android N it first tries a direct Wi-Fi connection
 * through the application, passing toogleNetHandler, and opens the Wi-Fi settings screen only when
 * that attempt returns false. On N and later it always opens Wi-Fi settings.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;

final class NetToggleClickListener implements View.OnClickListener {
    final FeatureSelectActivity activity;

    NetToggleClickListener(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CarDvApplication.instance.isBelowAndroidN()) {
            if (!CarDvApplication.instance.tryConnectWifi(activity.toogleNetHandler))
                CarDvApplication.instance.openWifiSettings();
        } else {
            CarDvApplication.instance.openWifiSettings();
        }
    }
}

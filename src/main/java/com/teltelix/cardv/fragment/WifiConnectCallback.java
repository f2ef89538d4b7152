/*
 * After the camera accepts a Wi-Fi change, sends the user to reconnect. It sets the application's
 * skip-connect-prompt flag and shows the wifi_connect_again toast. On older Android versions it
 * then opens WifiSelectActivity with the new name; otherwise it opens the system Wi-Fi settings.
 */
package com.teltelix.cardv.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.WifiSelectActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.XmlResponse;

class WifiConnectCallback implements Callback {
    final SettingsFragment fragment;

    WifiConnectCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(String message) {
        XmlResponse response = new XmlResponse(message);
        // The dialog is hidden before the result is checked, so it closes whatever the reply.
        fragment.progressDialog.hide();
        // A failed reply stops here, with no message and no change of state.
        if (response.isSuccess()) {
            CarDvApplication.getInstance().setSkipConnectPrompt(true);
            Toast.makeText(fragment.getActivity(), R.string.wifi_connect_again, Toast.LENGTH_SHORT).show();
            if (CarDvApplication.instance.isBelowAndroidN()) {
                Intent intent = new Intent(fragment.getActivity(), WifiSelectActivity.class);
                // The new network name travels in the extra wifiNameKey so the select screen
                // receives it.
                intent.putExtra("wifiNameKey", fragment.wifiName);
                fragment.startActivity(intent);
            } else {
                CarDvApplication.instance.openWifiSettings();
            }
        }
    }
}

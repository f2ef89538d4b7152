/*
 * Handles the password typed into the Wi-Fi dialog. It adds a network for the selected access
 * point, saves the configuration and connects using the returned network id, and when the connect
 * call succeeds it shows a connecting dialog and starts scanning.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.view.CustomerDialog;

class WifiPasswordDialogListener implements CustomerDialog.InputListener {
    final WifiSelectActivity activity;

    WifiPasswordDialogListener(WifiSelectActivity paramWifiSelectActivity)
    {
        this.activity = paramWifiSelectActivity;
    }

    @Override
    public void onInput(String pwd) {
      activity.password = pwd;
      // A null input leaves the password field null and does nothing else.
      if (activity.password != null) {
          int netId = activity.wifiAdmin.addNetwork(activity.selectedWifi, activity.selectedSsid, activity.password);
          Log.e("WifiSelectActivity", "netId: " + netId);
          // A -1 id is reported as a password error. Saving and connecting happen only for other
          // ids.
          if (netId != -1) {
              this.activity.wifiAdmin.saveConfiguration();
              if (this.activity.wifiAdmin.connectNetwork(netId)) {
                  this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getResources().getString(R.string.wifi_tip_connecting));
                  this.activity.startScanThread();
              }
          }
          else {
              Toast.makeText(this.activity, this.activity.getResources().getString(R.string.wifi_password_error), Toast.LENGTH_LONG).show();
          }
      }
    }
}

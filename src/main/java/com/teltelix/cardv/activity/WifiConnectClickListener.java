/*
 * Click handler for a Wi-Fi list row. It asks wifiAdmin to connect using the row's position and,
 * only when that call returns true, shows a connecting progress dialog and starts the activity's
 * scan thread.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.WifiListAdapter;

class WifiConnectClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;

    private final int position;
    WifiConnectClickListener(WifiListAdapter paramWifiListAdapter, int position)
    {
        this.adapter = paramWifiListAdapter;
        this.position = position;
    }

    public void onClick(View view)
    {
      if (this.adapter.activity.wifiAdmin.connectNetwork(this.position)) {
          this.adapter.activity.progressDialog = ProgressDialog.show(this.adapter.activity, null, this.adapter.activity.getResources().getString(R.string.wifi_tip_connecting));
          this.adapter.activity.startScanThread();
      }
    }
}

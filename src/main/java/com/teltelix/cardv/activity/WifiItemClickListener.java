package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.AdapterView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.WifiItemInfo;

/**
 * A tap on a network of the Wi-Fi list: a network the phone has saved is joined at once, any
 * other one asks for its password first (WifiPasswordDialogListener adds and joins it).
 */
class WifiItemClickListener implements AdapterView.OnItemClickListener {
    final WifiSelectActivity activity;

    WifiItemClickListener(WifiSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiItemInfo item = activity.wifiItems.get(position);
        activity.selectedWifi = item;
        activity.selectedSsid = item.getSSID();
        activity.selectedBssid = item.getBSSID();
        WifiConfiguration config = activity.wifiAdmin.findConfiguration(activity.selectedSsid);
        if (config != null) {
            activity.wifiAdmin.connect(config.networkId, null);
            activity.progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.wifi_tip_connecting));
            activity.startScanThread();
        } else {
            activity.showPasswordDialog();
        }
    }
}

/*
 * Click handler held by WifiListAdapter; it reaches the Wi-Fi screen through the adapter's
 * activity field, so that field must be set before any click.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.adapter.WifiListAdapter;

/**
 * Opens the password dialog; it does not rescan.
 */
class WifiPasswordClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;

    WifiPasswordClickListener(WifiListAdapter paramWifiListAdapter)
    {
        this.adapter = paramWifiListAdapter;
    }

    public void onClick(View view)
    {
        this.adapter.activity.showPasswordDialog();
    }
}

package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.adapter.WifiListAdapter;

/**
 * Despite its name, this handler only opens the password dialog and does not rescan.
 */
class WifiRefreshClickListener implements View.OnClickListener {
    final WifiListAdapter adapter;

    WifiRefreshClickListener(WifiListAdapter paramWifiListAdapter)
    {
        this.adapter = paramWifiListAdapter;
    }

    public void onClick(View view)
    {
        this.adapter.activity.showPasswordDialog();
    }
}

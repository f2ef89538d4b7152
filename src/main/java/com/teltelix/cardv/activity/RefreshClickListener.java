package com.teltelix.cardv.activity;

import android.view.View;

/**
 * Refresh button of the Wi-Fi screen: scans again and updates the list.
 */
class RefreshClickListener implements View.OnClickListener {
    final WifiSelectActivity activity;

    RefreshClickListener(WifiSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshWifiList();
    }
}

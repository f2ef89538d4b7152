/*
 * Click handler whose onClick does nothing. Attaching it makes a view clickable without triggering
 * any action.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class WifiNoopClickListener implements View.OnClickListener {
    final WifiSelectActivity activity;

    WifiNoopClickListener(WifiSelectActivity paramWifiSelectActivity)
    {
        this.activity = paramWifiSelectActivity;
    }

    public void onClick(View view)
    {
    }
}

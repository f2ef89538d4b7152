package com.teltelix.cardv.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Positive button of the mall's "open network" dialog: mobile data could not be switched on by
 * the app, so the system's network settings are opened for the user.
 */
class OpenNetworkConfirmListener implements View.OnClickListener {
        final MallFragment fragment;

        OpenNetworkConfirmListener(MallFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

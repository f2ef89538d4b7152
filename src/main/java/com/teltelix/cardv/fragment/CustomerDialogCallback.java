package com.teltelix.cardv.fragment;

import com.teltelix.cardv.view.CustomerDialog;

/**
 * Forwards the entered text unchanged to SettingsFragment.setWifiName.
 */
class CustomerDialogCallback implements CustomerDialog.InputListener {
        final SettingsFragment f;

        CustomerDialogCallback(SettingsFragment fragment) {
            f = fragment;
        }

        @Override
        public void onInput(String s) {
            f.setWifiName(s);
        }
    }

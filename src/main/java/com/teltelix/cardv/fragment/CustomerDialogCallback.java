/*
 * Connects a CustomerDialog's input event to the settings screen; no validation or trimming
 * happens here, so empty text reaches setWifiName as typed.
 */
package com.teltelix.cardv.fragment;

import com.teltelix.cardv.view.CustomerDialog;

/**
 * Forwards the entered text unchanged to SettingsFragment.setWifiName.
 */
class CustomerDialogCallback implements CustomerDialog.InputListener {
        final SettingsFragment fragment;

        CustomerDialogCallback(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onInput(String s) {
            fragment.setWifiName(s);
        }
    }

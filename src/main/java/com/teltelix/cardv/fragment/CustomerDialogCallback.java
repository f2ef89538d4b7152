package com.teltelix.cardv.fragment;

import com.teltelix.cardv.view.CustomerDialog;

/**
 * Forwards the entered text unchanged to SettingsFragment.access$2600.
 */
class CustomerDialogCallback implements CustomerDialog.InputListener {
        final SettingsFragment f;

        CustomerDialogCallback(SettingsFragment fragment) {
            f = fragment;
        }

        @Override
        public void onInput(String s) {
            SettingsFragment.access$2600(f, s);
        }
    }

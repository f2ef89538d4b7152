package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.view.SwitchView;

/**
 * Maps the switch to a mode: on calls changeMode(1), off calls changeMode(0).
 */
class ModeSwitchListener implements SwitchView.SwitchListener {
    final SettingsFragment fragment;

    ModeSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        fragment.changeMode(1);
    }

    @Override
    public void onSwitchOff(View view) {
        fragment.changeMode(0);
    }
}

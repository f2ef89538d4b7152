package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.view.SwitchView;

/**
 * Maps the switch to a mode: on calls setMotionDetection(1), off calls setMotionDetection(0).
 */
class ModeSwitchListener implements SwitchView.SwitchListener {
    final SettingsFragment fragment;

    ModeSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        fragment.setMotionDetection(1);
    }

    @Override
    public void onSwitchOff(View view) {
        fragment.setMotionDetection(0);
    }
}

package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.view.SwitchView;

/**
 * Toggles camera audio and sends the matching request.
 */
class WifiSwitchListener implements SwitchView.SwitchListener {
    final SettingsFragment fragment;

    WifiSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        // Order matters: the callback hides this dialog whatever the reply.
        fragment.progressDialog.show();
        CameraState.getInstance().audioEnabled = true;
        // On and off use different queries; each callback sets the switch from the reply.
        NetworkManager.startRecording(new SwitchOnCallback(this));
    }

    @Override
    public void onSwitchOff(View view) {
        fragment.progressDialog.show();
        CameraState.getInstance().audioEnabled = false;
        NetworkManager.stopRecording(new  SwitchOffCallback(this));
    }
}

/*
 * Each toggle shows the progress dialog, sets CameraState.audioEnabled to match, then sends the
 * request; the matching callback later sets the switch's final state and hides the dialog.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.view.SwitchView;

/**
 * Starts or stops the camera's recording from the record switch and sends the matching request.
 */
class RecordSwitchListener implements SwitchView.SwitchListener {
    final SettingsFragment fragment;

    RecordSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        fragment.progressDialog.show();
        // audioEnabled is set before the request is sent, and neither callback touches it, so it
        // reflects the requested state rather than the confirmed one.
        CameraState.getInstance().audioEnabled = true;
        NetworkManager.startRecording(new SwitchOnCallback(this));
    }

    @Override
    public void onSwitchOff(View view) {
        fragment.progressDialog.show();
        CameraState.getInstance().audioEnabled = false;
        NetworkManager.stopRecording(new  SwitchOffCallback(this));
    }
}

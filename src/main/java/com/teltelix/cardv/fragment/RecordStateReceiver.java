/*
 * On any broadcast it receives, syncs the settings screen's record switch with CameraState's
 * recording flag and ignores the intent's contents.
 */
package com.teltelix.cardv.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.view.SwitchView;

class RecordStateReceiver extends BroadcastReceiver {
        final SettingsFragment fragment;

        RecordStateReceiver(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts as off, so the switch shows on only when the camera state reports recording.
            int statusButtonStatus = SwitchView.STATE_SWITCH_OFF;
            if (CameraState.getInstance().recording) {
                statusButtonStatus = SwitchView.STATE_SWITCH_ON;
            }
            fragment.recordSwitch.setState(statusButtonStatus);
        }
    }

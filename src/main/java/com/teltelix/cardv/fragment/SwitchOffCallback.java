/*
 * Handles the camera's reply to a stop-recording request. A message of "0" or "Goon" leaves the
 * switch off, and any other message puts it back on and shows the modify-failed notice. The
 * progress dialog is hidden in both cases.
 */
package com.teltelix.cardv.fragment;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.XmlResponse;
import com.teltelix.cardv.view.SwitchView;

class SwitchOffCallback implements Callback {
    final RecordSwitchListener owner;

    SwitchOffCallback(RecordSwitchListener recordSwitchListener) {
        owner = recordSwitchListener;
    }

    @Override
    public void run(String result) {
        XmlResponse response = new XmlResponse(result);
        if (response.message.equals("0") || response.message.equals("Goon")) {
            // State 1 is the off state, matching RecordStateReceiver's non-recording state.
            owner.fragment.recordSwitch.setState(SwitchView.STATE_SWITCH_OFF);
        } else {
            owner.fragment.recordSwitch.setState(SwitchView.STATE_SWITCH_ON);
            owner.fragment.showModifyFailed();
        }
        // The dialog opened in RecordSwitchListener.onSwitchOff is closed whether the reply
        // succeeded or failed.
        owner.fragment.progressDialog.hide();
    }
}

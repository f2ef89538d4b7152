/*
 * Handles the camera's reply to a start-recording request. A message of "0" or "Goon" keeps the
 * switch on, and any other message turns it back off and shows the modify-failed notice. The
 * progress dialog is hidden in both cases.
 */
package com.teltelix.cardv.fragment;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.XmlResponse;
import com.teltelix.cardv.view.SwitchView;

class SwitchOnCallback implements Callback {
    final RecordSwitchListener owner;

    SwitchOnCallback(RecordSwitchListener recordSwitchListener) {
        owner = recordSwitchListener;
    }

    @Override
    public void run(String result) {
        XmlResponse response = new XmlResponse(result);
        if (response.message.equals("0") || response.message.equals("Goon")) {
            // State 4 is the on state, matching RecordStateReceiver's recording state.
            owner.fragment.recordSwitch.setState(SwitchView.STATE_SWITCH_ON);
        } else {
            owner.fragment.recordSwitch.setState(SwitchView.STATE_SWITCH_OFF);
            owner.fragment.showModifyFailed();
        }
        // The dialog opened in RecordSwitchListener.onSwitchOn is closed whether the reply
        // succeeded or failed.
        owner.fragment.progressDialog.hide();
    }
}

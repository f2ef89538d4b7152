/*
 * Handles the device reply to the audio command: it hides the progress dialog, then either keeps
 * the switch at the requested mode and saves shared settings, or flips it back and shows a failure
 * toast.
 */
package com.teltelix.cardv.fragment;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.XmlResponse;
import com.teltelix.cardv.view.SwitchView;

class AudioSwitchResultCallback implements Callback {
	final AudioSwitchCallback parent;
	private final int mode;

	AudioSwitchResultCallback(AudioSwitchCallback parent, int mode) {
		this.parent = parent;
		this.mode = mode;
	}

	@Override
	public void run(String response) {
		parent.settings.progressDialog.hide();
		XmlResponse parsed = new XmlResponse(response);
		// An accepted reply still counts as failure while CameraState says recording, e.g. mode 1
		// with recording true sets the switch off.
		if (parsed.isSuccess() && !CameraState.getInstance().recording) {
			parent.settings.audioSwitch.setState(mode == 1 ? SwitchView.STATE_SWITCH_ON : SwitchView.STATE_SWITCH_OFF);
			CarDvApplication.getInstance().sharedHelper.saveChanges();
		} else {
			// 失败时把开关恢复到原来的状态
			parent.settings.audioSwitch.setState(mode == 1 ? SwitchView.STATE_SWITCH_OFF : SwitchView.STATE_SWITCH_ON);
			parent.settings.showModifyFailed();
		}
	}
}

/*
 * Handles the device reply to the motion detection command the same way the audio result is
 * handled, and also records the accepted mode in CameraState.
 */
package com.teltelix.cardv.fragment;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.XmlResponse;
import com.teltelix.cardv.view.SwitchView;

class MotionDetectionResultCallback implements Callback {
	final MotionDetectionCallback parent;
	private final int mode;

	MotionDetectionResultCallback(MotionDetectionCallback parent, int mode) {
		this.parent = parent;
		this.mode = mode;
	}

	@Override
	public void run(String response) {
		// The dialog shown by setMotionDetection is hidden first, on success and failure alike.
		parent.settings.progressDialog.hide();
		XmlResponse parsed = new XmlResponse(response);
		if (parsed.isSuccess() && !CameraState.getInstance().recording) {
			// Only an accepted change updates CameraState.motionDetection, the value
			// setMotionDetection compares against to skip repeat requests.
			CameraState.getInstance().motionDetection = mode;
			parent.settings.motionSwitch.setState(mode == 1 ? SwitchView.STATE_SWITCH_ON : SwitchView.STATE_SWITCH_OFF);
			CarDvApplication.getInstance().sharedHelper.saveChanges();
		} else {
			// 失败时把开关恢复到原来的状态
			parent.settings.motionSwitch.setState(mode == 1 ? SwitchView.STATE_SWITCH_OFF : SwitchView.STATE_SWITCH_ON);
			parent.settings.showModifyFailed();
		}
	}
}

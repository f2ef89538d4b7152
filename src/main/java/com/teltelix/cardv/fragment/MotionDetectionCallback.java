package com.teltelix.cardv.fragment;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

/**
 * Run by stopRecording once recording is stopped. It ignores the reply and enqueues
 * SET_MOTION_CMD with the mode appended.
 */
class MotionDetectionCallback implements Callback {

	final SettingsFragment settings;
	private final int mode;

	MotionDetectionCallback(SettingsFragment settings, int mode) {
		this.settings = settings;
		this.mode = mode;
	}

	@Override
	public void run(String url) {
		NetworkManager.enqueueRequest(settings.getActivity(), AppConstants.SET_MOTION_CMD + mode, new MotionDetectionResultCallback(this, mode));
	}
}

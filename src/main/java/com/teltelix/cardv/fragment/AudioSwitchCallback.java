package com.teltelix.cardv.fragment;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

/**
 * Run by stopRecording once recording is stopped. It ignores the reply and enqueues
 * SET_AUDIO_CMD with the mode appended.
 */
class AudioSwitchCallback implements Callback {

	final SettingsFragment settings;
	private final int mode;

	AudioSwitchCallback(SettingsFragment settings, int mode) {
		this.settings = settings;
		this.mode = mode;
	}

	@Override
	public void run(String url) {
		NetworkManager.enqueueRequest(settings.getActivity(), AppConstants.SET_AUDIO_CMD + mode, new AudioSwitchResultCallback(this, mode));				
	}
}

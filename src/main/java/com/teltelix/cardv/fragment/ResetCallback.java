package com.teltelix.cardv.fragment;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

/**
 * Run by stopRecording once recording is stopped. It ignores the reply and enqueues RESET_SYSTEM.
 */
class ResetCallback implements Callback {
	final SettingsFragment settings;

	ResetCallback(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void run(String url) {
		NetworkManager.enqueueRequest(settings.getActivity(), AppConstants.RESET_SYSTEM, new ResetResultCallback(this));					
	}
}

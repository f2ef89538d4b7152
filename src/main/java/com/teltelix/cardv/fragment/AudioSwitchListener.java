/*
 * Turns the audio switch into device requests: on calls setAudioRecording(1) and off calls
 * setAudioRecording(0), starting SettingsFragment's stop-recording-then-command chain.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.view.SwitchView;

class AudioSwitchListener implements SwitchView.SwitchListener {

	final SettingsFragment settings;

	AudioSwitchListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onSwitchOn(View v) {
		settings.setAudioRecording(1);
	}

	@Override
	public void onSwitchOff(View v) {
		settings.setAudioRecording(0);
	}
}

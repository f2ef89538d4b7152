/*
 * Confirm handler for the unbind dialog; a click runs SettingsFragment.unbindDevice.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class UnbindConfirmListener implements View.OnClickListener {

	final SettingsFragment settings;

	UnbindConfirmListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		settings.unbindDevice();
	}
}

/*
 * Confirm handler for the reset dialog; a click starts SettingsFragment.resetSystem.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class ResetConfirmListener implements View.OnClickListener {

	final SettingsFragment settings;

	ResetConfirmListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		settings.resetSystem();
	}
}

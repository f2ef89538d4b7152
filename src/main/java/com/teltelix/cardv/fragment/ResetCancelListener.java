/*
 * Cancel handler for the reset confirmation dialog; its click takes no action of its own.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class ResetCancelListener implements View.OnClickListener {

	final SettingsFragment settings;

	ResetCancelListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
	}
}

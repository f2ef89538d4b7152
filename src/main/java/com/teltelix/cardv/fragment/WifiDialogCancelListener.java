/*
 * Cancel handler for the Wi-Fi name dialog; its click takes no action of its own.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class WifiDialogCancelListener implements View.OnClickListener {

	final SettingsFragment settings;

	WifiDialogCancelListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
	}
}

package com.teltelix.cardv.fragment;

import android.view.View;

/**
 * OK in the wifi name dialog. The typed name reaches setWifiName through the dialog's input
 * listener (CustomerDialogCallback), so the button takes no action of its own.
 */
class WifiNameConfirmListener implements View.OnClickListener {

	final SettingsFragment settings;

	WifiNameConfirmListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
	}
}

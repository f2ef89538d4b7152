/*
 * Positive button of the camera connect dialog: opens Wi-Fi settings through the application.
 */
package com.teltelix.cardv.application;

import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {

	final CarDvApplication app;
	
	WifiSettingsClickListener(CarDvApplication app) {
		this.app = app;
	}
	
	@Override
	public void onClick(View v) {
		app.openWifiSettings();
	}
}

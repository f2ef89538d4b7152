package com.teltelix.cardv.application;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenNetworkClickListener implements View.OnClickListener {

	final CarDvApplication app;

	OpenNetworkClickListener(CarDvApplication app) {
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		// Positive button of the mobile data dialog; mobile data could not be switched on by the
		// app, so the system's network settings are opened from the activity that asked.
		app.connectActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}

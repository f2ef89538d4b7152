/*
 * Cancel button of startConnect's mobile data dialog: retries the saved Wi-Fi with the stored
 * handler.
 */
package com.teltelix.cardv.application;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final CarDvApplication app;
	
	RetryClickListener(CarDvApplication app) {
	this.app = app;
	}
	
	@Override
	public void onClick(View v) {
		app.tryConnectWifi(app.callbackHandler);
	}
}

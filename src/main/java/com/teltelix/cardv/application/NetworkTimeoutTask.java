/*
 * Runs 2500 ms after startConnect enables mobile data. If still waiting, it hides progress and
 * shows a short toast, but leaves the wait running.
 */
package com.teltelix.cardv.application;

import android.widget.Toast;

import com.huichewang.carcam.R;

class NetworkTimeoutTask implements Runnable {

	final CarDvApplication app;
	
	NetworkTimeoutTask(CarDvApplication app) {
		this.app = app;
	}
	
	@Override
	public void run() {
		if (app.waitingNetwork) {
			app.hideProgress();
			Toast.makeText(app.connectActivity,
					R.string.open_network, Toast.LENGTH_SHORT).show();
		}
	}
}

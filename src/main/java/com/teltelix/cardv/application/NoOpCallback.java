/*
 * Callback that ignores its result; reconnectSocket uses it for its heartbeat request.
 */
package com.teltelix.cardv.application;

import com.teltelix.cardv.callback.Callback;

class NoOpCallback implements Callback {

	final CarDvApplication app;
	
	NoOpCallback(CarDvApplication app) {
		this.app = app;
	}
	
	@Override
	public void run(String result) {
		
	}
}

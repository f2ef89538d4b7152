/*
 * Queues one heartbeat request through the owning receiver's application; ReconnectCallback
 * handles the reply.
 */
package com.teltelix.cardv.application;

import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

class ReconnectRunnable implements Runnable {

	final WifiStateReceiver owner;
	
	ReconnectRunnable(WifiStateReceiver owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		NetworkManager.enqueueRequest(owner.app, AppConstants.HEARTBEAT_URL, new ReconnectCallback(this));
	}
}

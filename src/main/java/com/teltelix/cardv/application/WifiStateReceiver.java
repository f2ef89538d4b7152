package com.teltelix.cardv.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Registered by the application for its whole life. When the phone joins a Wi-Fi network while
 * the camera link is down, ReconnectRunnable asks whether it is the camera's network (and
 * reconnects if the camera answers); when Wi-Fi is switched off while linked, the link is reset.
 */
class WifiStateReceiver extends BroadcastReceiver {

	final CarDvApplication app;

	private final Handler handler = new Handler();

	WifiStateReceiver(CarDvApplication app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null && info.isConnected() && !app.isConnected()) {
				handler.post(new ReconnectRunnable(this));
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_DISABLED && app.isConnected()) {
				app.resetConnection();
			}
		}
	}
}

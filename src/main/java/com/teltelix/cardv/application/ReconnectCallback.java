/*
 * Handles the heartbeat reply queued by ReconnectRunnable. A non-empty reply hides progress, marks
 * FeatureSelectActivity connected when it is on top, and reopens the socket through
 * reconnectSocket.
 */
package com.teltelix.cardv.application;

import android.text.TextUtils;
import android.util.Log;

import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.callback.Callback;

class ReconnectCallback implements Callback {
	final ReconnectRunnable reconnectTask;
	
	ReconnectCallback(ReconnectRunnable reconnectTask) {
		this.reconnectTask = reconnectTask;
	}
	
	@Override
	public void run(String result) {
		// An empty or null reply is ignored, leaving any progress dialog showing.
		if (!TextUtils.isEmpty(result)) {
            reconnectTask.owner.app.hideProgress();
            Log.i("connectDialog", "reconnect");
            if (reconnectTask.owner.app.getTopActivity() instanceof FeatureSelectActivity) {
                ((FeatureSelectActivity) reconnectTask.owner.app.getTopActivity())
                        .setDeviceConnected();
            }
            reconnectTask.owner.app.reconnectSocket();
        }
	}
}

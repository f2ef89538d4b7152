/*
 * Error listener for a queued camera command. It passes an empty string to the caller's callback
 * and hides the deleting progress when del was set. It then marks the app active, removes its
 * request and starts the next pending one.
 */
package com.teltelix.cardv.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;

class CommandErrorListener implements Response.ErrorListener {

	private final Callback callback;
	private final String deleteFlag;
	private final RequestTask request;

	CommandErrorListener(Callback callback, String del, RequestTask request) {
		this.callback = callback;
		this.deleteFlag = del;
		this.request = request;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.run("");
		if (deleteFlag != null) {
			NetworkManager.refreshApplication();
		}

		// This runs after the callback, so a request that the callback enqueues waits until
		// processNextRequest below.
		CarDvApplication.instance.appActive = true;
		if (NetworkManager.pendingRequests.contains(request)) {
			NetworkManager.pendingRequests.remove(request);
		}

		NetworkManager.processNextRequest();
	}

}

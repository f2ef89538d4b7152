/*
 * Success listener for a queued camera command. It logs the reply, hides the deleting progress
 * when del was set and turns HTML replies into camera XML. NetworkManager.handleResponse then
 * decides whether the caller gets successTag or the reply itself. Like the error listener, it then
 * marks the app active, removes its request from the queue and starts the next one.
 */
package com.teltelix.cardv.utils;

import android.util.Log;

import com.android.volley.Response;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;

class CommandResponseListener implements Response.Listener<String> {

	private final String command;
	private final String deleteFlag;
	private final String parameter;
	private final Callback callback;
	private final String url;
	private final RequestTask request;
	
	CommandResponseListener(String cmd,
	String del, String par, Callback callback,
	String url, RequestTask request) {
	this.command = cmd;
	this.deleteFlag = del;
	this.parameter = par;
	this.callback = callback;
	this.url = url;
	this.request = request;
	}
	
	@Override
	public void onResponse(String response) {
	  Log.i(command+"response", response);
	  if (deleteFlag != null) {
		  NetworkManager.refreshApplication();
	  }
	  
	  // An HTML page, such as an error page, becomes an XML reply with Status -10, so callers see
	  // the same shape as other camera replies.
	  if (response.contains("html")) {
		  response = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Function><Cmd>" + command + "</Cmd>" + "<Status>-10</Status></Function>";
	  }
	  
	  if (NetworkManager.handleResponse(command, parameter, response)) {
			callback.run( NetworkManager.successTag);
		} else {
			// This compares the original URL, not the one rewritten for dual view, so only the
			// status request updates CameraState here.
			if (url.equals(AppConstants.STATUS_URL)) {
				NetworkManager.parseStatusXml(response);
			}
		   callback.run( response+"");
		}
	  CarDvApplication.instance.appActive = true;
	  
	  
	  if (NetworkManager.pendingRequests.contains(request)) {
		  NetworkManager.pendingRequests.remove(request);
	  }
	  
	  NetworkManager.processNextRequest();
	}
}

/*
 * Dispatches socket reports. Each message carries a string under "socketErrorInfo", and every
 * message is ignored while the application has no top activity.
 */
package com.teltelix.cardv.application;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltelix.cardv.utils.XmlResponse;

class SocketMessageHandler extends Handler{

	final CarDvApplication application;
	
	SocketMessageHandler(CarDvApplication application) {
		this.application = application;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (application.topActivity != null) {
			String result = message.getData().getString("socketErrorInfo");
			Log.i("socket result", result);
			// The disconnect marker resets the connection; any other text is parsed as XML, and
			// only its status is passed on.
			if (result.equals("SocketDissconnect")) {
				application.resetConnection();
			}
			else {
				XmlResponse data = new XmlResponse(result);
				application.handleSocketMessage(data.getStatus());
			}
		}
    }}

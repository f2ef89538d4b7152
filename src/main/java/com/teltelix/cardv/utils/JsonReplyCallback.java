package com.teltelix.cardv.utils;

import android.util.Log;

import com.teltelix.cardv.activity.OKListener;
import com.teltelix.cardv.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a camera reply that parses as a JSON object to the listener. Any other reply, a network
 * error ("") included, is only logged.
 */
class JsonReplyCallback implements Callback {

	private final OKListener listener;

	JsonReplyCallback(OKListener listener) {
		this.listener = listener;
	}

	@Override
	public void run(String response) {
		try {
			listener.onRespone(new JSONObject(response));
		} catch (JSONException e) {
			Log.e("JsonReplyCallback", "not a JSON reply: " + response, e);
		}
	}
}

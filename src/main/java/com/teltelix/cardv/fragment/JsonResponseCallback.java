/*
 * Handles the record-mode reply: when it parses as a JSON object the raw text is shown in a long
 * toast, otherwise the error is only printed.
 */
package com.teltelix.cardv.fragment;

import android.widget.Toast;

import com.teltelix.cardv.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseCallback implements Callback {

	final SettingsFragment settings;

	JsonResponseCallback(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void run(String response) {
		try {
			new JSONObject(response);
			Toast.makeText(settings.getActivity(), response + "===", Toast.LENGTH_LONG)
				.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

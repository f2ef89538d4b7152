package com.teltelix.cardv.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a camera reply that parsed as a JSON object.
 */
public interface OKListener {

	void onRespone(JSONObject json) throws JSONException;
}

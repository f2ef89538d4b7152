/*
 * Success listener for postJsonRequest: it logs the reply and hands the callback the JSON object
 * serialized back to text.
 */
package com.teltelix.cardv.utils;

import android.util.Log;

import com.android.volley.Response;
import com.teltelix.cardv.callback.Callback;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {

    private final Callback callback;

    JsonResponseListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        String string = response.toString();
        Log.d("PostNetWork", string+ "aaaaa");
        callback.run(response.toString());
    }

}

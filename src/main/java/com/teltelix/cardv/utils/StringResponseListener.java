/*
 * Success listener for getStringRequest: it passes the response body to the callback unchanged.
 */
package com.teltelix.cardv.utils;

import com.android.volley.Response;
import com.teltelix.cardv.callback.Callback;

class StringResponseListener implements Response.Listener<String> {

    private final Callback callback;

    StringResponseListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.run(response);
    }

}

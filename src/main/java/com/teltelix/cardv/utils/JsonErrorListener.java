/*
 * Failure listener for postJsonRequest: it passes null to the callback, which lets callers tell a
 * failed POST from a reply.
 */
package com.teltelix.cardv.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltelix.cardv.callback.Callback;

class JsonErrorListener implements Response.ErrorListener {

    private final Callback callback;

    JsonErrorListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.run(null);
    }

}

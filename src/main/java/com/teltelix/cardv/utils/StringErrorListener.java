/*
 * Failure listener for getStringRequest: it passes an empty string to the callback, the same value
 * an empty body would give.
 */
package com.teltelix.cardv.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltelix.cardv.callback.Callback;

class StringErrorListener implements Response.ErrorListener {

    private final Callback callback;

    StringErrorListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.run("");
    }

}

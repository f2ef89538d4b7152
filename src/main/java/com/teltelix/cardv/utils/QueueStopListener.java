package com.teltelix.cardv.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Stops a queue made for one request once that request has finished, so its dispatcher threads
 * end.
 */
class QueueStopListener implements RequestQueue.RequestFinishedListener<Object> {

    private final RequestQueue requestQueue;

    QueueStopListener(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public void onRequestFinished(Request<Object> request) {
        requestQueue.stop();
    }

}

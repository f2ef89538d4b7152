/*
 * One-shot HTTP helpers that run apart from NetworkManager's serial camera queue: a JSON POST and
 * a string GET, each on a fresh Volley queue that a QueueStopListener watches. Results reach the
 * Callback through the small listener classes. A JSON failure arrives as null and a GET failure as
 * an empty string, while successes arrive as the JSON text or the raw body. The returned Request
 * can be used to cancel the call.
 */
package com.teltelix.cardv.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teltelix.cardv.callback.Callback;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequestHelper {

    private static final String logTag = "PostNetWork";

    /**
     * Sends params as a JSON object body in a POST. Each call creates a new
     * RequestQueue, stopped once its request has finished, so these requests are not serialized
     * with NetworkManager's queue.
     */
    public static Request<JSONObject> postJsonRequest(Context context, String url, Map<String, String> params, Callback callback) {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new QueueStopListener(requestQueue));

        // Each map entry becomes a string field of the body.
        JSONObject jsonBody = new JSONObject(params);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new JsonResponseListener(callback), new JsonErrorListener(callback));
        requestQueue.add(jsonRequest);

        return jsonRequest;
    }

    public static Request getStringRequest(Context context, String url, Callback callback) {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new QueueStopListener(requestQueue));
        // The two-argument StringRequest constructor issues a GET.
        StringRequest stringRequest = new StringRequest(url, new StringResponseListener(callback),
                new StringErrorListener(callback));
        requestQueue.add(stringRequest);


        return stringRequest;
    }

}

/*
 * Writes the raw response to the Android log at error level and does nothing else with it.
 */
package com.teltelix.cardv.activity;

import android.util.Log;

import com.teltelix.cardv.callback.Callback;

class ErrorLogCallback implements Callback {
    private final RecResourcesActivity resourcesActivity;

    ErrorLogCallback(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void run(String response) {
        Log.e("aaaaaaaaaaaaaaaaaa", response);
    }
}

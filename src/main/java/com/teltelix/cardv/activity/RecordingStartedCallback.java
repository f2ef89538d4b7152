/*
 * Runs after the start-recording reply: a non-empty reply loads the live stream, and the static
 * MainActivity.streamLoadStarted flag is set first, so later replies skip the load until the flag
 * is cleared.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;

import com.teltelix.cardv.callback.Callback;

class RecordingStartedCallback implements Callback {
    final StartRecordingCallback parent;

    RecordingStartedCallback(StartRecordingCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run(String response) {
        if (!TextUtils.isEmpty(response)) {
            if (!MainActivity.streamLoadStarted) {
                MainActivity.streamLoadStarted = true;
                MainActivity.instance.loadStreamAsync();
            }
        }
    }
}

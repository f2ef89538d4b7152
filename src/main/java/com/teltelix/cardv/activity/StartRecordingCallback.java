/*
 * Ignores its own response and calls NetworkManager.startRecording, handing that reply to
 * RecordingStartedCallback.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.NetworkManager;

class StartRecordingCallback implements Callback {
    @Override
    public void run(String response) {
        NetworkManager.startRecording(new RecordingStartedCallback(this));
    }
}

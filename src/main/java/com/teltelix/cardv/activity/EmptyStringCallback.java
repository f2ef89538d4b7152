/*
 * Last link in the status-sync chain: FeatureSyncCallback passes it to
 * NetworkManager.startRecording, and it ignores the request's result.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;

/**
 * Request finished callback that does nothing
 */
final class EmptyStringCallback implements Callback {
    final FeatureSyncCallback parentCallback;

    EmptyStringCallback(FeatureSyncCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void run(String result) {

    }
}

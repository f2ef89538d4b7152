/*
 * Second step of the status chain: when the Wi-Fi change check returns a non-empty result, it asks
 * NetworkManager to start recording and lets EmptyStringCallback ignore the reply. An empty or
 * null result sends nothing.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.NetworkManager;

/**
 * Network callback that sends a follow-up request when a response arrives
 */
final class FeatureSyncCallback implements Callback {
    final FeatureStatusCallback parentCallback;

    FeatureSyncCallback(FeatureStatusCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void run(String result) {
        if (!TextUtils.isEmpty(result)) {
            NetworkManager.startRecording(new EmptyStringCallback(this));
        }
    }
}

/*
 * Callback whose run ignores the response, so a request issued with it causes no UI update.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;

class CapturePicSizeNoopCallback implements Callback {
    final CapturePicSizeActivity activity;

    CapturePicSizeNoopCallback(CapturePicSizeActivity activity)
    {
        this.activity = activity;
    }

    public void run(String response)
    {
    }
}

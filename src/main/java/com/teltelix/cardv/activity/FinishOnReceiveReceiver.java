/*
 * Broadcast receiver that finishes the given MainSlidingActivity on any broadcast it receives. The
 * intent and its action are ignored, so any filtering depends on how the receiver is registered.
 */
package com.teltelix.cardv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishOnReceiveReceiver extends BroadcastReceiver {

    final MainSlidingActivity activity;

    FinishOnReceiveReceiver(MainSlidingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}

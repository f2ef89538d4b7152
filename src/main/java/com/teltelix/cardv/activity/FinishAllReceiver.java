/*
 * Broadcast receiver tied to one BaseActivity. When a broadcast arrives, it stops the
 * application's download service and finishes that activity, subject to the exit-flag rule below.
 */
package com.teltelix.cardv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelix.cardv.application.CarDvApplication;

class FinishAllReceiver extends BroadcastReceiver {
    private final BaseActivity baseActivity;

    FinishAllReceiver(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every activity finishes except FeatureSelectActivity, which finishes only once the exit
        // flag is set.
        if (!(baseActivity.getmyselfActivity() instanceof FeatureSelectActivity)
                || CarDvApplication.instance.isExitFlag()) {
            // The download service is stopped before finish(), and every receiver that qualifies
            // makes this call again.
            CarDvApplication.instance.stopDownloadService();

            baseActivity.finish();
        }
    }
}

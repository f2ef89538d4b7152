/*
 * Chooses and starts the next screen after MainActivity. SplashActivity opens normally, and
 * FeatureSelectActivity opens when the hdid preference is empty or missing. Any notification_data
 * bundle on MainActivity's intent is passed along. MainActivity then finishes and its static
 * handler is set to null.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SplashLaunchTask implements Runnable {
    final MainActivity activity;

    SplashLaunchTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SplashActivity.class);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        settings.getString("cardv_register", "");
        if (settings.getString("hdid", "").length() == 0) {
            intent = new Intent(activity, FeatureSelectActivity.class);
        }

        // The bundle is forwarded whichever of the two screens was chosen.
        if (activity.getIntent().getBundleExtra("notification_data") != null) {
            intent.putExtra("notification_data", activity.getIntent().getBundleExtra("notification_data"));
        }
        activity.startActivity(intent);
        activity.finish();
        MainActivity.handler = null;
    }
}

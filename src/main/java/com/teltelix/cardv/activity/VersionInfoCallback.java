/*
 * Passes each response to MainActivity.parseVersionInfo unchanged, with no empty or null check
 * here.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;

class VersionInfoCallback implements Callback {
    final MainActivity activity;

    VersionInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String response) {
        activity.parseVersionInfo(response);
    }
}

/*
 * Cancel handler for the update download. It calls delayGotoMain(false), the same call MainHandler
 * makes when a download fails.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class MainDownloadCancelClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainDownloadCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.delayGotoMain(false);
    }
}

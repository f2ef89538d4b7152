/*
 * On click, passes MainActivity's downloadUrl to downloadApk; the field is read at click time, not
 * at construction.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class UpdateConfirmClickListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadApk(activity.downloadUrl);
    }
}

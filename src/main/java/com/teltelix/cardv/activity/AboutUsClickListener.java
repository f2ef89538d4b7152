/*
 * Click handler for the about screen that forwards every click to the activity's openWechat
 * method, whatever view was clicked.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class AboutUsClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.openWechat();
    }
}

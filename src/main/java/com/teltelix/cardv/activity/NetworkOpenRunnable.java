/*
 * Runnable for LocalPhotoViewActivity that acts only while waitingForNetwork is set: it hides the
 * progress dialog, shows the open_network toast and starts the image share. If the flag has been
 * cleared, running it does nothing.
 */
package com.teltelix.cardv.activity;

import android.widget.Toast;

import com.huichewang.carcam.R;

class NetworkOpenRunnable implements Runnable {
    final LocalPhotoViewActivity activity;

    NetworkOpenRunnable(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.waitingForNetwork) {
            activity.progressDialog.hide();
            Toast.makeText(activity, R.string.open_network, Toast.LENGTH_SHORT).show();
            activity.shareImage();
        }
    }
}

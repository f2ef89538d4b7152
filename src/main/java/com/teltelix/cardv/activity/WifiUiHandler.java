package com.teltelix.cardv.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Follows a connection started on the Wi-Fi screen. Each MSG_SCAN (what 1, about a second after
 * DelayedScanRunnable starts) looks at the phone's Wi-Fi state: once connected the camera is
 * asked for its status; while connecting it looks again; otherwise it uses up one of scanRetries
 * and gives up, closing the progress dialog, when none are left.
 */
class WifiUiHandler extends Handler {
    final WifiSelectActivity activity;

    WifiUiHandler(WifiSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WifiSelectActivity.MSG_SCAN) {
            return;
        }
        int state = activity.getWifiConnectState(activity);
        if (state == WifiSelectActivity.STATE_CONNECTING) {
            // still connecting
            new Thread(activity.scanRunnable).start();
        } else if (activity.scanRetries-- <= 0) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } else if (state == WifiSelectActivity.STATE_CONNECTED) {
            // WifiStatusCallback posts the next check if the camera does not answer "0"
            activity.requestCameraStatus();
        } else {
            new Thread(activity.scanRunnable).start();
        }
    }
}

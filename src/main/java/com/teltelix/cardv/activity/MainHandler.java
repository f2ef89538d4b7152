/*
 * Dispatches MainActivity's messages. MSG_SHOW_UPDATE opens the update dialog and MSG_ERROR calls
 * delayGotoMain(true). MSG_DOWNLOAD_FAILED calls delayGotoMain(false) and shows a download-failed
 * toast. Any other message code is ignored.
 */
package com.teltelix.cardv.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huichewang.carcam.R;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MainActivity.MSG_SHOW_UPDATE:
                activity.showUpdateDialog();
                break;
            case MainActivity.MSG_ERROR:
                activity.delayGotoMain(true);
                break;
            case MainActivity.MSG_DOWNLOAD_FAILED:
                activity.delayGotoMain(false);
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.download_apk_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

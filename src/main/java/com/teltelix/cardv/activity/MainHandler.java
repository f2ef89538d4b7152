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
            case 1:
                activity.showUpdateDialog();
                break;
            case 2:
                activity.delayGotoMain(true);
                break;
            case 3:
                activity.delayGotoMain(false);
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.download_apk_failed), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

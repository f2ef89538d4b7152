/*
 * Handler on RecPhotoViewActivity that reads the storePicSuccess flag from each message's data. It
 * shows a store-success toast when the flag is true; a false or missing flag shows nothing.
 */
package com.teltelix.cardv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huichewang.carcam.R;

class RecPhotoStoreHandler extends Handler {

    final RecPhotoViewActivity activity;

    RecPhotoStoreHandler(RecPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        if (data.getBoolean("storePicSuccess")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.store_success), Toast.LENGTH_SHORT).show();
        }
    }
}

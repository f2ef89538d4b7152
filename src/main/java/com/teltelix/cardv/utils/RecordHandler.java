/*
 * Handler owned by RecordStarter that, on any message, enqueues the start-recording command
 * (record prefix plus "1"). ToastCallback handles the reply. The default Handler constructor binds
 * it to the looper of the thread that creates it.
 */
package com.teltelix.cardv.utils;

import android.os.Handler;
import android.os.Message;

import com.teltelix.cardv.application.CarDvApplication;

class RecordHandler extends Handler {

    final RecordStarter owner;


    RecordHandler(final RecordStarter owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        NetworkManager.enqueueRequest(CarDvApplication.instance, AppConstants.RECORD_URL_PREFIX + "1", new ToastCallback(this));
    }
}

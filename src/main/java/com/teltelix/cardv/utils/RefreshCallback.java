/*
 * Wraps the caller's callback for checkWifiChange's heartbeat request. On the reply it resets
 * application state through CarDvApplication.reset and enqueues the date and time sync. Only after
 * that does it pass the unchanged reply to the wrapped callback.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;

class RefreshCallback implements Callback {
    private final Callback callback;

    RefreshCallback(Callback callback) {

        this.callback = callback;
    }

    public void run(String parseTaget) {
        CarDvApplication.reset();
        AppUtils.syncDeviceTime(CarDvApplication.appContext);// 同步时间
        callback.run(parseTaget);
    }
}

/*
 * One heartbeat tick: it enqueues the heartbeat request with a HeartbeatCallback, then asks
 * AppUtils to post the next tick 2 seconds later if the flag is still set.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.application.CarDvApplication;

class HeartbeatTask implements Runnable {
    public void run() {
        NetworkManager.enqueueRequest(CarDvApplication.instance, AppConstants.HEARTBEAT_URL, new HeartbeatCallback(this));
        AppUtils.scheduleHeartbeat();
    }
}

/*
 * Sets AppUtils.isWifiEnabledCheck from each heartbeat reply, which decides whether
 * scheduleHeartbeat keeps posting. The flag is true only when the reply parses to status "0"; an
 * empty reply or any other status clears it.
 */
package com.teltelix.cardv.utils;

import android.text.TextUtils;

import com.teltelix.cardv.callback.Callback;

class HeartbeatCallback implements Callback {

    final HeartbeatTask heartbeatTask;


    HeartbeatCallback(final HeartbeatTask heartbeatTask) {

        this.heartbeatTask = heartbeatTask;
    }

    public void run(String parseTaget) {
        if (TextUtils.isEmpty(parseTaget)) {
            AppUtils.isWifiEnabledCheck = false;
        } else {
            XmlResponse xmlResponse = new XmlResponse(parseTaget);
            // Example: "<Function><Status>0</Status></Function>" keeps the loop going. A status of
            // "1", or a reply with no Status element (status ""), stops it.
            if (xmlResponse.getStatus().equals("0")) {
                AppUtils.isWifiEnabledCheck = true;
            } else {
                AppUtils.isWifiEnabledCheck = false;
            }
        }
    }
}

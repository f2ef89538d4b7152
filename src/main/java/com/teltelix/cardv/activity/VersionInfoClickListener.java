/*
 * Click handler on the version info screen that queues a request to AppConstants.VERSION_INFO_URL
 * through NetworkManager and leaves the reply to FunctionResponseCallback.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

class VersionInfoClickListener implements View.OnClickListener {
    final BanBenXinXiActivity activity;

    VersionInfoClickListener(BanBenXinXiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkManager.enqueueRequest(activity, AppConstants.VERSION_INFO_URL, new FunctionResponseCallback(this));

    }

}

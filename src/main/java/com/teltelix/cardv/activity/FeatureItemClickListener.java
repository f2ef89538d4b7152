/*
 * Handles pager item clicks by opening the mall at the clicked item's URL. URLs no longer than
 * AppConstants.MIN_URL_LENGTH are skipped.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.adapter.ImagePagerAdapter;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkUtils;

/**
 * Click Listener - opens mall at the corresponding URL
 */
final class FeatureItemClickListener implements ImagePagerAdapter.OnItemClickListener {
    final FeatureSelectActivity activity;
    FeatureItemClickListener(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String url) {
        if (url.length() > AppConstants.MIN_URL_LENGTH) {
            // The first openMall argument is true only when a network is available and the camera
            // device is not connected; every other case passes false.
            if (NetworkUtils.isNetworkAvailable(activity.context) && !activity.deviceConnected) {
                activity.openMall(true, url);
            } else {
                activity.openMall(false, url);
            }
        }
    }
}

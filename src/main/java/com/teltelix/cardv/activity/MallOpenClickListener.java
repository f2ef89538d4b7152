/*
 * Click handler whose action depends on FeatureSelectActivity.deviceConnected.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;

/**
 * Click Listener that opens the mall, or starts connecting while the device is connected
 */
final class MallOpenClickListener implements View.OnClickListener {
    final FeatureSelectActivity activity;

    MallOpenClickListener(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Not connected to the camera: opens CarDvMallActivity at AppConstants.MALL_URL with the
        // weizhangFlag extra set to true.
        if (!activity.deviceConnected) {
            Intent intent = new Intent(activity.context, CarDvMallActivity.class);
            intent.putExtra("weizhangFlag", true);
            intent.putExtra("adWebUrl", AppConstants.MALL_URL);
            activity.startActivity(intent);
        } else {
            // Connected: hands off to the application's startConnect, passing the activity and its
            // toogleNetHandler.
            CarDvApplication.instance.startConnect(activity, activity.toogleNetHandler);
        }
    }
}

/*
 * Click handler for the photo viewer that takes the user to the system Wi-Fi settings through the
 * application's openWifiSettings.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;

final class PhotoViewConnectClickListener implements View.OnClickListener {
    final LocalPhotoViewActivity activity;

    PhotoViewConnectClickListener(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }
    /**
     * 打开wifi
     */
    @Override
    public void onClick(View v) {

        CarDvApplication.instance.openWifiSettings();


    }
}

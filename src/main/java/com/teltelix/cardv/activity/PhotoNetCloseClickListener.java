/*
 * Click handler that closes all open activities through the application's exitAllActivities,
 * passing false; the clicked view is ignored.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;

final class PhotoNetCloseClickListener implements View.OnClickListener {
    final LocalPhotoViewActivity activity;

    PhotoNetCloseClickListener(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        CarDvApplication.instance.exitAllActivities(false);
    }
}

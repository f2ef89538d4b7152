package com.teltelix.cardv.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Positive button of the "open network" dialog: mobile data could not be switched on by the
 * app, so the system's network settings are opened for the user.
 */
final class NetworkConfirmClickListener implements View.OnClickListener {
    final LocalPhotoViewActivity activity;

    NetworkConfirmClickListener(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}

/*
 * Click handler on the local resource screen that opens LocalPhotoThumbNailActivity; the intent
 * carries no extras.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

class PhotoThumbnailClickListener implements View.OnClickListener {
    final LocalResourceSelectActivity activity;

    PhotoThumbnailClickListener(LocalResourceSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LocalPhotoThumbNailActivity.class));
    }
}

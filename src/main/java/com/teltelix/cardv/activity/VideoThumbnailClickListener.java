/*
 * Click handler on the local resource screen that opens LocalVideoThumbNailActivity with a plain
 * intent; it is the video counterpart of PhotoThumbnailClickListener.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

class VideoThumbnailClickListener implements View.OnClickListener {
    final LocalResourceSelectActivity activity;

    VideoThumbnailClickListener(LocalResourceSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LocalVideoThumbNailActivity.class);
        activity.startActivity(intent);
    }
}

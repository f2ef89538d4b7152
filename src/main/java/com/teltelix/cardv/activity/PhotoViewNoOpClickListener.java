/*
 * Click listener for LocalPhotoViewActivity with an empty onClick, so a view that holds it takes
 * clicks without acting on them.
 */
package com.teltelix.cardv.activity;

import android.view.View;

/**
 * No-Op Listener
 */
final class PhotoViewNoOpClickListener implements View.OnClickListener {
    final LocalPhotoViewActivity activity;

    PhotoViewNoOpClickListener(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}

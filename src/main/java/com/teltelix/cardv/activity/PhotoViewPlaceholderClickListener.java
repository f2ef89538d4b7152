/*
 * Has the same empty onClick as PhotoViewNoOpClickListener: clicks on a view that holds it are
 * absorbed and nothing changes.
 */
package com.teltelix.cardv.activity;

import android.view.View;

/**
 * Click listener that does nothing
 */
final class PhotoViewPlaceholderClickListener implements View.OnClickListener {
    final LocalPhotoViewActivity activity;

    PhotoViewPlaceholderClickListener(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}

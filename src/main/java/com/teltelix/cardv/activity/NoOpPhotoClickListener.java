/*
 * Click listener for the photo viewer whose onClick is empty, so a click on the view it is set on
 * does nothing.
 */
package com.teltelix.cardv.activity;

import android.view.View;

/**
 * Do noop action
 */
class NoOpPhotoClickListener implements View.OnClickListener {
    private final RecPhotoViewActivity photoActivity;

    NoOpPhotoClickListener(RecPhotoViewActivity photoViewActivity) {
        this.photoActivity = photoViewActivity;
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Opens LocalPhotoThumbNailActivity from the resources screen with an explicit intent that carries
 * no extras.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

/**
 * 本地多媒体图片
 */
class OpenLocalPhotoThumbNailClickListener implements View.OnClickListener {
    private final RecResourcesActivity resourcesActivity;

    OpenLocalPhotoThumbNailClickListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(resourcesActivity, LocalPhotoThumbNailActivity.class);
        // The resources activity is not finished here, so back navigation returns to it.
        resourcesActivity.startActivity(intent);
    }
}

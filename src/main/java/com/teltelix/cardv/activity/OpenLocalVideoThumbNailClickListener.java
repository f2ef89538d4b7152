/*
 * Opens LocalVideoThumbNailActivity with an explicit intent that carries no extras. The resources
 * activity is not finished, so back returns to it.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

/**
 * 本地多媒体视频点击
 */
class OpenLocalVideoThumbNailClickListener implements View.OnClickListener {
    private final RecResourcesActivity resourcesActivity;

    OpenLocalVideoThumbNailClickListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onClick(View view) {
        resourcesActivity.startActivity(new Intent(resourcesActivity, LocalVideoThumbNailActivity.class));
    }
}

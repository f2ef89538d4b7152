/*
 * Opens RecPhotoThumbNailActivity and passes it the camera photo list under the "imgListobj"
 * extra.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

/**
 * 远程多媒体图片点击
 */
class OpenPhotoThumbNailClickListener implements View.OnClickListener {
    private final RecResourcesActivity resourcesActivity;

    OpenPhotoThumbNailClickListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(resourcesActivity, RecPhotoThumbNailActivity.class);
        // VideoListParseCallback fills photoList as an ArrayList, which is Serializable, so the
        // cast holds for that list.
        intent.putExtra("imgListobj", (Serializable) resourcesActivity.photoList);
        resourcesActivity.startActivity(intent);
    }
}

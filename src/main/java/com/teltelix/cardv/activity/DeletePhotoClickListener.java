/*
 * Deletes the viewed photo on the camera: it shows a progress dialog and queues a delete URL built
 * from imagePath, with DeleteResponseCallback handling the reply.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.utils.NetworkManager;

/**
 * 删除图片点击事件监听器
 */
class DeletePhotoClickListener implements View.OnClickListener {
    final RecPhotoViewActivity photoActivity;

    DeletePhotoClickListener(RecPhotoViewActivity photoViewActivity) {
        this.photoActivity = photoViewActivity;
    }

    @Override
    public void onClick(View v) {
        photoActivity.progressDialog = ProgressDialog.show(photoActivity, null,
                photoActivity.getResources().getString(R.string.photo_deleteing));

        String[] imagePathSplits = photoActivity.imagePath.split("\\:");
        String deleteSingleUrl = "http:/" + imagePathSplits[imagePathSplits.length - 1].replaceAll("\\//", "/")
                + "?del=1";
        NetworkManager.enqueueRequest(photoActivity.context, deleteSingleUrl, new DeleteResponseCallback(this));
    }
}

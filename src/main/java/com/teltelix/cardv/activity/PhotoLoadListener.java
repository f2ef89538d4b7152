package com.teltelix.cardv.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载监听
 */
class PhotoLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    private final RecPhotoViewActivity photoActivity;

    PhotoLoadListener(RecPhotoViewActivity photoViewActivity) {
        this.photoActivity = photoViewActivity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * 图片加载错误
     *
     * @param imageUri 图片的url
     * @param view ImageView对象
     * @param failReason 失败的原因
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a completed load updates these fields. The other callbacks are empty, so after a
        // failure returnedBitmap and sharePath keep their earlier values. ShareImageCustomizer reads
        // returnedBitmap.
        photoActivity.returnedBitmap = loadedImage;
        photoActivity.sharePath = ImageLoader.getInstance().getDiskCache().get(photoActivity.imagePath)
                .getPath();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}

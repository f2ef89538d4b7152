package com.teltelix.cardv.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.d_2;

/**
 * 图片加载监听
 */
class PhotoLoadListener implements com.nostra13.universalimageloader.core.d.a {
    private final RecPhotoViewActivity photoActivity;

    PhotoLoadListener(RecPhotoViewActivity photoViewActivity) {
        this.photoActivity = photoViewActivity;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    /**
     * 图片加载错误
     *
     * @param imageUri 图片的url
     * @param view ImageView对象
     * @param failReason 失败的原因
     */
    @Override
    public void a(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Only a completed load updates these fields. The other callbacks are empty, so after a
        // failure bitmap and sharePath keep their earlier values. ShareImageCustomizer reads
        // bitmap.
        photoActivity.returnedBitmap = loadedImage;
        photoActivity.sharePath = d_2.a().f().a(photoActivity.imagePath)
                .getPath();
    }

    @Override
    public void b(String imageUri, View view) {
    }

}

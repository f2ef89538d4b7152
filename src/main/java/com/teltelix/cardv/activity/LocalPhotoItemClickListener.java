package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.utils.AppConstants;

/**
 * ListView item selected listener shows image fullscreen by handing off URL to {@link LocalPhotoViewActivity}
 */
final class LocalPhotoItemClickListener implements AdapterView.OnItemClickListener {
    final LocalPhotoThumbNailActivity activity;

    LocalPhotoItemClickListener(LocalPhotoThumbNailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Photo photo = (Photo) activity.photoAdapter.getItem(position);

        Intent intent = new Intent();
        intent.setClass(activity, LocalPhotoViewActivity.class);
        // The path is a plain join of PHOTO_DIR and the file name. No separator is added
        // here.
        String url = AppConstants.PHOTO_DIR + photo.getName();
        Bundle b = new Bundle();
        b.putString("imgUrl", url);
        intent.putExtras(b);
        // Request code 1. After a deletion, PhotoDeleteClickListener returns result code 1 with
        // "photo_name".
        activity.startActivityForResult(intent, 1);
    }
}

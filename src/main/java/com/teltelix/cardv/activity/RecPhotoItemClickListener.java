/*
 * Opens RecPhotoViewActivity for a tapped photo and waits for a result under request code 1. The
 * photo's server file path is passed as imgPath and its grid position as imgPos.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltelix.cardv.entity.Photo;

// 图库列表项单击事件
class RecPhotoItemClickListener implements AdapterView.OnItemClickListener {

    final RecPhotoThumbNailActivity activity;

    RecPhotoItemClickListener(RecPhotoThumbNailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Photo photo = (Photo) activity.adapter.getItem(position);
        Intent i = new Intent();
        i.setClass(activity, RecPhotoViewActivity.class);

        String fName = photo.serverFilePath();
        Bundle bundle = new Bundle();
        bundle.putString("imgPath", fName);
        bundle.putInt("imgPos", position);
        i.putExtras(bundle);
        // The viewer can return result code 2 with a collect flag, which RecPhotoStoreRunnable
        // sets.
        activity.startActivityForResult(i, 1);
    }
}

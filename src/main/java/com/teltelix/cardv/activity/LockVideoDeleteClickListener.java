/*
 * Handles the delete button in LockVideoActivity. When the adapter reports at least one selected
 * video, it opens a confirmation dialog that is not cancelable. The confirm button passes those
 * videos to LockVideoDeleteConfirmListener, and the cancel button uses
 * LockVideoDeleteCancelListener.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.view.CustomerDialog;

import java.util.LinkedList;

// 删除选中的文件
class LockVideoDeleteClickListener implements View.OnClickListener {

    final LockVideoActivity activity;

    LockVideoDeleteClickListener(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LinkedList<Video> videos = activity.adapter.getSelectedVideos();
        // A null or empty selection opens no dialog, so the click is silently ignored.
        if (videos != null && videos.size() > 0) {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.builder()
                    .setTitle(activity.getResources().getString(R.string.delete_video_title))
                    .setMessage(activity.getResources().getString(R.string.delete_video_content))
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(R.string.conform), new LockVideoDeleteConfirmListener(this, videos))
                    .setNegativeButton(activity.getResources().getString(R.string.cancel), new LockVideoDeleteCancelListener(this))
                    .show();
        }
    }
}

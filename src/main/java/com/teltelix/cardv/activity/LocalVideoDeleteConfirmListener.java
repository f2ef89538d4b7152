/*
 * Confirm-button handler of the local video delete dialog. It starts the activity's DeleteTask
 * thread on the chosen videos, then shows a progress dialog and stores it in the activity's
 * deleteDialog.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.huichewang.carcam.R;

import java.util.LinkedList;

class LocalVideoDeleteConfirmListener implements View.OnClickListener {

    private final LinkedList videos;
    final LocalVideoDeleteClickListener parent;

    LocalVideoDeleteConfirmListener(LocalVideoDeleteClickListener parent, LinkedList list) {
        this.parent = parent;
        this.videos = list;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onClick(View v) {
        // DeleteTask is an inner class of LocalVideoThumbNailActivity, so it has to be created
        // through that activity instance.
        LocalVideoThumbNailActivity.DeleteTask thread = parent.activity.new DeleteTask(videos);
        thread.start();
        parent.activity.deleteDialog = ProgressDialog.show(parent.activity, null, parent.activity.getResources().getString(R.string.photo_deleteing));
    }
}

/*
 * Confirm handler that asks LockVideoActivity to delete the selected videos with one deleteVideo
 * call per video, in list order.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.teltelix.cardv.entity.Video;

import java.util.LinkedList;

class LockVideoDeleteConfirmListener implements View.OnClickListener {

    private final LinkedList<Video> videos;
    final LockVideoDeleteClickListener parent;

    LockVideoDeleteConfirmListener(LockVideoDeleteClickListener parent, LinkedList<Video> list) {
        this.parent = parent;
        this.videos = list;
    }

    @Override
    public void onClick(View v) {
        // An empty list does nothing; the click listener only builds this handler when the
        // selection is non-empty.
        for (Video video : videos) {
            parent.activity.deleteVideo(video);
        }
    }
}

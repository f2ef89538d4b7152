/*
 * Click handler for the delete dialog's confirm button. It asks the fragment to delete each video
 * in the list it was given when the dialog was built, one deleteVideo call per video, in list
 * order.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.teltelix.cardv.entity.Video;

import java.util.Iterator;
import java.util.LinkedList;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteVideoListener parent;
    private
    final LinkedList videos;

    ConfirmDeleteListener(DeleteVideoListener deletevideolistener, LinkedList videos) {
        this.parent = deletevideolistener;
        this.videos = videos;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = videos.iterator();
        while (iterator.hasNext()) {
            parent.fragment.deleteVideo((Video) iterator.next());
        }

    }
}

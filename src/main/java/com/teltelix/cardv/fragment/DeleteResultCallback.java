/*
 * Handles the camera's reply to a single video delete request. The video is removed from the
 * fragment's list and from the adapter's selection only when the reply is a non-empty XML document
 * with status "0" and the video is still listed; the list is then redrawn.
 */
package com.teltelix.cardv.fragment;

import android.text.TextUtils;
import android.view.View;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.utils.XmlResponse;

class DeleteResultCallback implements Callback {
    final ResGroupFragment fragment;
    private final Video video;

    DeleteResultCallback(ResGroupFragment resgroupfragment, Video video) {
        this.fragment = resgroupfragment;
        this.video = video;
    }

    @Override
    public void run(String s) {
        // An empty reply, a non-zero status, or a video that is already gone leaves the fragment
        // untouched. A second success reply for the same video therefore does nothing.
        if (!TextUtils.isEmpty(s) && (new XmlResponse(s)).getStatus().equals("0") && fragment.videoItems.contains(video)) {
            fragment.videoItems.remove(video);
            fragment.videoAdapter.getSelectedVideos().remove(video);
            // Last video gone: leave edit mode and hide the edit controls.
            if (fragment.videoItems.size() == 0) {
                fragment.editMode = false;
                fragment.videoAdapter.setMode(0);
                fragment.rightMenuButton.setVisibility(View.GONE);
                fragment.rightText.setVisibility(View.GONE);
                fragment.bottomBar.setVisibility(View.GONE);
                fragment.setListMargins(false);
            }
            fragment.videoAdapter.notifyDataSetChanged();
            return;
        }
    }
}

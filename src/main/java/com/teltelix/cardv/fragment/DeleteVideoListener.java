/*
 * Click handler for the delete button. When the adapter has selected videos, it shows a
 * confirmation dialog. Its confirm button hands that selection to ConfirmDeleteListener, and its
 * cancel button uses CancelDeleteListener.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.view.CustomerDialog;

import java.util.LinkedList;

class DeleteVideoListener implements View.OnClickListener {
    final ResGroupFragment fragment;

    DeleteVideoListener(ResGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LinkedList<Video> videos = fragment.videoAdapter.getSelectedVideos();
        // A null or empty selection shows no dialog.
        if (videos != null && videos.size() > 0) {
            new CustomerDialog(fragment.getActivity()).builder().setTitle(fragment.getResources().getString(R.string.delete_video_title))
                    .setMessage(fragment.getResources().getString(R.string.delete_video_content)).setCancelable(
                            false).setPositiveButton(fragment.getResources().getString(R.string.conform), new ConfirmDeleteListener(this, videos)).setNegativeButton(
                                    fragment.getResources().getString(R.string.cancel), new CancelDeleteListener(this)).show();
        }
    }
}

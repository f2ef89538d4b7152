/*
 * Handles the device's reply to deleting one locked video. When the reply has status 0 and the
 * video is still listed, it removes the video from the activity's list and the adapter's
 * selection, then refreshes the grid. If that empties the list, it shows the empty view, hides the
 * header controls and bottom bar, and leaves edit mode.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;
import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.utils.XmlResponse;

// 删除文件后回调函数
class LockVideoDeleteCallback implements Callback {

    final LockVideoActivity activity;
    private final Video video;

    LockVideoDeleteCallback(LockVideoActivity activity, Video video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void run(String response) {
        // A null or empty response is treated as a failed delete and changes nothing.
        if (!TextUtils.isEmpty(response)) {
            XmlResponse r = new XmlResponse(response);
            if (r.getStatus().equals("0")) {
                // The contains check makes a second success reply for the same video do nothing.
                if (activity.videos.contains(video)) {
                    activity.videos.remove(video);
                    activity.adapter.getSelectedVideos().remove(video);
                    if (activity.videos.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.rightImage.setVisibility(View.GONE);
                        activity.rightText.setVisibility(View.GONE);
                        activity.isEditMode = false;
                        activity.adapter.setMode(0);
                        activity.rightImage.setVisibility(View.GONE);
                        activity.rightText.setVisibility(View.GONE);
                        activity.rightText.setText(R.string.select_all);
                        activity.bottomBar.setVisibility(View.GONE);
                    }
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

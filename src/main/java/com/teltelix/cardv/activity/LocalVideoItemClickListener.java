/*
 * Handles taps on the local video grid. In delete mode a tap toggles that item's selection and
 * updates the select-all label. Otherwise the video's path becomes a file URI that is played in
 * VLC's VideoPlayerActivity.
 */
package com.teltelix.cardv.activity;

import android.view.View;
import android.widget.AdapterView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.entity.LocalVideo;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

// 视频文件列表
class LocalVideoItemClickListener implements AdapterView.OnItemClickListener {

    final LocalVideoThumbNailActivity activity;

    LocalVideoItemClickListener(LocalVideoThumbNailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalVideo video = (LocalVideo) activity.adapter.getItem(position);
        if (activity.isDeleteMode) {
            activity.adapter.toggleSelection(position);
            // The label names the next action: select-none when every item is selected, select-all
            // otherwise.
            if (activity.adapter.isAllSelected())
                activity.rightText.setText(R.string.select_none);
            else
                activity.rightText.setText(R.string.select_all);
        } else {
            video.getName();
            String videoPath = ImageDownloader.Scheme.FILE.wrap(video.getFpath());
            VideoPlayerActivity.start(activity, videoPath);
        }
    }
}

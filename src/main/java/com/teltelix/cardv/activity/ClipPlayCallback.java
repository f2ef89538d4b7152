/*
 * Receives the trimmer's result. A result of 1 plays the newly written clip in the VLC player and
 * closes the clip screen, and any other result leaves the activity open.
 */
package com.teltelix.cardv.activity;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.VideoTrimmer;

class ClipPlayCallback implements VideoTrimmer.TrimListener {
    final ClipVideoActivity activity;

    private final String clipName;

    ClipPlayCallback(ClipVideoActivity activity, String clipName)
    {
        this.activity = activity;
        this.clipName = clipName;
    }

    public void onResult(int ret) {

        if(ret == 1) {

            // The output path is CLIP_VIDEO_DIR + clipName, followed by the extension of the source
            // video.
            String outputPath = AppConstants.CLIP_VIDEO_DIR+clipName;

            CameraState.getInstance().paused = true;

            String streamPath= ImageDownloader.Scheme.FILE.wrap(outputPath+AppUtils.getFileExtension(activity.videoPath));

            VideoPlayerActivity.start(activity, streamPath);
            // Finishing after the start removes the clip screen from the back stack, so leaving
            // the player does not return to it.
            activity.finish();
        }

    }
}

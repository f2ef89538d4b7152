/*
 * Forwards download progress for a video to LockVideoActivity's message handler, with the progress
 * value in arg1 and the video in obj.
 */
package com.teltelix.cardv.activity;

import android.os.Message;
import android.util.Log;

import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.fragment.ResGroupFragment;

class LockVideoProgressListener implements ResGroupFragment.ProgressCallback {

    final LockVideoActivity activity;

    LockVideoProgressListener(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Video video, int progress) {
        Log.d("LockVideoActivity", "execute progress:" + progress);
        Message msg = activity.messageHandler.obtainMessage();
        msg.arg1 = progress;
        msg.obj = video;
        // Values up to 100, including negatives, map to MSG_UPDATE_PROGRESS; 150 maps to
        // MSG_DOWNLOAD_STATE and 200 to MSG_DOWNLOAD_FAILED. Any other value, such as 120, maps to
        // MSG_DOWNLOAD_PAUSE.
        if (progress <= 100) {
            msg.what = LockVideoActivity.MSG_UPDATE_PROGRESS;
        } else if (progress == 150) {
            msg.what = LockVideoActivity.MSG_DOWNLOAD_STATE;
        } else if (progress == 200) {
            msg.what = LockVideoActivity.MSG_DOWNLOAD_FAILED;
        } else {
            msg.what = LockVideoActivity.MSG_DOWNLOAD_PAUSE;
        }
        msg.sendToTarget();
    }
}

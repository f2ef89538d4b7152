/*
 * Turns download progress reports into handler messages so the fragment updates on its handler's
 * thread; the video travels in obj and the raw value in arg1.
 */
package com.teltelix.cardv.fragment;

import android.os.Message;
import android.util.Log;

import com.teltelix.cardv.entity.Video;

class ExecuteProgressListener implements ResGroupFragment.ProgressCallback {
        final ResGroupFragment fragment;

        ExecuteProgressListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgress(Video video, int progress) {
            Log.d("ResGroupFragment", "execute progress:" + progress);
            Message msg = fragment.handler.obtainMessage();
            msg.arg1 = progress;
            msg.obj = video;
            // Values up to 100, negatives included, count as progress; 150 maps to a state change,
            // 200 to completion, and any other value, e.g. 120, to an error.
            if (progress <= 100) {
                msg.what = ResGroupFragment.MSG_PROGRESS;
            } else if (progress == 150) {
                msg.what = ResGroupFragment.MSG_DOWNLOAD_STATE;
            } else if (progress == 200) {
                msg.what = ResGroupFragment.MSG_DOWNLOAD_DONE;
            } else {
                msg.what = ResGroupFragment.MSG_DOWNLOAD_ERROR;
            }
            msg.sendToTarget();
        }
    }

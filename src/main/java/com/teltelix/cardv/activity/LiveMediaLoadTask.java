/*
 * Background VLC task that loads the camera's live stream into the AudioServiceController. The URL
 * is taken from CameraState when the task runs, not when it is built.
 */
package com.teltelix.cardv.activity;

import android.content.Context;

import com.teltelix.cardv.utils.CameraState;

import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.VLCCallbackTask;

class LiveMediaLoadTask extends VLCCallbackTask {
    final LoadMediaClickListener clickListener;

    LiveMediaLoadTask(LoadMediaClickListener listener, Context context) {
        super(context);
        clickListener = listener;
    }

    @Override
    public void run() {
        AudioServiceController.getInstance().load(CameraState.getInstance().getStreamUrl(), false);
    }
}

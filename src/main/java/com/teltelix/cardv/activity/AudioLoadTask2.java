package com.teltelix.cardv.activity;

import android.content.Context;

import com.teltelix.cardv.utils.CameraState;

import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.VLCCallbackTask;

class AudioLoadTask2 extends VLCCallbackTask {
    final LoadMediaClickListener clickListener;

    AudioLoadTask2(LoadMediaClickListener listener, Context context) {
        super(context);
        clickListener = listener;
    }

    @Override
    public void run() {
        // The stream URL is read when the task runs, not when it is created.
        AudioServiceController.getInstance().load(CameraState.getInstance().getStreamUrl(), false);
    }
}

/*
 * A VLC callback task that, when run, makes the shared AudioServiceController load the camera's
 * stream URL with false as the second argument. The URL is read from the CameraState singleton at
 * run time, not when the task is built.
 */
package com.teltelix.cardv.activity;

import android.content.Context;

import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.VLCCallbackTask;

import com.teltelix.cardv.utils.CameraState;

class AudioServiceInitTask extends VLCCallbackTask {

    final MainActivity activity;

    AudioServiceInitTask(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void run() {
        AudioServiceController.getInstance().load(CameraState.getInstance().getStreamUrl(), false);
    }
}

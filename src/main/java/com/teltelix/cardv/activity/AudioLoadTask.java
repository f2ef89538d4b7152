/*
 * Background task, run through the VLC callback task base, that loads the stream address held in
 * CameraState into the shared audio service controller, passing false as the second load argument.
 */
package com.teltelix.cardv.activity;

import android.content.Context;

import com.teltelix.cardv.utils.CameraState;

import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.VLCCallbackTask;

/**
 * Background task that loads the camera stream into the audio service
 */

final class AudioLoadTask extends VLCCallbackTask {
    final FeatureSelectActivity activity;

    AudioLoadTask(FeatureSelectActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void run() {
        AudioServiceController.getInstance().load(CameraState.getInstance().getStreamUrl(), false);
    }
}

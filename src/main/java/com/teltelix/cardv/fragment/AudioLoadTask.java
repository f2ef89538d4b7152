/*
 * Loads the live stream into VLC's audio service: when the task runs, it reads the stream URL that
 * the CameraState singleton holds at that moment and hands it to the shared AudioServiceController
 * instance.
 */
package com.teltelix.cardv.fragment;

import android.content.Context;

import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.VLCCallbackTask;

import com.teltelix.cardv.utils.CameraState;

class AudioLoadTask extends VLCCallbackTask {
        final ResGroupFragment fragment;

        AudioLoadTask(ResGroupFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void run() {
            AudioServiceController.getInstance().load(CameraState.getInstance().getStreamUrl(), false);
        }
    }

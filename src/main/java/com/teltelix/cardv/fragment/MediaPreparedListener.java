/*
 * Once the player is prepared, stores its duration in the fragment's lastUpdateTime and starts a
 * new thread that inserts the video into the media store.
 */
package com.teltelix.cardv.fragment;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
        final ResGroupFragment fragment;

        MediaPreparedListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The duration must be stored before the thread starts, because MediaDurationRunnable
            // reads lastUpdateTime from the fragment.
            fragment.lastUpdateTime = fragment.mediaPlayer.getDuration();
            new Thread(new MediaDurationRunnable(this)).start();
        }
    }

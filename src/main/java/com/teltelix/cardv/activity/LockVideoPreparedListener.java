/*
 * When the activity's media player is prepared, stores the player's duration in lastDuration. It
 * then starts a background thread that writes the name and duration to the media store.
 */
package com.teltelix.cardv.activity;

import android.media.MediaPlayer;

class LockVideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final LockVideoActivity activity;

    LockVideoPreparedListener(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.lastDuration = activity.mediaPlayer.getDuration();
        new Thread(new LockVideoDurationUpdater(this)).start();
    }
}

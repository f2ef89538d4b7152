/*
 * Background job started by MediaPreparedListener that inserts the current video into the media
 * store, using the name and duration saved on the fragment.
 */
package com.teltelix.cardv.fragment;

class MediaDurationRunnable implements Runnable {
        final MediaPreparedListener mediaPreparedListener;

        MediaDurationRunnable(MediaPreparedListener mediaPreparedListener) {
            this.mediaPreparedListener = mediaPreparedListener;
        }

        @Override
        public void run() {
            mediaPreparedListener.fragment.insertVideoIntoMediaStore(mediaPreparedListener.fragment.currentVideoName, mediaPreparedListener.fragment.lastUpdateTime);
        }
    }

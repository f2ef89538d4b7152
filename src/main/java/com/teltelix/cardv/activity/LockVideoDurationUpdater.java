/*
 * Runnable that records the activity's current file name and last duration in the media store
 * through insertVideoIntoMediaStore. Both values are read when it runs.
 */
package com.teltelix.cardv.activity;

class LockVideoDurationUpdater implements Runnable {

    final LockVideoPreparedListener parent;

    LockVideoDurationUpdater(LockVideoPreparedListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.insertVideoIntoMediaStore(parent.activity.currentName, parent.activity.lastDuration);
    }
}

/*
 * Runnable that re-enables FeatureSelectActivity's carDvLayout when run; it touches a view, so it
 * must run on the UI thread.
 */
package com.teltelix.cardv.activity;

class EnableButtonRunnable implements Runnable {
    final FeatureSelectActivity activity;

    EnableButtonRunnable(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.carDvLayout.setEnabled(true);
    }
}

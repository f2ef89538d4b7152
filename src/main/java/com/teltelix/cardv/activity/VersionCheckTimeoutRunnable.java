/*
 * When run, calls delayGotoMain(false) on the MainActivity given to the constructor.
 */
package com.teltelix.cardv.activity;

class VersionCheckTimeoutRunnable implements Runnable {
    final MainActivity activity;

    VersionCheckTimeoutRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.delayGotoMain(false);
    }
}

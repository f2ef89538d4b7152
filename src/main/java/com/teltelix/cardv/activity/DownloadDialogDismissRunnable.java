package com.teltelix.cardv.activity;

class DownloadDialogDismissRunnable implements Runnable {
    final MainActivity activity;

    DownloadDialogDismissRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.delayGotoMain(false);
    }
}

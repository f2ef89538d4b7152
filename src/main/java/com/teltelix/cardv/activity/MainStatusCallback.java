package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;

class MainStatusCallback implements Callback {
    final MainActivity activity;

    MainStatusCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String response) {
        activity.parseVersionInfo(response);
    }
}

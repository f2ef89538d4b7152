/*
 * Callback for GSensorActivity requests whose result is ignored; run does nothing with the reply.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;

class GSensorEmptyCallback implements Callback {
    final GSensorActivity activity;

    GSensorEmptyCallback(GSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String result) {

    }
}

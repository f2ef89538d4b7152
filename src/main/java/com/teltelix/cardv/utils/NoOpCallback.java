/*
 * Package-private Callback implementation that ignores its input and does nothing.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.callback.Callback;

class NoOpCallback implements Callback {
    /**
     * The argument is never read, so any value, including null, is accepted.
     */
    public void run(String parseTaget) {
    }
}

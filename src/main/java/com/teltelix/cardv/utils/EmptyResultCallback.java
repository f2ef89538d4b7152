/*
 * Callback that ignores the reply; sendDateCommand uses it.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.callback.Callback;

class EmptyResultCallback implements Callback {
    public void run(String parseTaget) {
    }
}

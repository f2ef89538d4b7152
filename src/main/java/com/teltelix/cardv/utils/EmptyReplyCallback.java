/*
 * Callback that ignores the reply; queryStatus uses it.
 */
package com.teltelix.cardv.utils;

import com.teltelix.cardv.callback.Callback;

class EmptyReplyCallback implements Callback {
    public void run(String parseTaget) {
    }
}

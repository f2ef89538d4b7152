package com.teltelix.cardv.utils;

import android.os.Handler;

/**
 * Starts recording through recordHandler; DelayedSend posts the message later.
 */
class RecordStarter {

    final Handler recordHandler = new RecordHandler(this);
}

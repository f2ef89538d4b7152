/*
 * Sends an empty message with what 0 to the owning RecordStarter's recordHandler, so posting this
 * with a delay defers the record command.
 */
package com.teltelix.cardv.utils;

class DelayedSend implements Runnable {

    final RecordStarter owner;


    DelayedSend(final RecordStarter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.recordHandler.sendEmptyMessage(0);
    }
}

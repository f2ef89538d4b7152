/*
 * Negative-button handler of the locked video delete dialog. Its click does nothing, so the
 * current selection stays as it was.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class LockVideoDeleteCancelListener implements View.OnClickListener {

    final LockVideoDeleteClickListener parent;

    LockVideoDeleteCancelListener(LockVideoDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
    }
}

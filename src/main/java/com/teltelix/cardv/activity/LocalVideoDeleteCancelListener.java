/*
 * Negative-button handler of the local video delete dialog. Its click does nothing, so the current
 * selection stays as it was.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class LocalVideoDeleteCancelListener implements View.OnClickListener {

    final LocalVideoDeleteClickListener parent;

    LocalVideoDeleteCancelListener(LocalVideoDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
    }
}

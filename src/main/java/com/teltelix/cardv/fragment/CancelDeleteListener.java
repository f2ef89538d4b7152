/*
 * Click handler for the delete dialog's cancel button; it keeps the listener that opened the
 * dialog and does no work on click.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final DeleteVideoListener parent;

    CancelDeleteListener(DeleteVideoListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
    }
}

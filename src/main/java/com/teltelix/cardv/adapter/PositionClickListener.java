/*
 * On a click, sets the adapter's checked position to this listener's fixed position, then calls
 * the adapter's notifyListener.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final SingleChoiceAdapter adapter;
    private final int position;

    PositionClickListener(SingleChoiceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.checkedPosition = position;
        adapter.notifyListener();
    }
}

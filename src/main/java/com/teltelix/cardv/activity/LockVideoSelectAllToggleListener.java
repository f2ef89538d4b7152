/*
 * Toggles the selection of every locked video. When all are selected it clears them and shows
 * select-all; otherwise it selects them all and shows select-none. The label therefore names the
 * next action.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;

// 全选模式
class LockVideoSelectAllToggleListener implements View.OnClickListener {

    final LockVideoActivity activity;

    LockVideoSelectAllToggleListener(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adapter.isAllSelected()) {
            activity.adapter.selectAll(false);
            activity.rightText.setText(R.string.select_all);
        } else {
            activity.adapter.selectAll(true);
            activity.rightText.setText(R.string.select_none);
        }
    }
}

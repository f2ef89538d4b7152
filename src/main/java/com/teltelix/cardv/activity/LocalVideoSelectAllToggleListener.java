/*
 * Toggles the selection of every local video. When all are already selected it clears them and
 * shows select-all; otherwise it selects them all and shows select-none. Either way the label
 * names the next action.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;

// 全选模式
class LocalVideoSelectAllToggleListener implements View.OnClickListener {

    final LocalVideoThumbNailActivity activity;

    LocalVideoSelectAllToggleListener(LocalVideoThumbNailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adapter.isAllSelected()) {
            activity.adapter.setAllSelected(false);
            activity.rightText.setText(R.string.select_all);
        } else {
            activity.adapter.setAllSelected(true);
            activity.rightText.setText(R.string.select_none);
        }
    }
}

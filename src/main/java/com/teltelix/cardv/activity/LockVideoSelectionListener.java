/*
 * Receives item selections from VideoGridAdapter for LockVideoActivity and ignores them outside
 * edit mode. In edit mode it toggles the tapped position, then sets the header label to
 * select-none when all items are selected and to select-all otherwise.
 */
package com.teltelix.cardv.activity;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.VideoGridAdapter;

// 选择文件事件监听器
class LockVideoSelectionListener implements VideoGridAdapter.OnItemSelectListener {

    final LockVideoActivity activity;

    LockVideoSelectionListener(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int position) {
        if (activity.isEditMode) {
            activity.adapter.toggleSelection(position);
            if (activity.adapter.isAllSelected()) {
                activity.rightText.setText(R.string.select_none);
            } else {
                activity.rightText.setText(R.string.select_all);
            }
        }
    }
}

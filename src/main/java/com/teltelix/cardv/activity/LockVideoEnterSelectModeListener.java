/*
 * Enters edit mode on LockVideoActivity. It sets the flag, switches the adapter to mode 1, swaps
 * the right image for the select-all text, shows the bottom bar and redraws the grid.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;

// 进入选择模式（编辑文件）
class LockVideoEnterSelectModeListener implements View.OnClickListener {

    final LockVideoActivity activity;

    LockVideoEnterSelectModeListener(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isEditMode = true;
        activity.adapter.setMode(1);
        activity.rightImage.setVisibility(View.GONE);
        activity.rightText.setVisibility(View.VISIBLE);
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.rightText.setText(R.string.select_all);
        // Clearing the selection here means each edit session starts with nothing selected.
        activity.adapter.clearSelection();
        activity.adapter.notifyDataSetChanged();
    }
}

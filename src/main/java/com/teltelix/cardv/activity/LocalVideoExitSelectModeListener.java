/*
 * Leaves delete mode in LocalVideoThumbNailActivity. It clears the flag, sets the adapter to mode
 * 0, shows the right-hand image in place of the text, deselects every video and hides the bottom
 * bar.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;

/**
 * 选择视频文件（退出选择文件）
 * ============================================
 */
class LocalVideoExitSelectModeListener implements View.OnClickListener {

    final LocalVideoThumbNailActivity activity;

    LocalVideoExitSelectModeListener(LocalVideoThumbNailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isDeleteMode = false;
        activity.adapter.setMode(0);
        activity.rightImage.setVisibility(View.VISIBLE);
        activity.rightText.setVisibility(View.GONE);
        // The hidden label is reset so that it reads select-all when it is shown again.
        activity.rightText.setText(R.string.select_all);
        activity.adapter.setAllSelected(false);
        activity.bottomBar.setVisibility(View.GONE);
    }
}

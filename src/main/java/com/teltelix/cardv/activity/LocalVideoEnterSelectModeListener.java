/*
 * Puts LocalVideoThumbNailActivity into delete-selection mode. It sets isDeleteMode, switches the
 * adapter to mode 1, swaps the right-hand icon for a "select all" text label and shows the bottom
 * bar.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;

class LocalVideoEnterSelectModeListener implements View.OnClickListener {
    final LocalVideoThumbNailActivity activity;

    LocalVideoEnterSelectModeListener(LocalVideoThumbNailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isDeleteMode = true;
        activity.adapter.setMode(1);
        activity.rightImage.setVisibility(View.GONE);
        activity.rightText.setVisibility(View.VISIBLE);
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.rightText.setText(R.string.select_all);
        // Clearing before the notify makes sure no item from an earlier selection shows as
        // checked.
        activity.adapter.clearSelection();
        activity.adapter.notifyDataSetChanged();
    }
}

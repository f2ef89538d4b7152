/*
 * Copies each measured thumbnail size into the video adapter's shared measuredSize point,
 * overwriting the previous value.
 */
package com.teltelix.cardv.adapter;

import com.teltelix.cardv.view.MyImageView;

class LocalVideoSizeListener implements MyImageView.OnMeasureListener {
    final LocalVideoAdapter     adapter;

    LocalVideoSizeListener(LocalVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMeasureSize(int width, int height) {
        adapter.measuredSize.set(width, height);
    }
}

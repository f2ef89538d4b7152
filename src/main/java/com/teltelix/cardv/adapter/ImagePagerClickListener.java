package com.teltelix.cardv.adapter;

import android.view.View;

/**
 * Reports photoPaths, not paths, at the wrapped index of the clicked page, and only when a
 * listener is set.
 */
class ImagePagerClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;
    private final int position;

    ImagePagerClickListener(ImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String filePath = adapter.photoPaths.get(adapter.getRealPosition(position));
        if (adapter.itemListener != null)
            adapter.itemListener.onItemClick(filePath);
    }
}

/*
 * Answers check box queries for the video grid: every box is checkable, and a box reads as checked
 * only in select mode when its Integer position tag points at an item the adapter reports as
 * selected.
 */
package com.teltelix.cardv.adapter;

import com.teltelix.cardv.entity.LocalVideo;
import com.teltelix.cardv.view.ItemCheckBoxView;

class LocalVideoCheckListener implements ItemCheckBoxView.CheckInfoListener {

    final LocalVideoAdapter     adapter;

    LocalVideoCheckListener(LocalVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isCheckable(ItemCheckBoxView checkBox) {
        return true;
    }

    @Override
    public boolean isChecked(ItemCheckBoxView checkBox) {
        if (adapter.mode != LocalVideoAdapter.MODE_NORMAL) {
            Integer position = (Integer) checkBox.getTag();
            // A missing tag or a position past the end reads as unchecked.
            if (position != null && position < adapter.getCount()) {
                LocalVideo item = (LocalVideo) adapter.getItem(position);
                return adapter.isSelected(item);
            }
        }

        return false;
    }
}

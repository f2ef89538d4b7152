/*
 * Receives item-select callbacks from VideoGridAdapter for the resources screen. onSelect is
 * empty, so selecting an item has no effect here.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.adapter.VideoGridAdapter;

class SelectionListener implements VideoGridAdapter.OnItemSelectListener {
    private final RecResourcesActivity resourcesActivity;

    SelectionListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onSelect(int position) {
    }
}

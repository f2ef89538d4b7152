/*
 * Submits the title of the tapped brand row as the chosen brand, through the activity's
 * submitBrand.
 */
package com.teltelix.cardv.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teltelix.cardv.entity.BrandItem;

class BrandItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectBrandActivity brandActivity;

    BrandItemClickListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes brandItems directly, so the list's rows must map one-to-one
        // onto that list in the same order.
        BrandItem item = brandActivity.brandItems.get(position);
        brandActivity.submitBrand(item.titleString);
    }
}

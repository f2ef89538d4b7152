/*
 * Submits the activity's currently selected brand when the confirm view is clicked.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class BrandConfirmClickListener implements View.OnClickListener {
    private final SelectBrandActivity brandActivity;

    BrandConfirmClickListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onClick(View v) {
        // selectedBrand is read at click time, so any later selection is the one submitted.
        brandActivity.submitBrand(brandActivity.selectedBrand);
    }
}

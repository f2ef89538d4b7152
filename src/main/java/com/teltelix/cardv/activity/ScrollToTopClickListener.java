/*
 * Jumps the brand list back to its first row when the bound view is clicked, using setSelection(0)
 * without any scroll animation.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    private final SelectBrandActivity brandActivity;

    ScrollToTopClickListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onClick(View v) {
        brandActivity.brandList.setSelection(0);
    }
}

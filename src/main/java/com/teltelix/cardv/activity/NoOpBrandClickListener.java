/*
 * Click listener for the brand screen whose onClick is empty, so a click on its view has no
 * effect.
 */
package com.teltelix.cardv.activity;

import android.view.View;

/**
 * Do Nothing
 */
class NoOpBrandClickListener implements View.OnClickListener {
    private final SelectBrandActivity brandActivity;

    NoOpBrandClickListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onClick(View v) {
    }
}

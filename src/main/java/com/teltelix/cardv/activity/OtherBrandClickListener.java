/*
 * Submits the text of the other_brand string resource as the chosen brand, in the wording of the
 * current locale.
 */
package com.teltelix.cardv.activity;

import android.view.View;

import com.huichewang.carcam.R;

class OtherBrandClickListener implements View.OnClickListener {
    private final SelectBrandActivity brandActivity;

    OtherBrandClickListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onClick(View v) {
        brandActivity.submitBrand(brandActivity.getResources().getString(R.string.other_brand));
    }
}

/*
 * Forwards a brand chosen through the activity's BrandSelectListener callback straight to
 * submitBrand, unchanged.
 */
package com.teltelix.cardv.activity;

class BrandSelectedListener implements SelectBrandActivity.BrandSelectListener {
    private final SelectBrandActivity brandActivity;

    BrandSelectedListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onBrandSelected(String brand) {
        brandActivity.submitBrand(brand);
    }
}

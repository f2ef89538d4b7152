/*
 * Ends the brand registration flow once the DisappearProgressDialog reports that it has gone, by
 * calling the activity's finishRegistration.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;

import com.teltelix.cardv.view.DisappearProgressDialog;

class BrandDialogDismissListener implements DisappearProgressDialog.OnDisappearListener {
    private final SelectBrandActivity brandActivity;

    BrandDialogDismissListener(SelectBrandActivity brandActivity) {
        this.brandActivity = brandActivity;
    }

    @Override
    public void onDisappear(ProgressDialog dialog) {
        brandActivity.finishRegistration();
    }
}

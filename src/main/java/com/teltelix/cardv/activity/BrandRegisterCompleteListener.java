/*
 * Finishes a registration started from the brand screen. It clears the application's register
 * callback, sends an ordered broadcast with the advert-update action, and closes the flow if a
 * progress dialog is still open.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;

import com.teltelix.cardv.application.CarDvApplication;

class BrandRegisterCompleteListener implements RegisterCarDvActivity.RegisterResultCallback {
    private final SelectBrandActivity brandActivity;

    BrandRegisterCompleteListener(SelectBrandActivity selectBrandActivity) {
        this.brandActivity = selectBrandActivity;
    }

    /**
     * 广播更新广告信息
     */
    @Override
    public void onResult(boolean isDownloadAdv) {
        // 回调完成后将回调置空
        CarDvApplication.getInstance().setRegisterCallback(null);

        Intent intent = new Intent();
        intent.setAction("com.teltelix.cardv.update.adv");
        brandActivity.context.sendOrderedBroadcast(intent, null);

        // finishRegistration runs only while progressDialog is non-null. Nulling the field
        // afterwards stops a second call from dismissing or finishing again.
        if (brandActivity.progressDialog != null) {
            brandActivity.progressDialog.dismiss();
            brandActivity.progressDialog = null;
            brandActivity.finishRegistration();
        }
    }
}

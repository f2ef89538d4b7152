/*
 * Runs when a registration from the activation screen completes. It clears the application's
 * register callback, sends an ordered advert-update broadcast, and dismisses the progress dialog
 * if one is still shown. Unlike the brand version, it does not finish registration.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;

import com.teltelix.cardv.application.CarDvApplication;

class RegisterCompleteListener implements RegisterCarDvActivity.RegisterResultCallback {
    private final RegisterCarDvActivity registerActivity;

    RegisterCompleteListener(RegisterCarDvActivity registerActivity) {
        this.registerActivity = registerActivity;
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
        registerActivity.context.sendOrderedBroadcast(intent, null);

        if (registerActivity.progressDialog != null) {
            registerActivity.progressDialog.dismiss();
            registerActivity.progressDialog = null;
        }
    }
}

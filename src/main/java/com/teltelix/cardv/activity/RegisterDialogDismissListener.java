/*
 * Disappear listener for the activation screen's progress dialog whose onDisappear is empty, so
 * the dialog going away leaves the screen as it is.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;

import com.teltelix.cardv.view.DisappearProgressDialog;

class RegisterDialogDismissListener implements DisappearProgressDialog.OnDisappearListener {
    private final RegisterCarDvActivity registerActivity;

    RegisterDialogDismissListener(RegisterCarDvActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onDisappear(ProgressDialog dialog) {
    }
}

/*
 * Click handler for the local-files button of NetworkStatusCallback's dialog. It records in the
 * application that the connect prompt was shown, then opens LocalResourceSelectActivity.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;

class LocalFilesClickListener implements View.OnClickListener {

    final NetworkStatusCallback parent;

    LocalFilesClickListener(NetworkStatusCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        CarDvApplication.instance.connectPromptShown = true;
        parent.activity.startActivity(new Intent(parent.activity, LocalResourceSelectActivity.class));
    }
}

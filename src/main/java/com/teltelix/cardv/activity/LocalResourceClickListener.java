/*
 * Click handler that marks the application's connect prompt as shown and then starts
 * LocalResourceSelectActivity from FeatureSelectActivity.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.view.View;

import com.teltelix.cardv.application.CarDvApplication;

/**
 * Click Listener that opens the local video and photo selection
 * @see LocalResourceSelectActivity
 */
final class LocalResourceClickListener implements View.OnClickListener {
    final FeatureSelectActivity activity;

    LocalResourceClickListener(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag lives on the shared application instance, so it stays set after this activity
        // is gone.
        CarDvApplication.instance.connectPromptShown = true;
        activity.startActivity(new Intent(activity, LocalResourceSelectActivity.class));
    }
}

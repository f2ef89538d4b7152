/*
 * Handles the cancel button of the camera connect dialog: unless the feature select screen is on
 * top, every activity is told to finish.
 */
package com.teltelix.cardv.application;

import android.view.View;

import com.teltelix.cardv.activity.FeatureSelectActivity;

class CancelClickListener implements View.OnClickListener {
	
	final CarDvApplication app;
	
	CancelClickListener(CarDvApplication app) {
		this.app = app;
	}
	
	@Override
	public void onClick(View v) {
		// Passing false leaves the tracked top activity set.
		if (!app.getTopActivity().getClass()
                .equals(FeatureSelectActivity.class)) {
            CarDvApplication.instance.exitAllActivities(false);
        }
	}
}

/*
 * Cancel handler for the unbind dialog; its click takes no action of its own.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

class UnbindCancelListener implements View.OnClickListener {

	final SettingsFragment settings;

	UnbindCancelListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
	}
}

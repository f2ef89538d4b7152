/*
 * Handles the factory-reset reply: it hides the progress dialog, then, if the camera is not
 * recording and the reply succeeds, schedules a settings reload, shows a success toast and saves
 * shared settings.
 */
package com.teltelix.cardv.fragment;

import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.XmlResponse;

class ResetResultCallback implements Callback {
	final ResetCallback parent;

	ResetResultCallback(ResetCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run(String response) {
		parent.settings.progressDialog.hide();
		// While recording, the reply is not examined at all; only the operation_sep toast is
		// shown.
		if(CameraState.getInstance().recording){
			Toast.makeText(parent.settings.getActivity(),parent.settings.getResources().getString(R.string.operation_sep), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A failed reply does nothing beyond the dialog already hidden above.
		if (new XmlResponse(response).isSuccess()) {
			parent.settings.handler.postDelayed(new ResetDelayedRunnable(this), 1000L);
						
			Toast.makeText(parent.settings.getActivity(),parent.settings.getResources().getString(R.string.system_reset_success), Toast.LENGTH_SHORT).show();
			CarDvApplication.getInstance().sharedHelper.saveChanges();
		}
	}
}

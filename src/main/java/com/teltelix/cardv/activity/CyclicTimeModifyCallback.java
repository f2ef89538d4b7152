/*
 * Handles the camera's reply to a loop-recording duration change. On success while not recording,
 * it records the new selection and persists it. Otherwise it restores the previous radio selection
 * and shows a failure toast.
 */
package com.teltelix.cardv.activity;

import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.XmlResponse;

class CyclicTimeModifyCallback implements Callback {
    final CyclicTimeActivity activity;
    private final int index;

    CyclicTimeModifyCallback(CyclicTimeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void run(String response) {
        this.activity.progressDialog.hide();
        XmlResponse xmlResponse = new XmlResponse(response);
        if (xmlResponse.isSuccess()) {
            CameraState cameraState = CameraState.getInstance();
            if (!cameraState.recording) {
                this.activity.selectedIndex = this.index;
                this.activity.cycleAdapter.notifyDataSetChanged();
                // The stored cyclic time is the list index plus one, so index 2 gives 3.
                CameraState.getInstance().cyclicTime = (this.index + 1);
                CarDvApplication.getInstance().sharedHelper.saveChanges();
                return;
            }
        }

        // Reached on a failed reply or while recording, because the early return above keeps
        // success from falling through to here.
        this.activity.cycleAdapter.setCheckedPosition(this.activity.selectedIndex);
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
    }
}

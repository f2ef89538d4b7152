/*
 * Handles the camera's reply to a sensitivity change for GSensorActivity. It hides the progress
 * dialog, then commits the new level only when the XML reply reports success and the camera is not
 * recording. Otherwise it moves the list's check mark back to the previous level and shows a
 * failure toast.
 */
package com.teltelix.cardv.activity;

import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.XmlResponse;

class GSensorSetCallback implements Callback {
    final GSensorActivity activity;

    /**
     * Level the request asked for; it is stored into selectedLevel and CameraState only on
     * success.
     */
    private final int position;

    GSensorSetCallback(GSensorActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run(String response) {
        activity.progressDialog.hide();
        XmlResponse xmlResponse = new XmlResponse(response);
        if (xmlResponse.isSuccess() && !CameraState.getInstance().recording) {
            activity.selectedLevel =position;
            // In park detection mode the level is stored in parkLevel, otherwise in gsensorLevel.
            // Either way it is persisted right after.
            if (activity.parkDetectionMode) {
                CameraState.getInstance().parkLevel = position;
            } else {
                CameraState.getInstance().gsensorLevel = position;
            }
            CarDvApplication.getInstance().sharedHelper.saveChanges();
        } else {

            activity.optionAdapter.setCheckedPosition(activity.selectedLevel);

            Toast.makeText(activity, activity.getResources().getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths so the list's check mark matches selectedLevel.
        activity.optionAdapter.notifyDataSetChanged();
    }
}

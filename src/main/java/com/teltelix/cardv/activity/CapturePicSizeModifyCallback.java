/*
 * Handles the camera's reply to a photo-size change. It hides the progress dialog, then either
 * commits the chosen list index as the selected size and saved quality, or restores the previous
 * radio selection and shows a failure toast. The index is captured at construction, so each
 * request needs its own instance.
 */
package com.teltelix.cardv.activity;

import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.XmlResponse;

class CapturePicSizeModifyCallback implements Callback {
    final CapturePicSizeActivity activity;
    private final int index;

    CapturePicSizeModifyCallback(CapturePicSizeActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    public void run(String response)
    {
        this.activity.progressDialog.hide();
        // A success reply is still rejected while CameraState shows recording, which sends it to
        // the failure branch.
        if(new XmlResponse(response).isSuccess() && !CameraState.getInstance().recording)
        {
            activity.selectedSizeIndex=index;
            activity.photoSizeAdapter.notifyDataSetChanged();
            // The list index itself is stored as the quality and saved to persistent storage.
            CameraState.getInstance().quality=index;
            CarDvApplication.getInstance().sharedHelper.saveChanges();
        } else
        {
            // The radio selection reverts to the last accepted size.
            activity.photoSizeAdapter.setCheckedPosition(activity.selectedSizeIndex);
            Toast.makeText(activity, activity.getResources().getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
        }
    }
}

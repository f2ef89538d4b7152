/*
 * Deletes the photo file shown in LocalPhotoViewActivity at imageUrl, with a progress dialog
 * around the attempt. On success it broadcasts a pictureChange intent, returns photo_name to the
 * caller with result code 1 and finishes. On failure it only shows a toast and stays open.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.huichewang.carcam.R;

import java.io.File;

final class PhotoDeleteClickListener implements View.OnClickListener {
    final LocalPhotoViewActivity activity;

    PhotoDeleteClickListener(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.photo_deleteing));
        File file = new File(activity.imageUrl);
        // File.delete runs synchronously on the UI thread here, so the dialog is dismissed in this
        // same handler on both paths.
        if (file.delete()) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, R.string.delete_sucess, Toast.LENGTH_LONG).show();

            // The broadcast carries pictureChange both as its action and as a true boolean extra.
            Intent i = new Intent("pictureChange");
            i.putExtra("pictureChange", true);
            activity.sendBroadcast(i);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("photo_name", activity.photoName);
            intent.putExtras(bundle);
            activity.setResult(1, intent);
            activity.finish();
        } else {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_LONG).show();
        }

    }
}

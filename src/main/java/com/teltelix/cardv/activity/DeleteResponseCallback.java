/*
 * Handles the camera's XML reply to a photo delete, and the progress dialog opened by
 * DeletePhotoClickListener is dismissed on every path. A Status of "0" counts as success: the
 * viewer returns result code 1 with the image position and its collect flag, then finishes.
 * Anything else, including an empty reply, shows the delete-failed toast and leaves the viewer
 * open.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.callback.Callback;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class DeleteResponseCallback implements Callback {
    private final DeletePhotoClickListener deleteClickListener;

    DeleteResponseCallback(DeletePhotoClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    @Override
    public void run(String response) {
        // An empty or null reply skips parsing entirely and counts as a failure.
        if (TextUtils.isEmpty(response)) {
            deleteClickListener.photoActivity.progressDialog.dismiss();
            Toast.makeText(deleteClickListener.photoActivity, R.string.delete_failed, Toast.LENGTH_SHORT)
                    .show();
        } else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    response.getBytes());
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // Starts empty so that a reply without any Status tag falls into the failure branch.
            String status = "";
            try {
                xmlPullParser.setInput(inputStream, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = xmlPullParser.getName();
                            if ("Status".equals(name)) {
                                // If several Status tags appear, the last one read wins.
                                status = xmlPullParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            deleteClickListener.photoActivity.progressDialog.dismiss();
            if ("0".equals(status)) {
                Toast.makeText(deleteClickListener.photoActivity, R.string.delete_sucess,
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", deleteClickListener.photoActivity.imagePosition);
                bundle.putBoolean("collect", deleteClickListener.photoActivity.isSaving);
                intent.putExtras(bundle);
                // The activity that opened this viewer receives result code 1 and these extras
                // through onActivityResult.
                deleteClickListener.photoActivity.setResult(1, intent);
                deleteClickListener.photoActivity.finish();
            } else {
                Toast.makeText(deleteClickListener.photoActivity, R.string.delete_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Saves the activity's returned bitmap under its file name and broadcasts pictureChange when the
 * save succeeds. It then reports the outcome to the activity's handler as storePicSuccess and sets
 * result code 2, with isSaving passed as the collect flag. An exception is printed and skips the
 * remaining steps. The save progress dialog is dismissed in finally, whether the save worked or
 * not.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

class RecPhotoStoreRunnable implements Runnable {

    final RecPhotoViewActivity activity;

    RecPhotoStoreRunnable(RecPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            boolean stored = activity.saveBitmapToFile(activity.returnedBitmap, activity.fileName);
            if (stored) {
                Intent anIntent = new Intent("pictureChange");
                anIntent.putExtra("pictureChange", true);
                activity.sendBroadcast(anIntent);
            }
            Message msg = activity.handler.obtainMessage();
            Bundle data = new Bundle();
            data.putBoolean("storePicSuccess", stored);
            msg.setData(data);
            activity.handler.sendMessage(msg);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The collect extra reflects isSaving, not whether this save succeeded.
            bundle.putBoolean("collect", activity.isSaving);
            intent.putExtras(bundle);
            // 设置返回数据
            activity.setResult(2, intent);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.saveProgressDialog.dismiss();
        }
    }
}

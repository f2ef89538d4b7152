/*
 * Downloads an APK on a worker thread, reporting progress into the given dialog, then asks
 * MainActivity to install the file and closes the dialog. Any exception instead posts
 * MSG_DOWNLOAD_FAILED through MainActivity's static handler and prints the stack trace, leaving
 * the dialog open.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.os.Message;

import com.teltelix.cardv.utils.ApkDownloader;

import java.io.File;

class ApkDownloadThread extends Thread {
    private final String apkUrl;
    private final ProgressDialog progressDialog;
    final MainActivity activity;

    ApkDownloadThread(MainActivity activity, String apkUrl, ProgressDialog dialog) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        this.progressDialog = dialog;
    }

    @Override
    public void run() {
        try {
            File apkFile = ApkDownloader.downloadApk(apkUrl, progressDialog);
            // Waits three seconds between the finished download and the install request; an
            // interrupt during this wait takes the failure path below.
            sleep(3000);
            activity.installApk(apkFile);
            progressDialog.dismiss();
        } catch (Exception e) {
            Message message = new Message();
            message.what = MainActivity.MSG_DOWNLOAD_FAILED;
            MainActivity.handler.sendMessage(message);
            e.printStackTrace();
        }
    }
}

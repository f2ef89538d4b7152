/*
 * Downloads a URL into a fixed file in the external storage root and reports progress to a dialog.
 * It returns that file, or null when external storage is not mounted. The copy loop reads 1 KB
 * chunks and sets the dialog's progress to the running byte count, against a maximum taken from
 * the response's declared content length.
 */
package com.teltelix.cardv.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

    public DownloadListener listener;

    /**
     * Performs blocking network reads, so callers run it off the main thread, since Android
     * rejects network access there.
     */
    public static File downloadApk(String url, ProgressDialog progressDialog) throws Exception {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL myurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(5000);
            // The maximum is the declared byte length, so the bar is full once that many bytes
            // have been written.
            progressDialog.setMax(conn.getContentLength());

            InputStream is = conn.getInputStream();
            File file = new File(
                    Environment.getExternalStorageDirectory(), "updata.apk");
            FileOutputStream fos = new FileOutputStream(file);

            BufferedInputStream bis = new BufferedInputStream(is);

            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // The finally block closes the streams and the connection even when a read or write
            // throws; the exception still reaches the caller.
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // Example: after three full 1024-byte reads, total and the progress are 3072.
                    progressDialog.setProgress(total);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            return file;
        } else {
            // Callers must handle null here, as no request is made.
            return null;
        }
    }

    public interface DownloadListener {

        void onComplete();
    }


}

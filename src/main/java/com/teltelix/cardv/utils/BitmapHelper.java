/*
 * Keeps one BitmapUtils instance for the process and saves bitmaps as JPEG files. After writing a
 * file, saveBitmap inserts it into the media store and broadcasts a media-scanner request so it
 * appears in the gallery. It returns false only for an empty dir or filename, and I/O failures
 * reach the caller as IOException.
 */
package com.teltelix.cardv.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lidroid.xutils.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {


    /**
     * Created with the first context passed to getBitmapUtils; contexts passed later are ignored.
     */
    private static BitmapUtils bitmapUtils = null;

    private BitmapHelper() {

    }

    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        return bitmapUtils;
    }


    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String filename) throws IOException {
        boolean success = false;
        // A null or empty dir or filename returns false with nothing written.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(filename)) {
            return success;
        } else {
            File outfileDir = new File(dir);
            if (!outfileDir.exists()) {
                //创建文件夹
                outfileDir.mkdirs();
            }
            // Plain concatenation needs dir to end with a separator. "/pics/" + "a.jpg" gives
            // "/pics/a.jpg", while "/pics" gives "/picsa.jpg".
            File file = new File(dir + filename);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // The quality is 80 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

            // A null context skips both the media-store insert and the scan broadcast; the file is
            // still saved and true is returned.
            if (context != null) {
                //通知系统相册刷新.
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), filename, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
            }
            success = true;
        }
        return success;
    }
}

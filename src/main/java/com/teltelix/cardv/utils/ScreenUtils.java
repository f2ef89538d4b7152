package com.teltelix.cardv.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class ScreenUtils {

    /**
     * A "please wait" dialog, not yet shown.
     */
    public static Dialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.wait_along));
        return dialog;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return CarDvApplication.instance.getResources().getDisplayMetrics();
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Height in pixels of a 4:3 thumbnail in a three-column grid.
     */
    public static int getGridItemHeight() {
        return getScreenWidth() / 4;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * app_sign of a server request: MD5 (lower-case hex) of key, then the params as k=v pairs
     * sorted by name and joined with '&', then code.
     */
    public static String buildSign(String key, Map<String, String> params, String code) {
        StringBuilder text = new StringBuilder(key);
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            if (text.length() > key.length()) {
                text.append('&');
            }
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        text.append(code);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

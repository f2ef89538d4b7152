/*
 * Wraps Android logging and toasts: tags get surrounding dashes, messages get a trailing marker,
 * and objects become text by concatenation, so null shows as "null".
 */
package com.teltelix.cardv.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
    public static void logInfo(Object tag, Object log){
        Log.i("--"+ tag + "--", log + "  >>>");
    }

    public static void showToast(Context context, Object value){
        Toast.makeText(context, value + "", Toast.LENGTH_LONG).show();
    }

    public static void logError(Object log){
        Log.e("--error--", log + "  >>>");
    }
}

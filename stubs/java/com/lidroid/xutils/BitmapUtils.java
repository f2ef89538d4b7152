// Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (image loading). The code only creates one
// and calls nothing on it.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}

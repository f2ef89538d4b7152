// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface. There is no push service
// here: the calls are taken and nothing is sent or received.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

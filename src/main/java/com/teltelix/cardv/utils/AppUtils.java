/*
 * Static helpers for image-loader options, file names and the Wi-Fi SSID, plus camera commands
 * sent through NetworkManager.enqueueRequest with callback classes from this package.
 * checkWifiChange either runs its callback at once or first sends a heartbeat request, whose
 * RefreshCallback resets app state and syncs the camera clock before passing the reply on. The
 * heartbeat loop reschedules itself: enableHeartbeat sets isWifiEnabledCheck and posts a
 * HeartbeatTask on the main looper every 2 seconds, and HeartbeatCallback clears the flag to stop
 * further posts. The static state these share is the cached options, that flag and the handler.
 */
package com.teltelix.cardv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppUtils {


    /**
     * Built once by getImageOptions and then shared by every caller.
     */
    private static DisplayImageOptions imageOptions = null;
    /**
     * Gates scheduleHeartbeat. It is written by enableHeartbeat and by HeartbeatCallback, which is
     * why it is package-private.
     */
    static boolean isWifiEnabledCheck = true;
    /**
     * Bound to the main looper, so heartbeat tasks run on the UI thread whichever thread posts
     * them.
     */
    private static Handler heartbeatHandler = new Handler(Looper.getMainLooper());

    public static DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            // The same placeholder drawable is used while loading and on failure, and images are
            // cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of
            // ARGB_8888's 4.
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_photo)
                    .showImageOnFail(R.drawable.default_photo)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageOptions;
    }


    public static String getFileName(String path) {
        String fileName = null;
        if (!TextUtils.isEmpty(path)) {
            // Example: "/DCIM/a.mp4" gives "a.mp4". A path with no slash is returned whole,
            // because lastIndexOf gives -1. A null or empty path gives null.
            fileName = path.substring(path.lastIndexOf('/') + 1);
        }
        return fileName;
    }

    public static String getWifiSsid() {
        WifiManager wm = (WifiManager) CarDvApplication.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            try {
                // getSSID wraps a readable name in double quotes, and this strips them, turning
                // "\"cam\"" into cam. Any exception, such as a null SSID, leaves ssid null.
                ssid = wifiInfo.getSSID().replaceAll("\"", "");
            } catch (Exception e) {
            }
        }
        return ssid;
    }

    public static void checkWifiChange(final Callback callback) {
        String currentWifi = CameraState.getInstance().getCurrentWifi();
        if (currentWifi != null && !currentWifi.equals(AppUtils.getWifiSsid())) {
            //ssid变了，需要重新初始化
            CarDvApplication.instance.initialized = true;
        }
        // The current SSID, possibly null, is stored on every call so the next call compares
        // against it.
        CameraState.getInstance().setCurrentWifi(AppUtils.getWifiSsid());

        // When initialized is false, the callback runs at once with an empty string. Otherwise the
        // flag is cleared before the heartbeat request goes out, so a later call takes the direct
        // branch unless the SSID changes again.
        if (!CarDvApplication.instance.initialized) {
            callback.run("");
        } else {
            CarDvApplication.instance.initialized = false;
            //querying wifi status
            NetworkManager.enqueueRequest(CarDvApplication.instance, AppConstants.HEARTBEAT_URL, new RefreshCallback(callback));
        }
    }


    /**
     * Sends five fixed command queries in list order and discards their replies through
     * NoOpCallback.
     */
    private static void sendInitCommands() {
        ArrayList<String> myUrlList = new ArrayList<String>();
        myUrlList.add(AppConstants.DEVICE_URL + "/?custom=1&cmd=8002");
        myUrlList.add(AppConstants.DEVICE_URL + "/?custom=1&cmd=3019");
        myUrlList.add(AppConstants.DEVICE_URL + "/?custom=1&cmd=2023");
        myUrlList.add(AppConstants.DEVICE_URL + "/?custom=1&cmd=2024");
        myUrlList.add(AppConstants.DEVICE_URL + "/?custom=1&cmd=3036&par=0");
        for (String urlStr : myUrlList) {
            NetworkManager.enqueueRequest(CarDvApplication.instance, urlStr, new NoOpCallback());
        }
    }


    private void requestCmdList() {
        // CmdListParser appends each Cmd element's text from the reply to CameraState's fileNames
        // list.
        NetworkManager.enqueueRequest(CarDvApplication.instance, AppConstants.CMD_LIST_URL, new CmdListParser(this));
    }

    /**
     * 开启心跳，每2秒发一次
     */
    public static void enableHeartbeat() {
        isWifiEnabledCheck = true;
        scheduleHeartbeat();
    }

    /**
     * HeartbeatTask calls this right after enqueueing its request, so the flag read here was set
     * by an earlier reply. A failing reply therefore stops the loop one tick later. Each extra
     * call to enableHeartbeat while a loop runs starts another chain of posts.
     */
    static void scheduleHeartbeat() {
        if (isWifiEnabledCheck) {
            heartbeatHandler.postDelayed(new HeartbeatTask(), 2000);
        }
    }

    public static void sendDateCommand(Context context, String date) {
        // The date text is the yyyy-MM-dd string built by syncDeviceTime, appended directly to the
        // prefix.
        NetworkManager.enqueueRequest(context, new StringBuilder().append(AppConstants.SET_DATE_URL_PREFIX).append(date).toString(), new EmptyResultCallback());
    }

    public static void sendTimeCommand(Context context, String time) {
        NetworkManager.enqueueRequest(context, new StringBuilder().append(AppConstants.SET_TIME_URL_PREFIX).append(time).toString(), new EmptyStatusCallback());
    }

    public static void queryStatus(Context context) {
        NetworkManager.enqueueRequest(context, AppConstants.STATUS_URL, new EmptyReplyCallback());
    }

    public static void syncDeviceTime(Context context) {
        // Both strings come from one Date, so the date and time describe the same instant in the
        // device's default time zone. The date command is enqueued before the time command.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String day = dateFormat.format(date);
        String time = timeFormat.format(date);
        sendDateCommand(context, day);
        sendTimeCommand(context, time);
    }

    public static void sendRecordCommand(Context context) {
        // Appends 1 to the record prefix, and the reply is ignored.
        NetworkManager.enqueueRequest(context, new StringBuilder().append(AppConstants.RECORD_URL_PREFIX).append(1).toString(), new EmptyModeCallback());
    }

    private String getAppVersion() {
        // Stays empty if the package lookup fails.
        String appVersion = "";
        try {
            PackageManager pm = CarDvApplication.instance.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(CarDvApplication.instance.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public static String getFileExtension(final String url) {
        String extension = "";
        // Only a URL ending in lowercase "mp4" gets ".mp4". Anything else, such as "clip.MP4" or
        // "clip.avi", gets ".MOV", and a null url throws NullPointerException.
        if (url.endsWith("mp4")) {
            extension = ".mp4";
        } else {
            extension = ".MOV";
        }
        return extension;
    }
}

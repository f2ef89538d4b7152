/*
 * Static helpers that query the device's connectivity and try to switch mobile data and Wi-Fi. The
 * query methods read ConnectivityManager state fresh on each call and keep nothing between calls.
 * Switching mobile data goes through hidden platform methods found by reflection, taking the
 * ConnectivityManager route up to KitKat and the TelephonyManager route after it, and reports
 * false when that call cannot be made.
 */
package com.teltelix.cardv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class NetworkUtils {
    private static final String TAG = "NetWorkStatus";


    /**
     * 判断Wifi是否打开
     *
     * @param context
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // A null active network means nothing is connected, so false is returned instead of
        // dereferencing null.
        if (currentNetworkInfo != null) {
            int currentNetworkType = currentNetworkInfo.getType();
            // Only the active network is checked, so Wi-Fi that is up but not the default network
            // reads as false.
            return currentNetworkType == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }


    /**
     * 判断GPRS是否打开
     *
     * @param context
     * @return
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int currentNetworkType = networkInfo.getType();
            return currentNetworkType == ConnectivityManager.TYPE_MOBILE;
        } else {
            return false;
        }
    }

    /**
     * 判断网络连接是否已开
     *
     * @param context
     * @return true 已打开 false 未打开
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // && binds tighter than ||, so this is true when the active network is CONNECTED or,
        // independently, when the telephony network type is UMTS; the active network is fetched
        // twice.
        boolean isConnected = connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
                || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS;
        return isConnected;
    }

    /**
     * 执行该方法需加入权限
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     * @param context
     * @return 网络状态 可用或不可用；
     */
    public static boolean isAnyNetworkConnected(Context context){
        ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        if(connectivityManager == null){
            return  false;
        }else{
            // Scans every network, not only the active one, and returns true on the first
            // CONNECTED entry; an empty array gives false.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if(networkInfos != null){
                for (int i = 0; i < networkInfos.length; i++) {
                    if(networkInfos[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * 设置移动网络打开/关闭
     *
     * @param context
     * @param enabled
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {

        // Up to API 19 the hidden ConnectivityManager method is used; later versions use the
        // TelephonyManager one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                ConnectivityManager conman = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getDeclaredMethod throws rather than returning null when the method is absent,
                // so that case, like an invoke the platform refuses, ends in the catch block, logs
                // the message and falls through to false.
                Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);

                if (null != setMobileDataEnabledMethod) {
                    setMobileDataEnabledMethod.invoke(conman, enabled);
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed in setMobileDataEnabled : " + e.getMessage());
            }
        }else{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Method setDataEnabled = TelephonyManager.class.getDeclaredMethod("setDataEnabled", boolean.class);
                // A null TelephonyManager also yields false without invoking anything.
                if(null != setDataEnabled && null != telephonyManager){
                    setDataEnabled.invoke(telephonyManager, enabled);
                    return true;
                }
            }catch (Exception e){
                Log.e(TAG, "Failed in setDataEnabled : " + e.getMessage());
            }
        }
        // Reached only when the reflective call could not be made or threw.
        return false;

    }


    /**
     * 设置wifi网络打开/关闭
     *
     * @param context
     * @param enabled
     * @return
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Passes on WifiManager's own result, which is false when the request is not accepted.
        return wifiManager.setWifiEnabled(enabled);
    }

}

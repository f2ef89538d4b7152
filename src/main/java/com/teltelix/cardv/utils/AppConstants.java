/*
 * Builds every camera command as DEVICE_URL plus a query carrying custom=1 and a cmd number, and
 * every web address from SERVER_URL. Constants ending in par= or str= expect the caller to append
 * a value; the others are sent as they stand. Every value is fixed when the class is first loaded,
 * so the system properties must be set before then to take effect. The local folders hang off the
 * external storage path read at that same moment.
 */
package com.teltelix.cardv.utils;

import android.os.Environment;

/**
 * Camera commands, web-server addresses and local folders.
 * The camera host comes from the system property cardv.device.host, the web servers' base
 * address from cardv.server.url.
 */
public class AppConstants {

    /**
     * Used when cardv.device.host is unset.
     */
    public static final String DEVICE_HOST = System.getProperty("cardv.device.host", "192.168.1.254");
    /**
     * Plain http with no port, so requests go to the default port 80.
     */
    public static final String DEVICE_URL = "http://" + DEVICE_HOST;
    /**
     * Used when cardv.server.url is unset.
     */
    public static final String SERVER_URL = System.getProperty("cardv.server.url", "http://images.example");

    /** 录像 停止(0)/开始(1) */
    public static final String RECORD_URL_PREFIX = DEVICE_URL + "/?custom=1&cmd=2001&par=";
    /** 当前所有设置 */
    public static final String STATUS_URL = DEVICE_URL + "/?custom=1&cmd=3014";
    /** 文件列表 */
    public static final String FILE_LIST_URL = DEVICE_URL + "/?custom=1&cmd=3015";
    /** 设备版本 */
    public static final String VERSION_INFO_URL = DEVICE_URL + "/?custom=1&cmd=3012";
    /** 心跳，也用来探测设备是否在线 */
    public static final String HEARTBEAT_URL = DEVICE_URL + "/?custom=1&cmd=3016";
    /**
     * Sent as is, with no value appended.
     */
    public static final String CMD_LIST_URL = DEVICE_URL + "/?custom=1&cmd=3002";
    /** 设置日期 yyyy-MM-dd */
    public static final String SET_DATE_URL_PREFIX = DEVICE_URL + "/?custom=1&cmd=3005&str=";
    /** 设置时间 HH:mm:ss */
    public static final String SET_TIME_URL_PREFIX = DEVICE_URL + "/?custom=1&cmd=3006&str=";
    /** 修改WIFI名称 */
    public static final String SET_WIFI_NAME_URL_PREFIX = DEVICE_URL + "/?custom=1&cmd=3003&str=";
    /** 重连WIFI，使新名称生效 */
    public static final String RECONNECT_WIFI_URL = DEVICE_URL + "/?custom=1&cmd=3018";
    /**
     * This and the next four end in par=, so the caller appends the value to send.
     */
    public static final String SET_PHOTO_SIZE_URL = DEVICE_URL + "/?custom=1&cmd=1002&par=";
    public static final String CYCLIC_TIME_CMD_PREFIX = DEVICE_URL + "/?custom=1&cmd=2003&par=";
    public static final String SET_MOTION_CMD = DEVICE_URL + "/?custom=1&cmd=2006&par=";
    public static final String SET_AUDIO_CMD = DEVICE_URL + "/?custom=1&cmd=2007&par=";
    public static final String SENSITIVITY_CMD_PREFIX = DEVICE_URL + "/?custom=1&cmd=2011&par=";
    /** 停车监控；型号不同时 3038 会被替换 */
    public static final String PARK_CMD_PREFIX = DEVICE_URL + "/?custom=1&cmd=3038&par=";
    /**
     * Takes no value.
     */
    public static final String RESET_SYSTEM = DEVICE_URL + "/?custom=1&cmd=3011";
    /**
     * The bare device address, with no query.
     */
    public static final String UPLOAD_URL = DEVICE_URL;
    public static final String UPLOAD_COMPLETE_URL = DEVICE_URL + "/?custom=1&cmd=3013";

    // Commands and queries answered in JSON (json=1)
    public static final String VIDEO_SIZE_COMMAND = DEVICE_URL + "/?custom=1&cmd=2002&json=1&par=";
    /**
     * Its par=1 is built in, unlike the other commands in this group, so nothing is appended.
     */
    public static final String FORMAT_COMMAND = DEVICE_URL + "/?custom=1&cmd=3010&json=1&par=1";
    /**
     * Ends in str=, so the new password text is appended.
     */
    public static final String WIFI_PASSWORD_COMMAND = DEVICE_URL + "/?custom=1&cmd=3004&json=1&str=";
    public static final String SET_RECORD_MODE_CMD = DEVICE_URL + "/?custom=1&cmd=3001&json=1&par=";
    /**
     * This and the following queries take no value.
     */
    public static final String PHOTO_COUNT_QUERY = DEVICE_URL + "/?custom=1&cmd=9001&json=1";
    public static final String VIDEO_COUNT_QUERY = DEVICE_URL + "/?custom=1&cmd=9002&json=1";
    public static final String TOTAL_SIZE_QUERY = DEVICE_URL + "/?custom=1&cmd=9003&json=1";
    public static final String STORAGE_INFO_QUERY = DEVICE_URL + "/?custom=1&cmd=9004&json=1";
    public static final String WIFI_SETTINGS_QUERY = DEVICE_URL + "/?custom=1&cmd=9005&json=1";

    /**
     * Held as a String, so it matches a status read as text rather than as a number.
     */
    public static final String STATUS_SUCCESS = "0";

    // Web servers
    public static final String HOME_PAGE_URL = SERVER_URL + "/homepage";
    public static final String ACTIVATION_URL = SERVER_URL + "/activation";
    /**
     * Ends in a slash, so a file name is appended directly.
     */
    public static final String APK_DOWNLOAD_BASE = SERVER_URL + "/apk/";
    /** 违章查询 */
    public static final String MALL_URL = SERVER_URL + "/mall/weizhang.html";

    /**
     * Has no matching constant and is built on each call from SERVER_URL.
     */
    public static String getDefaultHomePageUrl() {
        return SERVER_URL + "/mall/index.html";
    }

    /** Shorter URLs are taken as no URL */
    public static final int MIN_URL_LENGTH = 10;
    public static final int MSG_NET_TYPE = 0x100;

    // Local folders
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/CarCam/";
    /** 下载的记录仪视频 */
    public static final String VIDEO_DIR = APP_DIR + "Video/";
    /** 剪辑的视频 */
    public static final String CLIP_VIDEO_DIR = APP_DIR + "Clip/";
    /** 收藏的照片 */
    public static final String PHOTO_DIR = APP_DIR + "Photo/";
    /** 广告图片 */
    public static final String ADV_DIR = APP_DIR + "Adv/";
    /** 首页图片 */
    public static final String HOMEPAGE_DIR = APP_DIR + "Homepage/";
    /**
     * Like the other folders, it ends in a slash so that file names can be appended directly.
     */
    public static final String APK_DIR = APP_DIR + "Apk/";
}

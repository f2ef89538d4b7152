/*
 * Holds process-wide state for the camera app: the resumed activity, the camera link, the phone's
 * network and the cached home page and ad config. A background SocketThread holds a TCP link to
 * the camera and posts each chunk it reads, or a disconnect key, to socketHandler.
 * handleSocketMessage turns numeric codes into CameraState changes, recording calls or the connect
 * prompt. startConnect swaps Wi-Fi for mobile data and reports the outcome once through
 * callbackHandler via notifyNetState; connectPendingWifi later tries to return to the saved Wi-Fi.
 * The static instance is set in onCreate, so the static getters need onCreate to have run first.
 */
package com.teltelix.cardv.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.huichewang.carcam.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.activity.RegisterCarDvActivity;
import com.teltelix.cardv.activity.WifiSelectActivity;
import com.teltelix.cardv.cont.Connect;
import com.teltelix.cardv.entity.ActionImage;
import com.teltelix.cardv.entity.Adv;
import com.teltelix.cardv.entity.Homepage;
import com.teltelix.cardv.entity.Images;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppHelper;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.HttpRequestHelper;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.utils.NetworkUtils;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.utils.WifiAdmin;
import com.teltelix.cardv.view.CustomerDialog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarDvApplication extends Application {

    // VLC定时退出接收意图
    public static final String SLEEP_ACTION = "org.videolan.vlc.SleepIntent";
    
    // 广告更新广播意图
    public static final String UPDATE_ADV_ACTION = "com.teltelix.cardv.update.adv";
    
    /**
     * Values carried under netTypeKey in the messages sent to callbackHandler.
     */
    public static final int NET_STATE_CONNECTED = 1;
    public static final int NET_STATE_FAILED = 2;
    
    public static final String EMPTY = "";

    /**
     * Set in onCreate; null before it runs.
     */
    public static Context appContext;

    public static CarDvApplication instance;

    private static final String TAG = "CarDvApplication";

    /**
     * Bundle value that SocketThread posts in place of read data when the link drops.
     */
    private static final String SOCKET_DISCONNECT_KEY = "SocketDissconnect";

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static CarDvApplication getInstance() {
        return instance;
    }

    public boolean initialized;

    /**
     * When set, the next tryConnectWifi only clears it and does nothing else.
     */
    public boolean suppressConnect = false;

    public boolean netRetry = false;

    public boolean appActive = true;

    public DownloadFileService downloadService;

    // 配置信息
    ActionImage actionImage;

    public ActionImage getActionImage() {
        return actionImage;
    }

    private boolean exitFlag;

    /**
     * Sends the finishAllActivity broadcast to any registered receiver. With exitFlag true, the
     * tracked top activity is also cleared, so getTopActivity returns null until another activity
     * resumes.
     */
    public void exitAllActivities(boolean exitFlag) {
        this.exitFlag = exitFlag;
        Intent intent = new Intent();
        intent.setAction("finishAllActivity");
        sendBroadcast(intent);
        if (this.exitFlag == true) {
            setTopActivity(null);
        }
    }

    public void setExitFlag(boolean exitFlag) {
        this.exitFlag = exitFlag;
    }

    public boolean isExitFlag() {
        return exitFlag;
    }

    /**
     * Updated on every activity resume by the lifecycle callback in onCreate. It owns the dialogs
     * built here and is required by openWifiSettings.
     */
    Activity topActivity;

    public Activity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    private Handler socketHandler;

    private CustomerDialog selectConnectDialog;

    private ProgressDialog progressDialog;

    private String socketData = "";

    private boolean connected = false;

    /**
     * Going true clears connectPromptShown; going false leaves it as it is.
     */
    public void setConnected(boolean connected) {
        Log.i("connectDialog", "setConnect");
        if (connected == true) {
            instance.connectPromptShown = false;
        }
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    // 跳过设备连接提示
    private boolean skipConnectPrompt = false;

    public void setSkipConnectPrompt(boolean skipConnectPrompt) {
        this.skipConnectPrompt = skipConnectPrompt;
    }

    public boolean isSkipConnectPrompt() {
        return skipConnectPrompt;
    }

    // Socket通信
    private Socket socket = null;

    // wifi回调
    Handler callbackHandler;

    public interface ResultCallback {
        public void onResult(boolean result);
    }

    /**
     * SSID saved by startConnect before leaving Wi-Fi and cleared by notifyNetState on failure.
     * connectPendingWifi acts only while it is set.
     */
    private String pendingWifi;

    private CustomerDialog networkDialog;

    /**
     * True from a successful switch to mobile data until NetworkChangeReceiver sees a connected
     * network.
     */
    boolean waitingNetwork = false;

    private NetworkChangeReceiver networkReceiver;

    android.app.Activity connectActivity;

    private WifiAdmin wifiAdmin;

    /**
     * Enables the heartbeat and sends one heartbeat whose reply is ignored. It then starts a
     * socket thread if needed and reports NET_STATE_FAILED, which also clears pendingWifi and
     * hides the progress dialog.
     */
    final void reconnectSocket() {
        AppUtils.enableHeartbeat();
        NetworkManager.enqueueRequest(instance, AppConstants.HEARTBEAT_URL,
                new NoOpCallback(this));
        connectSocket();
        notifyNetState(NET_STATE_FAILED);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // The statics are set before the config load and the handler, which depend on them.
        appContext = this;
        instance = this;

        ImageLoaderConfiguration imageconfig = ImageLoaderConfiguration
                .createDefault(this);
        ImageLoader.getInstance().init(imageconfig);

        // A missing or unreadable config gives null, which getHomePageUrl and getHomePageBitmap
        // treat as no config.
        actionImage = loadActionImage(appContext);
        initialized = true;

        initHandler();

        // Only onActivityResumed does work, keeping topActivity at the last resumed activity. It
        // is not cleared on pause or destroy.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity arg0) {
            }

            @Override
            public void onActivityStarted(Activity arg0) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
            }

            @Override
            public void onActivityResumed(Activity arg0) {
                setTopActivity(arg0);
            }

            @Override
            public void onActivityPaused(Activity arg0) {
            }

            @Override
            public void onActivityDestroyed(Activity arg0) {
            }

            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {
            }
        });

        // Wi-Fi on/off and Wi-Fi network state broadcasts go to wifiStateReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
        wifiAdmin = new WifiAdmin(this);
    }

    /**
     * Reads the whole config file into memory in 2 KB chunks and parses it as ActionImage JSON.
     * Any failure, including a missing file or bad JSON, is logged and gives null.
     */
    ActionImage loadActionImage(Context context) {
        try {
            FileInputStream inputStream = context
                    .openFileInput(BrandConfig.getConfigFileName());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                stream.write(buf, 0, len);
            }
            // Decoded with the platform default charset, the same one saveConfig uses through
            // getBytes().
            String result = stream.toString();
            stream.close();
            inputStream.close();

            if (result != null) {
                return JSON.parseObject(result, ActionImage.class);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "load config file not exit");
        } catch (IOException e) {
            Log.e(TAG, "load config file " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "load config file " + e.getMessage());
        }

        return null;
    }

    @SuppressLint("WorldReadableFiles")
    void saveConfig(Context ctx, String configString) {
        try {
            FileOutputStream outputStream = ctx.openFileOutput(
                    BrandConfig.getConfigFileName(), Context.MODE_WORLD_READABLE);
            outputStream.write(configString.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "save config file not exit");
        } catch (IOException e) {
            Log.e(TAG, "save config file " + e.getMessage());
        }
    }

    private RegisterCarDvActivity.RegisterResultCallback registerCallback = null;

    /**
     * A non-null callback starts a fetch. onImageLoaded fires it once all ad images are handled,
     * or onHomepageFailed when the request fails, then clears it.
     */
    public void setRegisterCallback(RegisterCarDvActivity.RegisterResultCallback registerCallback) {
        this.registerCallback = registerCallback;
        if (registerCallback != null) {
            fetchHomepage();
        }
    }

    /**
     * Does nothing without a stored hdid, so a register callback set beforehand is neither
     * answered nor cleared. Otherwise the same four fields are sent together with app_sign.
     */
    public void fetchHomepage() {
        String hdid = PreferenceManager.getDefaultSharedPreferences(
                CarDvApplication.appContext).getString("hdid",
                CarDvApplication.EMPTY);
        if (hdid.length() != 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("app_action", Connect.app_action_home_page);
            params.put("app_version", "1");
            params.put("app_platform", Connect.getAppPlatform());
            params.put("u_hdid", hdid);
            // The sign is built from the params map only, so app_sign is not part of the signed
            // fields.
            String sign = ScreenUtils.buildSign(
                    Connect.key, params, Connect.code);

            Map<String, String> org_params = new HashMap<String, String>();
            org_params.put("app_sign", sign);
            org_params.put("app_action", Connect.app_action_home_page);
            org_params.put("app_platform", Connect.getAppPlatform());
            org_params.put("app_version", "1");
            org_params.put("u_hdid", hdid);

            HttpRequestHelper.postJsonRequest(this, AppConstants.HOME_PAGE_URL,
                    org_params, new com.teltelix.cardv.application.ActionImageCallback(this));
        }
    }

    public AppHelper sharedHelper = new AppHelper();

    /**
     * Called when the camera link is set up anew (first check after start or exit, or the phone
     * joined another Wi-Fi): the saved settings may belong to another camera.
     */
    public static void reset() {
        instance.sharedHelper.reset();
    }

    /**
     * Number of ad images still to report, plus one for the batch. It is -1 until cacheAdvImages
     * sets it, so earlier onImageLoaded calls only push it lower (from -1 to -2) and never fire
     * the callback.
     */
    private int pendingImageCount = -1;

    // 是否显示过连接设备提示
    public boolean connectPromptShown = false;

    /**
     * Returns the number of direct entries of a directory. It returns -1 when the file is null,
     * missing, not a directory or cannot be listed.
     */
    private int countFiles(File file) {
        if (file == null || file.exists() == false) {
            return -1;
        }
        int result = -1;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                result = files.length;
            }
        }

        return result;
    }

    /**
     * On success, saves the response as the config, replaces actionImage and starts the home page
     * and ad image loads. On failure, answers the pending register callback with false.
     */
    class ActionImageCallback extends JsonHttpResponseHandler {

        private String TAG = "ActionImageCallback";

        CarDvApplication appReference;

        ActionImageCallback(CarDvApplication app) {
            this.appReference = app;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            Log.i(TAG, "get home page success");
            // 保存配置
            appReference.saveConfig(appContext, response.toString());
            // Replaced even when parsing gives null; the getters then fall back to their defaults.
            actionImage = JSON.parseObject(response.toString(), ActionImage.class);

            if (actionImage != null) {
                loadHomepageImage(actionImage);
                cacheAdvImages(actionImage);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            Log.e(TAG, "get home page error:" + errorResponse);
            onHomepageFailed();
        }

    }

    /**
     * Depth first: children are deleted before their directory, since a non-empty directory can't
     * be removed. Delete results are ignored.
     */
    private void deleteRecursive(File file) {
        if (file == null || file.exists() == false) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File child : files) {
                    deleteRecursive(child);
                }
                file.delete(); // 如要保留文件夹，只删除文件，请注释这行
                return;
            }
        }
    }

    /**
     * Starts an asynchronous load whose result goes to HomepageImageListener. Without a homepage
     * entry nothing is loaded.
     */
    void loadHomepageImage(ActionImage actionImage) {
        Homepage homepage = actionImage.getHomepage();
        if (homepage != null) {
            ImageLoader.getInstance().loadImage(homepage.getImage(),
                    new HomepageImageListener(this, actionImage));
        }
    }

    void cacheAdvImages(ActionImage actionImage) {

        // Clears the old ad folder before the new batch. A null adv or image list leaves
        // pendingImageCount unchanged and does not answer the register callback.
        deleteRecursive(new File(AppConstants.ADV_DIR));

        Adv adv = actionImage.getAdv();
        if (adv != null) {
            List<Images> imagesList = adv.getImages();
            if (imagesList != null) {
                // The count is set before any load starts, so every completion is counted against
                // the full total. The batch itself counts as one more and is done after the loop,
                // so an empty list fires the callback too. Example: 3 images fire the callback on
                // the third completion.
                pendingImageCount = imagesList.size() + 1;
                for (Images image : imagesList) {
                    loadImage(image.getImage());
                }
                onImageLoaded();
            }
        }
    }

    private void loadImage(String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl,
                new ImageDownloadListener(this, imageUrl));
    }

    /*
     * 待处理图片数递减，全部处理完后回调注册结果
     */
    final void onImageLoaded() {
        // Fires only at exactly 0 and then clears the callback, so later calls do nothing.
        // Example: with 2 images the count starts at 3, and the batch call plus the two
        // completions bring it to 0 in any order.
        pendingImageCount--;
        if (registerCallback != null && pendingImageCount == 0) {
            registerCallback.onResult(true);
            registerCallback = null;
        }
    }

    /*
     * 首页配置请求失败，同样回调注册结果
     */
    final void onHomepageFailed() {
        // Answers false at most once, since the callback is cleared right after.
        if (registerCallback != null) {
            registerCallback.onResult(false);
            registerCallback = null;
        }
    }

    /**
     * Local path is HOMEPAGE_DIR plus the file name from the image URL. Returns null with
     * no config, no local file, or any exception such as a missing homepage entry.
     */
    public Bitmap getHomePageBitmap() {
        Bitmap bitmap = null;
        if (actionImage != null) {
            try {
                String fileName = AppUtils.getFileName(actionImage.getHomepage()
                        .getImage());
                String filePath = AppConstants.HOMEPAGE_DIR + fileName;
                File file = new File(filePath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
            } catch (Exception e) {
                Log.e(TAG, "getHomePageBitmap exception:" + e.getMessage());
            }
        }

        return bitmap;
    }

    /**
     * Falls back to the default URL when there is no config or the URL is empty. A missing
     * homepage entry also falls back, because the exception is thrown before url is reassigned.
     */
    public String getHomePageUrl() {
        String url = AppConstants.getDefaultHomePageUrl();
        if (actionImage != null) {
            try {
                url = actionImage.getHomepage().getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = AppConstants.getDefaultHomePageUrl();
                }
            } catch (Exception e) {
                Log.e(TAG, "getHomePageBitmap exception:" + e.getMessage());
            }
        }

        return url;
    }

    /**
     * Makes one link attempt: connect, then read until end of stream or an error. Each attempt
     * needs a new thread. socket is set before connect, so connectSocket sees the attempt in
     * progress.
     */
    class SocketThread extends Thread {

        @Override
        public void run() {
            super.run();
            final Socket link = new Socket();
            try {
                socket = link;
                // Port 3333 with a 5000 ms connect timeout; a timeout lands in the
                // SocketTimeoutException branch.
                socket.connect(new InetSocketAddress(AppConstants.DEVICE_HOST, 3333),
                        5000);
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(socket.getInputStream()));
                // A new link clears skipConnectPrompt, so only a drop that follows startConnect is
                // silenced.
                setSkipConnectPrompt(false);
                CarDvApplication.getInstance().setConnected(true);
                socketData = "";
                char[] buf = new char[1024];
                int readSize;

                // read blocks until data arrives. Each chunk of up to 1024 chars becomes one
                // message, so the text is split wherever read returns, not by code.
                while ((readSize = bufferedReader.read(buf)) != -1) {
                    String data = new String(buf, 0, readSize);
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString("socketErrorInfo", data);
                    m.setData(b);
                    // 发送消息
                    socketHandler.sendMessage(m);
                }// end while
                bufferedReader.close();
                socket.close();
                // The device closed the link: handled as a lost link below.
                throw new SocketException("socket closed by the device");
            } catch (SocketException | SocketTimeoutException e) {
                // 处理套接字异常
                Log.i("SocketException", e.toString());
                // 取消所有网络请求
                NetworkManager.clearPendingRequests();

                // A refused, reset or closed link, or a connect timeout, lands here. Order: drop
                // queued requests, set stream state, mark disconnected, cancel any download, then
                // post the disconnect key.
                CameraState.getInstance().streamEnabled = true;
                CarDvApplication.getInstance().setConnected(false);
                // 停止下载服务
                getInstance().stopDownloadService();

                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("socketErrorInfo", SOCKET_DISCONNECT_KEY);
                m.setData(b);
                // 发送消息
                socketHandler.sendMessage(m);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This thread's socket is closed on every way out.
                try {
                    link.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }// end socket

    }// end thread

    private int reconnectAttempts = 0;

    // 连接Socket
    public void connectSocket() {
        // 重置连接次数
        reconnectAttempts = 0;
        // 关闭连接对话框
        if (selectConnectDialog != null) {
            selectConnectDialog.dismiss();
        }

        if (socket == null || (socket.isConnected() == false)
                || (connected == false)) {
            new SocketThread().start();
        }
    }

    private void initHandler() {
        socketHandler = new SocketMessageHandler(this);
    }

    // 处理设备通过Socket推送的状态码
    void handleSocketMessage(String socketErrorInfo) {
        Log.i("CarDvApplication", "socket error code" + socketErrorInfo);
        if (socketErrorInfo.length() != 0) {
            int errorCode;
            try {
                errorCode = Integer.parseInt(socketErrorInfo);
            } catch (NumberFormatException e) {
                Log.e(TAG, "invalid socket status code:" + socketErrorInfo);
                return;
            }
            switch (errorCode) {
            case -3:
                CameraState.getInstance().selectedIndex = 2;
                break;

            case -7:
                CameraState.getInstance().selectedIndex = 1;
                break;

            case 1:
                CameraState.getInstance().locked = true;
                NetworkManager.startRecording(new PauseLivingCallback(this));
                break;

            case 2:
                NetworkManager.stopRecording(new StopLivingCallback(this));
                break;

            case 6:
                resetConnection();
                break;

            default:
                break;
            }
        }

    }

    /**
     * Sets selectedIndex to 0. A pending skipConnectPrompt is consumed with no dialog; otherwise
     * FeatureSelectActivity, when on top, is marked disconnected and the connect dialog is shown.
     */
    final void resetConnection() {
        CameraState.getInstance().selectedIndex = 0;
        if (this.skipConnectPrompt) {
            skipConnectPrompt = false;
        } else {
            if (getTopActivity() instanceof FeatureSelectActivity) {
                ((FeatureSelectActivity) getTopActivity())
                        .setDeviceDisconnected();
            }
            // 显示断开连接提示
            showConnectDialog();
        }
    }

    // 系统wifi变化监听
    private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    /**
     * Builds a new non-cancelable dialog on every call, replacing the one connectSocket dismisses.
     * It is shown only while disconnected and not in the background. Its buttons open Wi-Fi
     * settings or go to CancelClickListener.
     */
    public void showConnectDialog() {
        selectConnectDialog = new CustomerDialog(getTopActivity());
        selectConnectDialog
                .builder()
                .setTitle(getResources().getString(R.string.title_tip))
                .setMessage(getResources().getString(R.string.select_connect_content))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.select_connect),
                        new WifiSettingsClickListener(this))
                .setNegativeButton(getResources().getString(R.string.cancel), new CancelClickListener(this));
        if (isConnected() == false && isAppInBackground(this) == false) {
            selectConnectDialog.show();
        }
    }

    /**
     * Cancels only when a download service is set and DownloadFileService.canStart is false.
     */
    public void stopDownloadService() {
        DownloadFileService service = CarDvApplication.getInstance().downloadService;
        if (service != null && DownloadFileService.canStart == false) {
            service.cancelDownload();
        }

    }

    /**
     * Finds this app's process by package name. It returns true only when the importance is
     * exactly IMPORTANCE_BACKGROUND; any other level, or no matching process, counts as
     * foreground.
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : tasks) {
            if (info.processName.equals(context.getPackageName())) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", info.processName);
                    return true;
                } else {
                    Log.i("前台", info.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Hides any earlier dialog before creating a new one on the top activity, so at most one
     * shows. The id is a string resource.
     */
    public void showProgress(int id) {
        Log.i("connectDialog", "show dialog");
        if (progressDialog != null) {
            progressDialog.hide();
        }
        progressDialog = new ProgressDialog(getTopActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(id));
        progressDialog.show();
    }

    /**
     * hide keeps the dialog object; the next showProgress replaces it.
     */
    public void hideProgress() {
        Log.i("connectDialog", "hide dialog");
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * Stores the activity and handler for later reports. With a camera link, it saves the current
     * SSID, turns Wi-Fi off and tries to switch mobile data on. NetworkChangeReceiver or the
     * dialog below then drives the outcome. Without a camera link, NET_STATE_CONNECTED is reported
     * at once.
     */
    public void startConnect(android.app.Activity activity, Handler mHandler) {
        this.connectActivity = activity;
        this.callbackHandler = mHandler;
        if (connected) {
            // 保存当前wifi信息
            pendingWifi = AppUtils.getWifiSsid();
            showProgress(R.string.wait_along);

            // Set before Wi-Fi goes off, so the expected camera disconnect shows no prompt in
            // resetConnection.
            instance.setSkipConnectPrompt(true);
            NetworkUtils.setWifiEnabled(connectActivity, false);
            // 打开数据网络
            if (NetworkUtils.setMobileDataEnabled(connectActivity, true)) {
                // The wait flag is set before the receiver is registered, so the first
                // connectivity broadcast counts. The 2500 ms task only warns and does not end the
                // wait.
                waitingNetwork = true;
                registerNetReceiver();
                new Handler().postDelayed(new NetworkTimeoutTask(this), 2500);
            } else {
                // Mobile data could not be enabled. Confirm goes to OpenNetworkClickListener, and
                // cancel goes to RetryClickListener, which retries the saved Wi-Fi.
                hideProgress();
                networkDialog = new CustomerDialog(connectActivity);
                networkDialog
                        .builder()
                        .setTitle(getResources()
                                .getString(R.string.open_network_title))
                        .setMessage(getResources().getString(
                                R.string.open_network_content))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.conform),
                                new OpenNetworkClickListener(this))
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new RetryClickListener(this)).show();
            }
        } else {
            notifyNetState(NET_STATE_CONNECTED);
        }
    }

    public void clearHandler() {
        if (callbackHandler != null) {
            callbackHandler = null;
        }
    }

    public boolean tryConnectWifi(android.os.Handler mHandler) {
        // Returns true when pendingWifi is set after the attempt. It returns false when
        // suppressConnect was set (cleared here) or no SSID is saved.
        boolean processed = false;
        if (suppressConnect) {
            suppressConnect = false;
        } else {
            callbackHandler = mHandler;
            connectPendingWifi(true);
            processed = pendingWifi != null;
        }
        return processed;

    }

    /**
     * Acts only while disconnected and with a saved SSID. Below Android N, it shows progress and,
     * if Wi-Fi is off, asks WifiAdmin to join the saved SSID. From N on, it shows the connect
     * dialog when showDialog is true.
     */
    final void connectPendingWifi(boolean showDialog) {
        if (!connected) {
            if (pendingWifi != null) {
                if (isBelowAndroidN()) {
                    boolean wifiEnabled = wifiAdmin.isWifiEnabled();
                    showProgress(R.string.wifi_tip_connecting);
                    if (!wifiEnabled) {
                        wifiAdmin.connectToSsid(pendingWifi);
                    }
                } else {
                    if (showDialog == true)
                        showConnectDialog();
                }
            }
        }
    }

    public boolean isBelowAndroidN() {
        return ScreenUtils.getSdkVersion() < Build.VERSION_CODES.N;
    }

    // <----------------begin网络状态监听相关代码
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * While startConnect is waiting, any connected mobile or Wi-Fi network ends the wait:
         * progress is hidden, NET_STATE_CONNECTED is sent and the receiver is removed. Broadcasts
         * outside a wait change nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                if (waitingNetwork) {
                    hideProgress();
                    notifyNetState(NET_STATE_CONNECTED);
                    waitingNetwork = false;
                    unregisterNetReceiver();
                }
            }
        }
    }

    private void registerNetReceiver() {
        Log.i("connectDialog", "registerNetReceiver");
        // The null check keeps a second call from registering a second receiver.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetReceiver() {
        unregisterReceiver(networkReceiver);
        // Clearing the field lets registerNetReceiver register anew next time.
        networkReceiver = null;
    }

    private void notifyNetState(int netType) {
        // NET_STATE_FAILED also drops the saved SSID and hides progress. The handler gets one
        // MSG_NET_TYPE message with netTypeKey and is then cleared, so each handler hears at most
        // one report.
        if (netType == NET_STATE_FAILED) {
            pendingWifi = null;
            hideProgress();
        }
        if (callbackHandler != null) {
            Message message = new Message();
            message.what = AppConstants.MSG_NET_TYPE;
            Bundle data = new Bundle();
            data.putInt("netTypeKey", netType);
            message.setData(data);
            callbackHandler.sendMessage(message);
            callbackHandler = null;
        }
    }

    // end--------------网络状态监听相关代码---------------------------------->

    public void openWifiSettings() {
        // Does nothing before any activity has resumed. Below Android N it opens
        // WifiSelectActivity, otherwise the system Wi-Fi settings. FLAG_ACTIVITY_NEW_TASK is
        // needed because startActivity runs on the application context.
        if (getTopActivity() != null) {
            if (CarDvApplication.instance.isBelowAndroidN()) {
                Intent intent = new Intent(getTopActivity(),
                        WifiSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}

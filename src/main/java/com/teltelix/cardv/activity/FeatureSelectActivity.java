/*
 * Home screen with an advertisement carousel, a dashcam entry and a mall entry. onResume decides
 * whether the device counts as registered, using preferences, the netRetry flag or the ZT brand.
 * If it is registered, onResume sends a heartbeat request and listens for Wi-Fi state changes;
 * otherwise it shows the disconnected icons. A tap on the dashcam entry starts an AudioLoadTask,
 * offers a connect-or-local-files dialog, or sends the user to brand selection or registration.
 * The mall entry opens CarDvMallActivity when a network is available and no device is connected;
 * otherwise it asks the application to connect. The deviceConnected and registerStatus fields
 * carry state between these paths.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.ImagePagerAdapter;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.cont.Connect;
import com.teltelix.cardv.entity.ActionImage;
import com.teltelix.cardv.entity.TreeNode;
import com.teltelix.cardv.entity.Images;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.ConfigXmlParser;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.NetworkUtils;
import com.teltelix.cardv.view.CircleFlowIndicator;
import com.teltelix.cardv.view.CustomerDialog;
import com.teltelix.cardv.view.ViewFlow;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.AudioServiceController;

/**
 * 功能选择主页面
 *
 */
public class FeatureSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reacts to connectivity broadcasts. Only while waitingForNetwork is set does it open the mall
     * at the default home page; it then clears the flag and unregisters itself, so one wait leads
     * to one mall launch.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(connectivityManager.TYPE_WIFI);
            // Either the mobile link or the Wi-Fi link being connected counts as online.
            if (mobNetInfo.isConnected() || wifiNetInfo.isConnected()) {
                if (waitingForNetwork) {
                    progressDialog.hide();
                    Intent mallIntent = new Intent(context, CarDvMallActivity.class);
                    mallIntent.putExtra("adWebUrl", AppConstants.getDefaultHomePageUrl());
                    startActivity(mallIntent);
                    waitingForNetwork = false;
                    unregisterNetworkReceiver();
                }
            }
        }
    };

    private final String activityTag = "FeatureSelectActivity";
    /**
     * Set by setDeviceConnected and setDeviceDisconnected. It decides whether a dashcam tap starts
     * AudioLoadTask or shows the connect dialog, and whether a mall tap opens the web page or
     * starts a connection.
     */
    boolean deviceConnected;
    /**
     * Reloaded on every onResume. onPause unregisters the Wi-Fi receiver only when this equals
     * CARDV_REGISTER_OK, which mirrors the registration done in onResume, so the value must not
     * change between the two.
     */
    private String registerStatus = "";
    NetworkChangeReceiver networkReceiver;
    LinearLayout carDvLayout;
    private ImageView statusIcon;
    private ImageView statusRightIcon; // 车机是否已连接标题栏的图标
    private Button weizhangButton;
    private Button locationButton;
    /**
     * adImageSources and adUrls are parallel lists filled by loadAdItems: position i in each
     * belongs to the same banner. adTitles is handed to the pager adapter but is not filled in
     * this class.
     */
    private ArrayList<String> adImageSources = new ArrayList<String>();
    private ArrayList<String> adUrls = new ArrayList<String>();
    private ArrayList<String> adTitles = new ArrayList<String>();
    private ViewFlow adViewFlow;
    private CircleFlowIndicator flowIndicator;
    public boolean adLoopEnabled = true;
    private LinearLayout wheelPressureLayout;
    private LinearLayout bottomMenuLayout;

    private LinearLayout airPurifierLayout;
    private LinearLayout featureMallLayout;
    private ProgressDialog progressDialog;
    private boolean waitingForNetwork;
    private ImageView mallIcon;
    public List<String> menuTitles;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private boolean exitPending;

    int pendingAction = 0;
    Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_select);

        loadAdItems();
        initViews();
        setTitleBarTitle(getResources().getString(R.string.device));
        setupAdFlow();

        // This filter carries only the advert update action. networkReceiver is created here but
        // is registered only through registerNetworkReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltelix.cardv.update.adv");
        networkReceiver = new NetworkChangeReceiver();
        // advUpdateReceiver is registered here and unregistered in onDestroy, so it covers the
        // whole life of the activity. wifiStateReceiver instead follows onResume and onPause.
        registerReceiver(advUpdateReceiver, filter);
        CarDvApplication.instance.setExitFlag(false);

        // A launch that carries a "notification_data" bundle goes straight on to the mall page it
        // names.
        openNotificationUrl();

    }

    private void readConfigFromAssets() {
        try {
            InputStream inStream = this.getAssets().open("allconfig.xml");
            ConfigXmlParser configParser = ConfigXmlParser.getInstance();
            configParser.parse(inStream);
            // The parser is filled from the allconfig.xml asset before these lookups. Any
            // exception from opening or parsing the asset, or from the lookups, is caught below
            // and only printed.
            TreeNode n = configParser.getNode("WIFIAPP_CMD_CAPTURESIZE");
            configParser.getSection("video");
            configParser.getValue("WIFIAPP_CMD_CAPTURESIZE", "PHOTO_SIZE_1M");
            Log.i("node name", n.name);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms of the toast exits. For example, presses at 10000
            // and 11500 differ by 1500, so the second one calls exitAllActivities. A first press,
            // or one more than 2 s later, shows the toast, records the time and consumes the
            // event.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.exit_application, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return eventConsumed;
            }
            // After all activities are closed, the press still falls through to super.onKeyDown.
            CarDvApplication.instance.exitAllActivities(true);
            CarDvApplication.instance.initialized = true;
        }
        eventConsumed = super.onKeyDown(keyCode, event);
        return eventConsumed;
    }

    private void openNotificationUrl() {
        Intent intent = getIntent();
        Bundle notificationInfo = intent.getBundleExtra("notification_data");
        if (notificationInfo != null) {
            // A missing or empty URL falls back to the default home page.
            String url = notificationInfo.getString("noticifation_url");
            Intent malIntent = new Intent(this, CarDvMallActivity.class);
            malIntent
                    .putExtra("adWebUrl", TextUtils.isEmpty(url) ? AppConstants.getDefaultHomePageUrl() : url);
            startActivity(malIntent);
        }

    }

    @Override
    protected void onResume() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        registerStatus = sharedPref.getString("cardv_register", "");
        // Registration is forced to OK when netRetry is set or for the ZT brand. The ZT branch
        // also writes the OK status and an empty hdid to preferences, so later reads of
        // "cardv_register" also see the device as registered.
        if (CarDvApplication.instance.netRetry) {
            registerStatus = Connect.CARDV_REGISTER_OK;
        } else if (BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_ZT) {
            // 视为已注册，并清空hdid
            registerStatus = Connect.CARDV_REGISTER_OK;
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("hdid", "");
            editor.putString("cardv_register", Connect.CARDV_REGISTER_OK);
            editor.commit();
        }
        // Only a registered device gets the heartbeat request and the Wi-Fi receiver.
        if (Connect.CARDV_REGISTER_OK.equals(registerStatus)) {
            requestRegisterStatus();
            registerWifiReceiver();
        } else {
            this.updateConnectionIcons(false);
        }
        updateMallIcon();
        // The audio service is bound here and unbound in onPause, so the two calls stay paired for
        // each resume and pause.
        AudioServiceController.getInstance().bindAudioService(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Connect.CARDV_REGISTER_OK.equals(registerStatus))
            unregisterReceiver(wifiStateReceiver);
        AudioServiceController.getInstance().unbindAudioService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(advUpdateReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with socketErrorInfo set to true from a child screen marks the device
        // disconnected and swaps the icons. Any other result, or a null Intent, leaves the state
        // as it is.
        if (data != null && data.getBooleanExtra("socketErrorInfo", false))
            setDeviceDisconnected();
    }

    public void setDeviceDisconnected() {
        deviceConnected = false;
        updateConnectionIcons(deviceConnected);
    }

    public void setDeviceConnected() {
        deviceConnected = true;
        updateConnectionIcons(deviceConnected);
    }

    /**
     * Registered in registerWifiReceiver only when the device counts as registered.
     */
    private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    private void registerWifiReceiver() {
        // 监听Wifi状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    private final BroadcastReceiver advUpdateReceiver = new FeatureSelectReceiver(this);

    /**
     * 加载广告数据
     */
    final void loadAdItems() {
        // 如果有广告数据就取，否则就用默认的图片
        ActionImage image = CarDvApplication.getInstance().getActionImage();
        adImageSources.clear();
        adUrls.clear();
        // With downloaded advert data there is one banner per image entry; without it the fallback
        // drawable names below are used.
        if (image != null && image.getAdv() != null) {
            List<Images> images = image.getAdv().getImages();
            for (int i = 0; i < images.size(); i++) {
                // A cached file under ADV_DIR is preferred over the remote image address.
                String fileName = AppConstants.ADV_DIR
                        + AppUtils.getFileName(images.get(i).getImage());
                File file = new File(fileName);
                // 看是否有本地图片
                if (file.exists()) {
                    // add(i, ...) acts as an append: both lists were cleared above and each pass
                    // adds one entry, so i always equals the current size.
                    adImageSources.add(i, AppConstants.ADV_DIR
                            + AppUtils.getFileName(images.get(i).getImage()));
                } else {
                    Images ad = images.get(i);
                    adImageSources.add(i, ad.getImage());
                }
                adUrls.add(i, images.get(i).getUrl());

            }

        } else {
            // These are resource-name strings, not resource ids, and they reach the pager adapter
            // as text. netRetry switches them to the landscape variants. The default is one
            // banner, or three when isMultiAdvert is set, and each links to the default home page.
            String drawable1 = "R.drawable.adw1";
            String drawable2 = "R.drawable.adw2";
            String drawable3 = "R.drawable.adw3";
            if (CarDvApplication.instance.netRetry) {
                drawable1 = "R.drawable.adw1_landscape";
                drawable2 = "R.drawable.adw2_landscape";
                drawable3 = "R.drawable.adw3_landscape";
            }
            adImageSources.add(0, drawable1);
            adUrls.add(0, AppConstants.getDefaultHomePageUrl());
            if (BrandConfig.isMultiAdvert()) {
                adImageSources.add(1, drawable2);
                adImageSources.add(2, drawable3);
                adUrls.add(1, AppConstants.getDefaultHomePageUrl());
                adUrls.add(2, AppConstants.getDefaultHomePageUrl());
            }
        }

    }

    /**
     * 初始化广告控件
     */
    @SuppressWarnings("deprecation")
    final void setupAdFlow() {
        // The adapter is built from the lists that loadAdItems filled, so loadAdItems must run
        // first, as it does in onCreate. Banner taps go to FeatureItemClickListener.
        adViewFlow.setAdapter(new ImagePagerAdapter(this, adImageSources, adUrls, adTitles,
                new FeatureItemClickListener(this)).setLoopEnabled(true));
        adViewFlow.setmSideBuffer(adImageSources.size()); // 实际图片张数
        // The mall entry appears only when the home page URL is longer than MIN_URL_LENGTH. onClick
        // applies the same test before opening it.
        if (CarDvApplication.getInstance().getHomePageUrl().length() <= AppConstants.MIN_URL_LENGTH) {
            featureMallLayout.setVisibility(View.GONE);
        } else {
            featureMallLayout.setVisibility(View.VISIBLE);
        }
        adViewFlow.setFlowIndicator(flowIndicator);
        adViewFlow.setTimeSpan(4500);
        // The start position is a multiple of the image count: three banners give 3000 and one
        // banner gives 1000.
        adViewFlow.setSelection(adImageSources.size() * 1000);
        adViewFlow.startAutoFlow();
        adViewFlow.setScrollParent((ScrollView) this.findViewById(R.id.scroll));

    }

    /**
     * 组件初始化
     */
    private void initViews() {
        // Must run after setContentView. The tire-pressure and air-purifier rows are always
        // hidden; the bottom menu is hidden only for the CARCAM brand.
        carDvLayout = (LinearLayout) findViewById(R.id.car_dv);
        carDvLayout.setOnClickListener(this);
        statusIcon = (ImageView) findViewById(R.id.cardv_status_icon);
        statusRightIcon = (ImageView) findViewById(R.id.cardv_status_right);
        wheelPressureLayout = (LinearLayout) findViewById(R.id.wheel_pressure);
        wheelPressureLayout.setOnClickListener(this);
        airPurifierLayout = (LinearLayout) findViewById(R.id.air_purifier);
        wheelPressureLayout.setVisibility(View.GONE);
        airPurifierLayout.setVisibility(View.GONE);

        featureMallLayout = (LinearLayout) findViewById(R.id.feature_mall);
        featureMallLayout.setOnClickListener(this);
        mallIcon = (ImageView) findViewById(R.id.mall_drawable);
        adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait_along));
        progressDialog.setCanceledOnTouchOutside(false);

        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_view);
        if (BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_CARCAM) {
            bottomMenuLayout.setVisibility(View.GONE);
        } else {
            bottomMenuLayout.setVisibility(View.VISIBLE);
        }
        weizhangButton = (Button) findViewById(R.id.weizhang_btn);
        weizhangButton.setOnClickListener(new MallOpenClickListener(this));
        locationButton = (Button) findViewById(R.id.location_btn);
        locationButton.setOnClickListener(new NavigationClickListener(this));
    }

    /**
     * 获取可用地图
     */
    final ArrayList<String> getAvailableMapApps() {
        // Collects display labels for map apps that are found installed, checked by package name
        // in a fixed order. An empty list means none were found.
        ArrayList<String> ret = new ArrayList<String>();
        // 百度 -> com.baidu.BaiduMap
        if (isAppInstalled("com.baidu.BaiduMap"))
            ret.add(this.getResources().getString(R.string.use_baidumap));
        if (isAppInstalled("com.autonavi.minimap"))
            ret.add(this.getResources().getString(R.string.use_gaodemap));
        return ret;
    }

    /**
     * 查看应用是否安装
     *
     * @param uri 包名
     * @return 是否安装
     */
    private boolean isAppInstalled(String uri) {
        // An app counts as installed when its data directory exists under /data/data.
        File file = new File("/data/data/" + uri);
        return file.exists();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_dv:
                // The entry is disabled for 3000 ms, after which EnableButtonRunnable runs, so
                // repeated taps in that window do nothing.
                carDvLayout.setEnabled(false);
                showConnectOptions();
                new Handler().postDelayed(new EnableButtonRunnable(this), 3000);
                break;
            // The web mall opens only when there is a network, no device is connected and the home
            // page URL is longer than MIN_URL_LENGTH; a shorter URL does nothing. With no network,
            // or with a device connected, openMall(false, null) hands the work to the
            // application's startConnect.
            case R.id.feature_mall:
                // 车载商城
                if (NetworkUtils.isNetworkAvailable(context) && deviceConnected == false) {
                    // 车机没连接并且联网
                    String url = CarDvApplication.getInstance().getHomePageUrl();
                    if (url.length() > AppConstants.MIN_URL_LENGTH) {
                        openMall(true, url);
                    }
                } else {
                    // 没网络或已经连接上时统一处理
                    openMall(false, null);
                }
                break;
        }
    }

    /**
     * 功能选择
     */
    private void showConnectOptions() {
        // Registered and connected starts AudioLoadTask. Registered but not connected shows a
        // dialog offering either to connect (NetToggleClickListener) or to browse local files
        // (LocalResourceClickListener). Unregistered sends the TYPE_DEFAULT brand to brand
        // selection and every other brand straight to registration.
        if (Connect.CARDV_REGISTER_OK.equals(registerStatus)) {
            if (deviceConnected == true) {
                new AudioLoadTask(this, this).execute();
            } else {
                new CustomerDialog(this)
                        .builder()
                        .setTitle(getResources().getString(R.string.title_tip))
                        .setMessage(
                                getResources().getString(R.string.select_connect_content))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.select_connect),
                                new NetToggleClickListener(this))
                        .setNegativeButton(getResources().getString(R.string.select_local_files),
                                new LocalResourceClickListener(this)).show();

            }
        } else {
            if (BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_DEFAULT)
                startActivity(new Intent(FeatureSelectActivity.this, SelectBrandActivity.class));
            else
                startActivity(new Intent(FeatureSelectActivity.this, RegisterCarDvActivity.class));
        }
    }

    /**
     * 打开商城
     */
    final void openMall(boolean hasNet, String url) {
        // When hasNet is true, the mall opens at url, or at the default home page if url is empty.
        // When it is false, the application starts a connection with toogleNetHandler.
        if (hasNet) {
            if (progressDialog != null) {
                progressDialog.hide();
            }
            Intent malIntent = new Intent(context, CarDvMallActivity.class);
            malIntent
                    .putExtra("adWebUrl", TextUtils.isEmpty(url) ? AppConstants.getDefaultHomePageUrl() : url);
            startActivity(malIntent);
        } else {
            CarDvApplication.instance.startConnect(this, toogleNetHandler);
        }
    }

    @Override
    public void switchNetResult(int result) {
        // A result of 1 opens the mall at the default home page; any other value only reaches the
        // base class.
        super.switchNetResult(result);
        if (result == 1) {
            Intent mallIntent = new Intent(context, CarDvMallActivity.class);
            mallIntent.putExtra("adWebUrl", AppConstants.getDefaultHomePageUrl());
            startActivity(mallIntent);
        }
    }

    /**
     * 注册网络广播
     */
    private void registerNetworkReceiver() {
        // Pairs with unregisterNetworkReceiver. The receiver also unregisters itself after it
        // opens the mall.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * 请求连接状态
     */
    final void requestRegisterStatus() {
        // The heartbeat reply is handled by a FeatureStatusCallback built with this activity.
        NetworkManager.enqueueRequest(this, AppConstants.HEARTBEAT_URL,
                new FeatureStatusCallback(this));

    }

    /**
     * 更新连接状态图标
     */
    void updateConnectionIcons(boolean isConnected) {
        // The row icon and the title-bar icon always change together.
        if (isConnected) {
            statusIcon.setImageResource(R.drawable.tachograph_connect);
            statusRightIcon.setImageResource(R.drawable.cardv_connect);
        } else {
            statusIcon.setImageResource(R.drawable.tachograph_disconnect);
            statusRightIcon.setImageResource(R.drawable.cardv_disconnect);
        }
    }

    private void updateMallIcon() {
        // The mall icon is set to the connected image on every resume, whatever the connection
        // state.
        mallIcon.setImageResource(R.drawable.mall_connect);
    }

}

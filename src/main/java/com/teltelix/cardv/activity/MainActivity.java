/*
 * Splash screen that shows the app version, checks a server for a newer APK and then moves on to
 * the next screen after a delay. onCreate clears or creates the APK cache folder and calls
 * showVersionAndCheckUpdate, which either requests version info or goes straight to delayGotoMain.
 * The version request arms a 3-second versionTimeout on the static handler, and parseVersionInfo
 * cancels it. It then shows the update dialog, continues to delayGotoMain, or posts MSG_ERROR.
 * When CarDvApplication's netRetry is set, the check is skipped and the back key and audio service
 * binding follow the rules for a normal screen.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.DefaultRetryPolicy;
import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.HttpRequestHelper;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.view.CustomerDialog;

import java.io.File;

import org.json.JSONObject;
import org.videolan.vlc.AudioServiceController;

public class MainActivity extends BaseActivity implements com.amap.api.location.AMapLocationListener {
	/**
	 * Time of the last back press in milliseconds, used for the two-press exit window in
	 * onKeyDown.
	 */
	private long mLastBackTime = 0;
	// 版本检查请求超时后执行
	private Runnable versionTimeout = new VersionCheckTimeoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		logoImg = (ImageView) findViewById(R.id.logo_img);
		int res_id = 0;
		// With netRetry set, res_id stays 0; otherwise the logo uses the homepage image, or the
		// splash image for Lenovo builds.
		if (!CarDvApplication.instance.netRetry) {
			res_id = R.drawable.homepage;
			if (BrandConfig.isLenovo()) {
				res_id = R.drawable.splash;
			}
		}
		logoImg.setImageResource(res_id);
		// The handler is static and must exist before showVersionAndCheckUpdate runs, because
		// requestVersionInfo and delayGotoMain both post to it.
		handler = new MainHandler(this);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// The flag defaults to true, so only the first launch takes this branch. That launch
		// deletes the old APK cache and does not recreate the folder; the next launch creates it.
		if (settings.getBoolean("cardv_install", true)) {
			// 第一次初始化app，首先删除之前的缓存文件
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("cardv_install", false);
			editor.commit();
			File file = new File(AppConstants.APK_DIR);
			if (file.exists()) {
				deleteFile(file);
			}
		} else {
			// app创建文件夹缓存
			File file = new File(AppConstants.APK_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		/* 检查服务器版本号 */
		showVersionAndCheckUpdate();
	}

	private static final String TAG = "MainActivity";
	/**
	 * Normal splash delay in milliseconds; delayGotoMain uses 10 ms instead after a return from
	 * the installer.
	 */
	private static final long SHORT_DELAY = 1200;
	private ImageView logoImg;
	private static final String PREFS_NAME = "first_pref";
	/**
	 * What codes for handler messages; parseVersionInfo posts MSG_ERROR.
	 */
	static final int MSG_SHOW_UPDATE = 1;
	static final int MSG_ERROR = 2;
	static final int MSG_DOWNLOAD_FAILED = 3;

	static Handler handler;

	/**
	 * The most recently created MainActivity, set in onCreate and returned by getInstance.
	 */
	static MainActivity instance;
	// Free space on the camera's card, written by the storage screen
	int freeStorage;

	static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Set by installApk so that onResume knows the activity is coming back from the package
	 * installer.
	 */
	private boolean installing;
	private TextView versionName;

	static boolean streamLoadStarted = false;
	static final Callback callback = new StartRecordingCallback();
	private com.amap.api.location.LocationManagerProxy aMapLocManager;
	String downloadUrl;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With netRetry, the first back press shows a toast and records the time, and a second
		// press within 2000 ms exits all activities and sets initialized. Without netRetry, back
		// is consumed so the splash cannot be left during the check.
		if (CarDvApplication.instance.netRetry) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if ((System.currentTimeMillis() - mLastBackTime) > 2 * 1000) {
					Toast.makeText(this, R.string.exit_application, Toast.LENGTH_SHORT).show();
					mLastBackTime = System.currentTimeMillis();
				} else {
					CarDvApplication.instance.exitAllActivities(true);
					CarDvApplication.instance.initialized = true;
					return super.onKeyDown(keyCode, event);
				}
				return true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cn.jpush.android.api.JPushInterface.onResume(this);
		if (installing) {
			/* 如果是从安装应用程序返回的，直接跳到下个界面 */
			delayGotoMain(false);
		}
		if (CarDvApplication.instance.netRetry) {
			AudioServiceController.getInstance().bindAudioService(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cn.jpush.android.api.JPushInterface.onPause(this);
		if (CarDvApplication.instance.netRetry) {
			AudioServiceController.getInstance().unbindAudioService(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void showVersionAndCheckUpdate() {
		versionName = (TextView) findViewById(R.id.version_textview);
		String latestVer = getString(R.string.version_name) + getVersionName();
		versionName.setText(latestVer);

		// netRetry resets streamLoadStarted and continues after 1200 ms, the default brand
		// requests version info, and any other brand skips the check.
		if (CarDvApplication.instance.netRetry) {
			streamLoadStarted = false;
			delayGotoMain(true);
		} else {
			if (BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_DEFAULT) {
				requestVersionInfo();
			} else {
				// 定制的版本直接进入主界面
				delayGotoMain(true);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		aMapLocManager.destroy();
	}

	public void loadStreamAsync() {
		new AudioServiceInitTask(this, this).execute();
	}

	public void checkOnlineStatus() {
		NetworkManager.enqueueRequest(MainActivity.this, AppConstants.HEARTBEAT_URL, new NetworkStatusCallback(this));
	}

	/**
	 * Returns 0 if the package lookup throws, so any server versionCode above 0 then counts as
	 * newer.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pkg.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string on failure, so the version label then shows only its prefix.
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pkg.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Recursive: a directory's children are deleted before the directory itself.
	 */
	private void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
				file.delete(); // 删除文件夹
			}
		} else {
			System.out.println("所删除的文件不存在");
		}
	}

	private void requestVersionInfo() {
		String apkName;
		// The endpoint name becomes "lenovo_apk" or "pub_apk", appended to APK_DOWNLOAD_BASE.
		if (BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_LENOVO) {
			apkName = "lenovo";
		} else {
			apkName = "pub";
		}

		apkName += "_apk";
		// The 3-second timeout is armed before the request; parseVersionInfo removes it, so it
		// only fires if no response is handled in time. The retry policy gives a 1000 ms initial
		// timeout, one retry and a backoff multiplier of 1.
		handler.postDelayed(versionTimeout, 3 * 1000);

		HttpRequestHelper.getStringRequest(MainActivity.this, AppConstants.APK_DOWNLOAD_BASE + apkName,
				new VersionInfoCallback(this)).setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1));
	}

	void parseVersionInfo(String response) {
		if (handler != null)
			handler.removeCallbacks(versionTimeout);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jb = new JSONObject(response);
				String versionCode = jb.getString("versionCode");
				int currentVersionCode = getVersionCode();
				// The server code is parsed as a float and compared with the installed int code.
				// For example, "12" against 11 opens the update dialog, and "11" against 11
				// continues to the main screen. A missing key or a non-numeric value lands in the
				// catch and posts MSG_ERROR.
				if (Float.parseFloat(versionCode) > currentVersionCode) {
					downloadUrl = jb.getString("url");
					showUpdateDialog();
				} else {
					/*
					 * 没有升级更新，直接到主界面
					 */

					delayGotoMain(true);
				}
			} catch (Exception e) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_ERROR;
					handler.sendMessage(msg);
				}
			}
		} else {
			// An empty or null response also posts MSG_ERROR instead of continuing.
			if (handler != null) {
				Message msg = new Message();
				msg.what = MSG_ERROR;
				handler.sendMessage(msg);
			}
		}

	}

	final void showUpdateDialog() {
		CustomerDialog dialog = new CustomerDialog(this);
		// Not cancelable, so the user has to choose either update or skip.
		dialog.builder().setTitle(getResources().getString(R.string.title_tip))
				.setMessage(getResources().getString(R.string.check_update_info)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.update_conform), new UpdateConfirmClickListener(this))
				.setNegativeButton(getResources().getString(R.string.skip_version), new MainDownloadCancelClickListener(this)).show();

	}

	protected void downloadApk(String urlStr) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		// Horizontal, non-cancelable progress dialog; ApkDownloadThread receives it along with the
		// URL.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.download_new_apk));
		pd.setCancelable(false);
		pd.show();

		// 开启一个新线程下载
		new ApkDownloadThread(this, urlStr, pd).start();

	}

	// 安装apk
	protected void installApk(File file) {
		// Set before the installer starts so that onResume moves on after only 10 ms when the user
		// returns.
		installing = true;
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * resetDelay true waits SHORT_DELAY (1200 ms), false waits 10 ms; either way SplashLaunchTask
	 * is posted on the shared handler.
	 */
	void delayGotoMain(boolean resetDelay) {
		long delay = SHORT_DELAY;
		if (!resetDelay) {
			delay = 10;
		}
		handler.postDelayed(new SplashLaunchTask(this), delay);
	}
}

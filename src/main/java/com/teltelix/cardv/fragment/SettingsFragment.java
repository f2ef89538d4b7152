/*
 * Builds the settings screen for the connected camera and turns its rows and switches into device
 * requests. On each resume it reads the SSID, registers the record-state receiver and requests the
 * device status, which SettingsStatusCallback parses into deviceSettings, CameraState and the
 * switches. Motion detection, audio, reset and Wi-Fi name changes show a non-cancelable progress
 * dialog and go through NetworkManager.stopRecording, whose callback sends the command; for audio,
 * motion and reset a result callback then hides the dialog and handles the reply. Other rows open
 * their own activities, and the package-private fields are shared with the listeners and callbacks
 * in this package.
 */
package com.teltelix.cardv.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.AboutUsActivity;
import com.teltelix.cardv.activity.CapturePicSizeActivity;
import com.teltelix.cardv.activity.CyclicTimeActivity;
import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.activity.GSensorActivity;
import com.teltelix.cardv.activity.MainSlidingActivity;
import com.teltelix.cardv.activity.StorageCapacityActivity;
import com.teltelix.cardv.activity.VideoQualityActvity;
import com.teltelix.cardv.activity.WifiPassWordActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.DeviceSettings;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.view.CustomerDialog;
import com.teltelix.cardv.view.SwitchView;

public class SettingsFragment extends Fragment implements View.OnClickListener{

	/**
	 * Last SSID read by getWifiSsid; it keeps its value when a later read fails and is null until
	 * the first success.
	 */
	String wifiName;
	
	private final BroadcastReceiver deviceStateReceiver = new WifiStateReceiver(this);
	
	private Button exitButton;
	private Button unbindButton;
	private ImageView returnButton;

	/**
	 * Created lazily by requestSettings and filled by SettingsStatusCallback; it must exist before
	 * a status reply arrives.
	 */
	DeviceSettings deviceSettings;
	
	/**
	 * Package-private so the result and status callbacks can set their states.
	 */
	SwitchView motionSwitch;
	SwitchView recordSwitch;
	SwitchView audioSwitch;
	
	SwitchView downloadSwitch;
	/**
	 * Preference key under which the large-file download choice is stored.
	 */
	public static final String downloadBigFileKey = "download_big_file";
	
	private TextView storageText;
	private TextView videoQualityText;
	private TextView cyclicTimeText;
	private TextView captureSizeText;
	private TextView gSensorText;
	private TextView wifiNameText;
	private TextView wifiPasswordText;
	private TextView parkDetectionText;
	private LinearLayout wifiNameLayout;
	/**
	 * DeviceVersionCallback writes the device version here.
	 */
	TextView helpText;
	/**
	 * Shared with WifiNameTextWatcher: lastText is set before each edit, and the selection bounds
	 * are set after it.
	 */
	CharSequence lastText;
	int selectionStart;
	int selectionEnd;
	private final int maxLength = 32;
	
	private BroadcastReceiver recordStateReceiver;
	/**
	 * Shared by the device-change methods, which show it, and their result callbacks, which hide
	 * it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Held so WifiNameTextWatcher can reach the dialog's edit text.
	 */
	CustomerDialog wifiNameDialog;
	NetworkInfo networkInfo;
	IntentFilter intentFilter;
	/**
	 * An UploadResultHandler; ResetResultCallback posts the delayed settings reload on it.
	 */
	Handler handler;
	boolean dataLoaded = false;	// 是否加载了配置项
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_settings,container,false);
		
		// initViews must run before onResume, which registers the recordStateReceiver created at
		// its end; onCreateView precedes onResume in the fragment lifecycle.
		initViews(rootView);
		
		setupViews();
		
		return rootView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		wifiNameText.setText(getWifiSsid());
		// Registered here and unregistered in onPause so each registration is paired;
		// unregistering a receiver that is not registered throws.
		registerRecordReceiver();
		
		// Reset before the request so dataLoaded reflects only this resume's status reply.
		dataLoaded = false;
		requestSettings(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(recordStateReceiver);
	}
	
	/**
	 * 初始化组件
	 */
	public void initViews(View view){
		storageText = (TextView) view.findViewById(R.id.tv_rongliang);
		storageText.setOnClickListener(this);
		videoQualityText = (TextView) view.findViewById(R.id.tv_shipinzl);
		videoQualityText.setOnClickListener(this);
		cyclicTimeText = (TextView) view.findViewById(R.id.cyclic_time);
		cyclicTimeText.setOnClickListener(this);
		captureSizeText = (TextView) view.findViewById(R.id.capture_pic_size);
		captureSizeText.setOnClickListener(this);
		gSensorText = (TextView) view.findViewById(R.id.mv_gensor);
		gSensorText.setOnClickListener(this);
		wifiNameText = (TextView) view.findViewById(R.id.wifi_name);
		wifiNameLayout = (LinearLayout) view.findViewById(R.id.wifi_name_line);
		wifiNameLayout.setOnClickListener(this);
		wifiPasswordText = (TextView) view.findViewById(R.id.wifi_password);
		wifiPasswordText.setOnClickListener(this);
		helpText = (TextView) view.findViewById(R.id.tv_help);
		helpText.setOnClickListener(this);
		
		// helpText is assigned above because DeviceVersionCallback writes the version into it.
		requestDeviceVersion();
		
		returnButton = (ImageView) view.findViewById(R.id.ibtn_return);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.wait_along));
		// Not cancelable, so it stays on screen until a result callback hides it.
		progressDialog.setCancelable(false);
		
		returnButton.setOnClickListener(this);

		audioSwitch = (SwitchView) view.findViewById(R.id.check_audio);
		audioSwitch.setOnStateChangedListener(new AudioSwitchListener(this));
		
		recordSwitch = (SwitchView) view.findViewById(R.id.record_switch);
		// The starting position comes from the cached CameraState.recording.
		boolean recording = CameraState.getInstance().recording;
		// 4 为打开状态，1 为关闭状态
		recordSwitch.setState(recording ? SwitchView.STATE_SWITCH_ON : SwitchView.STATE_SWITCH_OFF);
		recordSwitch.setOnStateChangedListener(new RecordSwitchListener(this));
		
		motionSwitch = (SwitchView) view.findViewById(R.id.motion_detection);
		motionSwitch.setOnStateChangedListener(new ModeSwitchListener(this));
		
		parkDetectionText = (TextView) view.findViewById(R.id.park_detection);
		parkDetectionText.setOnClickListener(this);		
		// The park detection row appears only when CameraState.parkLevel is zero or more.
		if(CameraState.getInstance().parkLevel >= 0){
			parkDetectionText.setVisibility(View.VISIBLE);
		}else{
			parkDetectionText.setVisibility(View.GONE);
		}
		
		downloadSwitch = (SwitchView) view.findViewById(R.id.check_download);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Reads as on when the preference has never been written.
		boolean selected = pref.getBoolean(downloadBigFileKey, true);
		downloadSwitch.setState(selected ? SwitchView.STATE_SWITCH_ON : SwitchView.STATE_SWITCH_OFF);
		downloadSwitch.setOnStateChangedListener(new BigFileSwitchListener(this));
		
		exitButton = (Button) view.findViewById(R.id.btn_tuchu);
		exitButton.setOnClickListener(this);
		unbindButton = (Button) view.findViewById(R.id.btn_jiechu);
		unbindButton.setOnClickListener(this);
		if(BrandConfig.getInstance().getBrand() == BrandConfig.TYPE_ZT){
			unbindButton.setVisibility(View.GONE);
		}
		
		// Both are created last; onResume registers the receiver, and reset results post on the
		// handler.
		recordStateReceiver = new RecordStateReceiver(this);
		handler = new UploadResultHandler(this);
	}
	
	/**
	 * 初始化组件的各种设置
	 */
	public void setupViews(){
		
	}
	
	@Override
	public void onClick(View view) {
		// These stay 0 for the storage row when no ResGroupFragment is available.
		int photoCount = 0;
		int videoCount = 0;
		Intent intent;
		switch (view.getId()) {
		case R.id.ibtn_return:
			MainSlidingActivity activity = (MainSlidingActivity) getActivity();
			if(activity != null){
				activity.showContent();
			}
			break;
		case R.id.btn_jiechu:
			showUnbindDialog();
			break;
		case R.id.btn_tuchu:
			showResetDialog();
			break;
		case R.id.tv_shipinzl:
			intent = new Intent(getActivity(),VideoQualityActvity.class);
			startActivity(intent);
			break;
		case R.id.wifi_password:
			intent = new Intent(getActivity(),WifiPassWordActivity.class);
			Bundle bundle = new Bundle();
			// The Wi-Fi password screen receives the current SSID under wifiNameKey.
			bundle.putString("wifiNameKey", getWifiSsid());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_rongliang:
			// Photo and video counts come from the main activity's resource group fragment and are
			// passed to StorageCapacityActivity as photo_num and video_num.
			ResGroupFragment group = ((MainSlidingActivity)getActivity()).getResGroupFragment();
			if(group != null){
				photoCount = group.getPhotoCount();
				videoCount = group.getVideoCount();
			}
			intent = new Intent(getActivity(),StorageCapacityActivity.class);
			intent.putExtra("photo_num", photoCount);
			intent.putExtra("video_num", videoCount);
			startActivity(intent);
			break;
		case R.id.mv_gensor:
			intent = new Intent(getActivity(),GSensorActivity.class);
			startActivity(intent);
			break;
		case R.id.wifi_name_line:
			// Builds a non-cancelable dialog with the current SSID as its message. Confirm goes to
			// WifiNameConfirmListener, and every edit passes through WifiNameTextWatcher, which
			// reads wifiNameDialog, so the field is assigned before show.
			wifiNameDialog = new CustomerDialog(getActivity(), new CustomerDialogCallback(this)).builder().setTitle(getResources().getString(R.string.wifi_name))
			.setMessage(getWifiSsid())
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.conform), new WifiNameConfirmListener(this))
			.setNegativeButton(getResources().getString(R.string.cancel) , new WifiDialogCancelListener(this))
			.setInputListener(new WifiNameTextWatcher(this));
			wifiNameDialog.show();
			break;
		case R.id.cyclic_time:
			intent = new Intent(getActivity(),CyclicTimeActivity.class);
			startActivity(intent);
			break;
		case R.id.capture_pic_size:
			intent = new Intent(getActivity(), CapturePicSizeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_help:
			intent = new Intent(getActivity(),AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.park_detection:
			// Park detection reuses GSensorActivity with the parkDetection extra set to true.
			intent = new Intent(getActivity(), GSensorActivity.class);
			intent.putExtra("parkDetection", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 接触绑定对话框
	 */
	private void showUnbindDialog(){
		// Cancelable confirmation; only the positive button leads to unbindDevice.
		new CustomerDialog(getActivity()).builder().setTitle(getResources().getString(R.string.tip))
		.setMessage(getResources().getString(R.string.query_jiechu))
		.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.conform), new UnbindConfirmListener(this))
		.setNegativeButton(getResources().getString(R.string.cancel) , new UnbindCancelListener(this))
		.show();
	}
	
	/** 解除绑定，然后跳转到连接界面 */
	final void unbindDevice(){
		// Setting hdid and cardv_register to empty strings forgets the bound device; commit writes
		// synchronously before the next screen starts.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putString("hdid", ""); // 将保存的hdid置为空值
		editor.putString("cardv_register", ""); // 将保存的注册号置为空值
		editor.commit();
		CarDvApplication.getInstance().setSkipConnectPrompt(true);
		// 停止下载文件的服务
		CarDvApplication.getInstance().stopDownloadService();
		// 跳转到连接界面
		Intent intent = new Intent(getActivity(),FeatureSelectActivity.class);
		startActivity(intent);
		Toast.makeText(getActivity(), getResources().getString(R.string.jiechu_success), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 注册录像和拍照
	 */
	private void registerRecordReceiver(){
		// Only broadcasts with the action recordState reach recordStateReceiver.
		IntentFilter filter = new IntentFilter("recordState");
		getActivity().registerReceiver(recordStateReceiver, filter);
	}
	
	/**
	 * 获取设备版本信息
	 */
	private void requestDeviceVersion(){
		// DeviceVersionCallback parses the reply into helpText.
		NetworkManager.enqueueRequest(getActivity(),AppConstants.VERSION_INFO_URL, new DeviceVersionCallback(this));
	}
	
	void requestSettings(Context context) {
		// Created once and then reused, so values from an earlier status reply stay until
		// overwritten; SettingsStatusCallback writes into it without a null check.
		if (deviceSettings == null) {
			deviceSettings = new DeviceSettings();
		}
		
		// Called on each resume and again one second after a successful reset.
		NetworkManager.enqueueRequest(context, AppConstants.STATUS_URL, new SettingsStatusCallback(this));
	}

	public void setRecordMode(int mode) {
		// device command here
		String url = AppConstants.SET_RECORD_MODE_CMD + mode;
		NetworkManager.enqueueRequest(getActivity(), url, new JsonResponseCallback(this));
	}
	
	public void setMotionDetection(int mode){
		// Motion detection state lives in CameraState.motionDetection, where the device reports 1 for
		// on.
		if(mode == CameraState.getInstance().motionDetection){
			// 如果下位机传回来的是跟改变之前的值一致的，不需要发送改变请求
			return;
		}
		
		// Reached only for a real change, e.g. mode 1 while CameraState.motionDetection is 0; an
		// equal value sends nothing and shows no dialog.
		progressDialog.show();
		
		// send request here
		NetworkManager.stopRecording(new MotionDetectionCallback(this, mode));
	}

	void setAudioRecording(int mode) {
		// Unlike setMotionDetection there is no equality check, so every call sends a command;
		// AudioSwitchCallback sends SET_AUDIO_CMD with the mode once stopRecording calls it back.
		progressDialog.show();

		NetworkManager.stopRecording(new AudioSwitchCallback(this, mode));
	}

	/**
	 * Shared failure toast for the audio and motion result callbacks.
	 */
	final void showModifyFailed() {
		Toast.makeText(getActivity(), getResources().getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
	}

	private void showResetDialog(){
		// Confirming calls resetSystem; cancelling goes to ResetCancelListener.
		new CustomerDialog(getActivity()).builder().setTitle(getResources().getString(R.string.tip))
		.setMessage(getResources().getString(R.string.system_rest_alert))
		.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.conform), new ResetConfirmListener(this))
		.setNegativeButton(getResources().getString(R.string.cancel) , new ResetCancelListener(this))
		.show();
	}
	
	final void resetSystem() {
		// send request here.
		progressDialog.show();
		// Chain: stopRecording, then ResetCallback sends RESET_SYSTEM, then ResetResultCallback
		// hides the dialog and, on success, has ResetDelayedRunnable reload settings after 1000
		// ms.
		NetworkManager.stopRecording(new ResetCallback(this));
	}
	
	/**
	 * 发送改变wifi名字的命令
	 */
	void setWifiName(String wifiName){
		// The new name is passed to WifiNameCallback, which stopRecording calls back.
		progressDialog.show();
		
		// device command here
		NetworkManager.stopRecording(new WifiNameCallback(this, wifiName));
	}
	
	void requestWifiReconnect(Context context) {
		// WifiConnectCallback handles the reply.
		NetworkManager.enqueueRequest(context, AppConstants.RECONNECT_WIFI_URL, new WifiConnectCallback(this));
	}
	
	/**
	 * 获取wifi连接的名字
	 */
	private String getWifiSsid(){
		WifiManager mWifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifi.getConnectionInfo();//得到连接信息
		
		// Every double quote is stripped, so an SSID reported as "MyCam" becomes MyCam; with no
		// connection info, or if reading it throws, the cached wifiName is returned unchanged
		// (null before any success).
		if(info != null){
			try {
				// 这句代码为什么尽然抛出异常?
				wifiName =  info.getSSID().replaceAll("\"", "");
			} catch (Exception e) {
				
			}
		}
		return wifiName;
	}
	
	/**
	 * 处理接收到的信息
	 */
	void handleState(int msgID){
		switch (msgID) {
		default:
			break;
		}
	}

}

/*
 * Shows one local image file, whose path comes in the "imgUrl" extra, and lets the user share or
 * delete it. initViews decodes the file into a Bitmap that only gates the share tap, and gives the
 * same path as a file URI to Universal Image Loader for display. A share tap calls
 * CarDvApplication.startConnect with toogleNetHandler, and shareImage opens the ShareSDK one-key
 * share screen when switchNetResult gets status 1. After an onStop, each resume calls
 * tryConnectWifi with the same handler.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.NetworkUtils;
import com.teltelix.cardv.view.CustomerDialog;
import com.teltelix.cardv.view.touchImageView.TouchImageView;

public class LocalPhotoViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Inflated once in onCreate before initViews, which finds all its views inside it, so that
	 * order must hold.
	 */
	View rootView;
	private ImageView photoView;
	private ImageView shareButton;
	private ImageView deleteButton;
	/**
	 * Null when decodeFile could not read the path, and a share tap then only shows a toast;
	 * recycled in onDestroy.
	 */
	Bitmap bitmap;

	public static final String IMG_URL_EXTRA = "imgUrl";
	public static final String PHOTO_NAME_EXTRA = "photo_name";
	String imageUrl = "";
	String photoName;
	/**
	 * Set only when ensureNetworkThenShare has turned mobile data on; NetworkReceiver acts only
	 * while it is true.
	 */
	boolean waitingForNetwork = false;
	private CustomerDialog networkDialog;
	private NetworkReceiver networkReceiver;
	private CustomerDialog connectDialog;
	/**
	 * Set before unregisterReceiver so a repeat call skips it, since unregistering a receiver
	 * twice throws IllegalArgumentException.
	 */
	private boolean receiverUnregistered = false;
	private boolean stoppedBefore = false;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_localpicview, null);
		setContentView(rootView);
		initViews();
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.tupian));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wait_along));
		progressDialog.setCanceledOnTouchOutside(false);
		networkReceiver = new NetworkReceiver();
		connectDialog = new CustomerDialog(this).builder()
				.setTitle(getResources().getString(R.string.title_tip))
				.setMessage(getResources().getString(R.string.select_connect_content))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.select_connect),
						new PhotoViewConnectClickListener(this))
				.setNegativeButton(getResources().getString(R.string.cancel),
						new PhotoNetCloseClickListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check prevents a second recycle; recycling frees the pixel memory at once
		// rather than at a later collection.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// False on the first resume after onCreate; true when the user comes back after the screen
		// was stopped, for example behind the share screen.
		if (stoppedBefore) {
			CarDvApplication.instance.tryConnectWifi(toogleNetHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		stoppedBefore = true;
	}

	public void initViews() {
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			imageUrl = data.getString(IMG_URL_EXTRA);
			photoName = AppUtils.getFileName(imageUrl);
		}
		photoView = (TouchImageView) rootView.findViewById(R.id.localpic);
		shareButton = (ImageView) rootView.findViewById(R.id.local_shared);
		deleteButton = (ImageView) rootView.findViewById(R.id.local_imgdel);
		// A null options argument decodes at full size; decodeFile returns null rather than
		// throwing when the file is missing or not an image.
		bitmap = BitmapFactory.decodeFile(imageUrl, null);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// RGB_565 stores two bytes per pixel instead of four, so a 1920 by 1080 image takes about
		// 4.1 MB rather than 8.3 MB; the default photo shows while loading and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imageUrl),
				photoView, options);
	}

	/**
	 * Acts only while CarDvApplication reports a connection: it switches Wi-Fi off and mobile data
	 * on, then either waits for a connectivity broadcast plus a 2500 ms delayed
	 * NetworkOpenRunnable, or, if mobile data could not be enabled, hides the progress dialog and
	 * asks the user through a dialog.
	 */
	private void ensureNetworkThenShare() {
		if (CarDvApplication.instance.isConnected()) {
			CarDvApplication.instance.setSkipConnectPrompt(true);
			NetworkUtils.setWifiEnabled(this, false);
			boolean enabled = NetworkUtils.setMobileDataEnabled(this, true);
			if (enabled) {
				waitingForNetwork = true;
				registerNetworkReceiver();
				// The runnable fires after 2.5 seconds whether or not a connectivity broadcast has
				// arrived by then.
				new Handler().postDelayed(new NetworkOpenRunnable(this), 2500);
			} else {
				if (progressDialog != null) {
					progressDialog.hide();
				}
				networkDialog = new CustomerDialog(this);
				networkDialog
						.builder()
						.setTitle(getResources().getString(R.string.open_network_title))
						.setMessage(getResources().getString(R.string.open_network_content))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.conform),
								new NetworkConfirmClickListener(this))
						.setNegativeButton(getResources().getString(R.string.cancel),
								new PhotoViewNoOpClickListener(this)).show();
			}

		}

	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null && !receiverUnregistered) {
			receiverUnregistered = true;
			unregisterReceiver(networkReceiver);
		}
	}

	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager systemService = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mob = systemService.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = systemService
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean networkOpened = mob.isConnected()
					|| wifi.isConnected();
			if (networkOpened && waitingForNetwork) {
				progressDialog.hide();
				// Unregistering here means later broadcasts are ignored, so the dialog is hidden
				// once per registration.
				unregisterNetworkReceiver();
			}
		}
	}

	final void shareImage() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setSilent(false);
		// 指定路径
		oks.setImagePath(imageUrl);
		oks.setShareContentCustomizeCallback(new ShareCustomizeCallback(this));
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void switchNetResult(int status) {
		super.switchNetResult(status);
		// Only status 1 opens the share screen; other values get the base class handling alone.
		if (status == 1) {
			shareImage();
		}
	}

	private void showToast(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT)
				.show();
	}

	private void showConnectDialog() {
		if (!CarDvApplication.instance.isConnected() && !CarDvApplication.instance.connectPromptShown) {
			connectDialog.show();
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_shared:
			if (bitmap == null) {
				Toast.makeText(this, getResources().getString(R.string.share_image_notexit), Toast.LENGTH_SHORT).show();
			} else {
				// Cleared so that the next resume reconnects only if a stop follows this tap.
				stoppedBefore = false;
				CarDvApplication.instance.startConnect(this, toogleNetHandler);
			}
			break;
		case R.id.local_imgdel:
			// Nothing is deleted on the tap itself; deletion is left to the confirm button's
			// PhotoDeleteClickListener.
			new CustomerDialog(this)
					.builder()
					.setTitle(getResources().getString(R.string.delete_pic_title))
					.setMessage(getResources().getString(R.string.delete_pic_content))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.conform),
							new PhotoDeleteClickListener(this))
					.setNegativeButton(getResources().getString(R.string.cancel),
							new PhotoViewPlaceholderClickListener(this)).show();
			break;
		default:
			break;
		}
	}

}

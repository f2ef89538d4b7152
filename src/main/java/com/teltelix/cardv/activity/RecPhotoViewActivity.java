/*
 * Shows one camera photo, given by the "imgPath" and "imgPos" extras, with buttons to save it
 * locally and to delete it. initViewsAndLoad takes fileName from the path and loads the image
 * through ImageLoader, both into the zoomable view and to PhotoLoadListener. Save runs
 * saveRunnable on a new thread behind a progress dialog, and saveBitmapToFile writes a bitmap as
 * JPEG into PHOTO_DIR. Delete first asks for confirmation through CustomerDialog. shareImage sends
 * the image at sharePath through ShareSDK's one-key share screen.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.view.CustomerDialog;
import com.teltelix.cardv.view.touchImageView.TouchImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RecPhotoViewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView photoView;
	private ImageView returnButton;
	private ImageView downloadButton;
	private ImageView deleteButton;
	String imagePath;
	int imagePosition;
	String fileName;
	String sharePath;
	Bitmap returnedBitmap;
	ProgressDialog progressDialog;
	ProgressDialog saveProgressDialog;
	boolean isSaving;
	private View rootView;
	/**
	 * Runs on a worker thread started from the download button in onClick.
	 */
	private Runnable saveRunnable = new RecPhotoStoreRunnable(this);

	Handler handler = new RecPhotoStoreHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_onlinepicview, null);
		setContentView(rootView);
		initViewsAndLoad();

		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.tupian));
	}

	/** 填充layout，初始化试图，加载信息 */
	public void initViewsAndLoad() {
		Bundle extras = getIntent().getExtras();
		imagePath = extras.getString("imgPath");
		imagePosition = extras.getInt("imgPos");

		int position = imagePath.lastIndexOf('/');
		fileName = imagePath.substring(position + 1);
		photoView = (TouchImageView) rootView.findViewById(R.id.chakantu);
		downloadButton = (ImageView) rootView.findViewById(R.id.iv_imgdown);
		deleteButton = (ImageView) rootView.findViewById(R.id.iv_imgdel);

		downloadButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// 使用UniversalImageLoader加载图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo)

				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Two loads: one hands the image to PhotoLoadListener, the other displays it in photoView
		// with the options built above. RGB_565 uses 2 bytes per pixel instead of 4.
		ImageLoader.getInstance().loadImage(imagePath, new PhotoLoadListener(this));
		ImageLoader.getInstance().displayImage(imagePath, photoView, options);

	}

	private void shareImage() {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setSilent(true);
		oks.setImagePath(sharePath);// 确保SDcard下面存在此张图片

		oks.setShareContentCustomizeCallback(new ShareImageCustomizer(this));

		// 启动分享GUI
		oks.show(this);
	}

	// 把读到的字节数存放入内存中,再转化占字节数组.
	public static byte[] readStreamToBytes(InputStream inStream) throws Exception {
		// 创建一个内存输出流对象.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// 把在流中读到的字节数保存到内存中,再拷贝到占字节数组中.
		byte[] buffer = new byte[1024];
		// Copies in 1024-byte chunks until read returns -1; both streams are closed before the
		// bytes are returned.
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// 关闭流
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	// 把url路径的图片转换为输入流,
	public InputStream openUrlStream(String path) throws Exception {
		// 创建url
		URL url = new URL(path);
		// 打开url连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置超时
		conn.setConnectTimeout(5 * 1000);
		// 设置请求方式
		conn.setRequestMethod("GET");
		// 读取服务器的数据,返回输入流.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// Any status other than 200 returns null, so callers must check the result before
			// reading.
			return conn.getInputStream();
		}
		return null;
	}

	// 以当前图片的文件名保存，参数fileName不参与命名
	final boolean saveBitmapToFile(Bitmap returnedBitmap, String fileName) throws IOException {
		File file = new File(AppConstants.PHOTO_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(AppConstants.PHOTO_DIR + this.fileName);
		BufferedOutputStream bstream = new BufferedOutputStream(new FileOutputStream(file));
		boolean result = false;
		try {
			// JPEG at quality 80 of 100; compress returns false if it could not write.
			result = returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bstream);
			bstream.flush();
		} finally {
			// Closing happens in finally even if compress throws, and a file whose compress failed
			// is deleted so no partial JPEG is left.
			bstream.close();
			if (!result) {
				file.delete();
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_return:
			finish();
			break;
		case R.id.iv_imgdown:
			// An indeterminate dialog is shown first, then the save starts on a separate thread so
			// the UI thread is not blocked.
			saveProgressDialog = ProgressDialog.show(RecPhotoViewActivity.this, getResources().getString(R.string.store_pic),
					getResources().getString(R.string.store_pic_ing), true);
			new Thread(saveRunnable).start();
			break;

		case R.id.iv_imgdel:
			// Non-cancelable confirmation; the positive button passes control to
			// DeletePhotoClickListener with this activity.
			new CustomerDialog(RecPhotoViewActivity.this)
					.builder()
					.setTitle(getResources().getString(R.string.delete_pic_title))
					.setMessage(getResources().getString(R.string.delete_pic_content))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.conform), new DeletePhotoClickListener(RecPhotoViewActivity.this))
					.setNegativeButton(getResources().getString(R.string.cancel), new NoOpPhotoClickListener(RecPhotoViewActivity.this)).show();

			break;
		}

	}
}

package com.teltelix.cardv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.BrandConfig;

/**
 * Splash screen that hands over to the home screen FeatureSelectActivity, with this screen's
 * extras, either when the delay task fires or when the interest button is pressed.
 */
public class SplashActivity extends BaseActivity {
	private static final int MSG_SPLASH_DONE = 1;
	private ImageView imageView;
	Button interestButton;
	
	int delay = 3;
	/**
	 * Set once the button starts the home screen; the delay task checks it so no timed jump is queued
	 * after a manual one.
	 */
	boolean isJump = false;
	SplashDelayTask delayTask;
	String jumpUrl;
	TextView timeText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initViews();
		// initViews has already read the home page URL and bitmap, so this screen uses what the
		// application held before this call.
		CarDvApplication.getInstance().fetchHomepage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delay task and any MSG_SPLASH_DONE so the home screen is not started
		// after this activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		// Detaching the drawable's callback leaves it no reference back to the destroyed view.
		Drawable d = imageView.getDrawable();
		if (d != null)
			d.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the splash can only be left by the timed or manual jump.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	@SuppressLint("ResourceAsColor")
	public void initViews() {
		timeText = (TextView) findViewById(R.id.time_splash);
		imageView = (ImageView) findViewById(R.id.fullscreen_content);
		timeText.setText(delay + "s" + getResources().getString(R.string.splash_jump));
		jumpUrl = CarDvApplication.getInstance().getHomePageUrl();
		Bitmap bitmap = CarDvApplication.getInstance().getHomePageBitmap();
		// A bitmap the application already holds is shown directly; otherwise the image is loaded
		// from jumpUrl.
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}else{
			int showId = R.drawable.homepage;
			if(BrandConfig.TYPE_LENOVO == BrandConfig.getInstance().getBrand()){
				showId = R.drawable.splash;
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			// showId is the bundled image for this brand; RGB_565 takes 2 bytes per pixel instead
			// of 4 for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
			.showImageOnLoading(showId)
			.showImageOnFail(showId)
			.cacheInMemory(true)  
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)  
			.build();  
			imageLoader.displayImage(jumpUrl, imageView, options); 
		}
		interestButton = (Button) findViewById(R.id.bt_interest);
		interestButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isJump){
					isJump = true;
					startActivity(new Intent(SplashActivity.this, FeatureSelectActivity.class).putExtras(getIntent()));
					finish();
				}
			}
		});
		// Posted to the main-thread handler a second from now; the handler also receives the
		// message the task sends.
		delayTask = new SplashDelayTask();
		handler.postDelayed(delayTask, 1000);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SPLASH_DONE:
				Intent intent = new Intent(SplashActivity.this,
						FeatureSelectActivity.class).putExtras(getIntent());
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	/**
	 * Splash countdown: runs once a second and counts the shown seconds down; at zero it notifies
	 * the handler.
	 */
	public class SplashDelayTask implements Runnable {
		@Override
		public void run() {
			try {
				if (--delay > 0) {
					timeText.setText(delay + "s" + getResources().getString(R.string.splash_jump));
					handler.postDelayed(this, 1000);
					return;
				}
				Message message = new Message();
				message.what = MSG_SPLASH_DONE;
				if (!isJump)
					handler.sendMessage(message);
			} catch (Exception e) {
			}
		}
	}
}

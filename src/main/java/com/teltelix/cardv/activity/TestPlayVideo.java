/*
 * Plays the file mix.mov from the external storage root through LibVLC on a SurfaceView. onCreate
 * resets the player preferences, gets the LibVLC instance and wires surface callbacks that attach
 * and detach the surface. It then registers eventHandler for player events and starts playback
 * from time 0. Size reports from LibVLC, surface changes and configuration changes each post
 * MSG_SET_SIZE to surfaceHandler, which runs updateSurfaceLayout. The audio service is bound in
 * onResume and unbound in onPause, and onDestroy stops the player and removes the event handler.
 */
package com.teltelix.cardv.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.huichewang.carcam.R;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.Media;
import org.videolan.vlc.Util;

public class TestPlayVideo extends Activity implements IVideoPlayer {

	public static final String TAG = "TestPlayVideo";
	private SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	LibVLC libVlc;
	/**
	 * Last video and display geometry passed to setSurfaceSize; updateSurfaceLayout and
	 * onConfigurationChanged read these fields, and they stay 0 until the first report.
	 */
	private int videoHeight;
	private int videoWidth;
	private int sarDen;
	private int sarNum;
	private int displayWidth;
	private int displayHeight;
	private static final int MSG_START = 1;
	private static final int MSG_STOP = 2;
	private static final int MSG_SET_SIZE = 3;
	/**
	 * Layout rule that updateSurfaceLayout switches on; the SCALE constants below are its cases.
	 */
	private int scaleMode = SCALE_BEST_FIT;
	private static final int SCALE_BEST_FIT = 0;
	private static final int SCALE_FIT_HORIZONTAL = 1;
	private static final int SCALE_FIT_VERTICAL = 2;
	private static final int SCALE_FILL = 3;
	private static final int SCALE_16_9 = 4;
	private static final int SCALE_4_3 = 5;
	private static final int SCALE_ORIGINAL = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_playvideo);
		surfaceView = (SurfaceView) findViewById(R.id.test_frame_surfaceview);
		SharedPreferences settings = TestPlayVideo.this
				.getSharedPreferences("VlcSharedPreferences",
						MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A resume time of -1 and a null subtitle list are written to the player preferences
		// before the LibVLC instance is obtained; putting null removes that key.
		editor.putLong("VideoResumeTime", -1);
		editor.putString("VideoSubtitleFiles", null);
		editor.commit();
		try {
			// On LibVlcException libVlc stays null and nothing is played.
			libVlc = Util.getLibVlcInstance();
		} catch (LibVlcException e) {
			e.printStackTrace();
			return;
		}
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if(libVlc != null){
					libVlc.detachSurface();
				}
				
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if(libVlc != null){
					libVlc.attachSurface(holder.getSurface(), TestPlayVideo.this);
				}	
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// Removing any queued MSG_SET_SIZE before sending one means a burst of surface
				// changes produces a single layout pass.
				surfaceHandler.removeMessages(MSG_SET_SIZE);
				surfaceHandler.sendEmptyMessage(MSG_SET_SIZE);
			}
		});
		
		EventHandler.getInstance().addHandler(eventHandler);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		surfaceView.setKeepScreenOn(true);
		String path = Environment.getExternalStorageDirectory() + "/" + "mix.mov";
		
		libVlc.setMediaList();
		libVlc.getMediaList().add(new Media(LibVLC.PathToURI(path), Boolean.valueOf(false)));
		libVlc.playIndex(0);
		//初始化视频播放位置
		libVlc.pause();
	    libVlc.setTime(0);
		libVlc.play();
	}

	private void pausePlayback() {
		// Pauses only while playing, and lets the screen turn off while paused.
		if(libVlc.isPlaying()){
			libVlc.pause();
			surfaceView.setKeepScreenOn(false);
		}
	}

	private void resumePlayback() {
		libVlc.play();
		surfaceView.setKeepScreenOn(true);
	}
	
	public void seekBy(int offset){
		// Seeks only once the media length is known, and the target is clamped at 0: from 3000 ms,
		// an offset of -5000 lands on 0.
		if(libVlc.getLength() > 0){
			long currentPosition = libVlc.getTime();
			currentPosition = currentPosition + offset;
			if(currentPosition < 0){
				currentPosition = 0;
			}
			libVlc.setTime(currentPosition);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AudioServiceController.getInstance().bindAudioService(this);
	}

	@Override
	protected void onPause() {
		AudioServiceController.getInstance().unbindAudioService(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (libVlc != null) {
			libVlc.stop();
		}
		EventHandler.getInstance().removeHandler(eventHandler);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the last reported size so the surface is laid out again for the new display
		// dimensions.
		setSurfaceSize(videoWidth, videoHeight, sarNum, sarDen, displayWidth, displayHeight);
		super.onConfigurationChanged(newConfig);
	}

	
	private Handler eventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The event code is read from the message's data bundle under the key event; only
			// stopped, paused and playing change the keep-screen-on flag, and the other events are
			// ignored.
			Bundle bundle = msg.getData();
			int event = bundle.getInt("event");
			switch (event) {
			case EventHandler.MediaPlayerEndReached:
				break;
			case EventHandler.MediaPlayerTimeChanged:
				break;
			case EventHandler.MediaPlayerPositionChanged:
				break;
			case EventHandler.MediaPlayerStopped:
			case EventHandler.MediaPlayerPaused:
				surfaceView.setKeepScreenOn(false);
				break;
			case EventHandler.HardwareAccelerationError:
				break;
			case EventHandler.MediaPlayerVout:
				break;
			case EventHandler.MediaPlayerSeekableChanged:
				break;
			case EventHandler.MediaPlayerPausableChanged:
				break;
			case EventHandler.MediaParsedChanged:
				break;
			case EventHandler.MediaPlayerPlaying:
				surfaceView.setKeepScreenOn(true);
				break;
			}
		}
	};

	@Override
	public void setSurfaceSize(int width, int height, int sar_num, int sar_den,
			int visible_width, int visible_height) {
		this.videoHeight = height;
		this.videoWidth = width;
		this.sarNum = sar_num;
		this.sarDen = sar_den;
		this.displayWidth = visible_width;
		this.displayHeight = visible_height;
		// The size is applied through surfaceHandler rather than directly, so the layout runs on
		// the main thread and repeated reports collapse into one pass.
		surfaceHandler.removeMessages(MSG_SET_SIZE);
		surfaceHandler.sendEmptyMessage(MSG_SET_SIZE);
	}
	
	Handler surfaceHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_SIZE:
				updateSurfaceLayout();
				break;
			}
		}
	};
	final void updateSurfaceLayout(){
		// Best fit compares aspect ratios. On a 1920x1080 display (1.78), a 640x480 video (1.33)
		// is narrower, so the height is 1080 and the width is 1.33 * 1080 = 1440. On a 1080x1920
		// display (0.56) the video is wider, so the width is 1080 and the height is 1080 / 1.33 =
		// 810.
		int displayW = this.getWindowManager().getDefaultDisplay().getWidth();
		int displayH = this.getWindowManager().getDefaultDisplay().getHeight();
		double videoRatio = (double) videoWidth / videoHeight;
		double spaceRatio = (double) displayW / displayH;
		int surfaceW;
		int surfaceH;
		switch (scaleMode) {
		case SCALE_BEST_FIT:
			if (spaceRatio < videoRatio) {
				surfaceW = displayW;
				surfaceH = (int) (surfaceW / videoRatio);
			} else {
				surfaceH = displayH;
				surfaceW = (int) (videoRatio * surfaceH);
			}
			break;
		case SCALE_FIT_HORIZONTAL:
			surfaceW = displayW;
			surfaceH = (int) (surfaceW / videoRatio);
			break;
		case SCALE_FIT_VERTICAL:
			surfaceH = displayH;
			surfaceW = (int) (videoRatio * surfaceH);
			break;
		case SCALE_FILL:
			surfaceW = displayW;
			surfaceH = displayH;
			break;
		// The fixed-ratio modes use the same width-or-height test as best fit, with 16:9 or 4:3 in
		// place of the video's ratio.
		case SCALE_16_9: // 16:9
			if (spaceRatio < (16.0 / 9.0)) {
				surfaceW = displayW;
				surfaceH = (int) (surfaceW / (16.0 / 9.0));
			} else {
				surfaceH = displayH;
				surfaceW = (int) ((16.0 / 9.0) * surfaceH);
			}
			break;
		case SCALE_4_3: // 4:3
			if (spaceRatio < (4.0 / 3.0)) {
				surfaceW = displayW;
				surfaceH = (int) (surfaceW / (4.0 / 3.0));
			} else {
				surfaceH = displayH;
				surfaceW = (int) ((4.0 / 3.0) * surfaceH);
			}
			break;
		case SCALE_ORIGINAL:
			surfaceH = videoHeight;
			surfaceW = videoWidth;
			break;
		default:
			surfaceW = displayW;
			surfaceH = displayH;
			break;
		}
		// The surface buffer keeps the video's own size while the layout params set the size on
		// screen, so the view scales the picture.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) surfaceView
				.getLayoutParams();
		surfaceParams.width = surfaceW;
		surfaceParams.height = surfaceH;
		surfaceView.setLayoutParams(surfaceParams);
		surfaceView.invalidate();
	}
	
}

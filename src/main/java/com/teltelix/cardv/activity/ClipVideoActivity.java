/*
 * Lets the user pick a time range of a local video and hand it to VideoTrimmer for cutting.
 * onCreate reads the file path from the intent, the duration from a MediaMetadataRetriever and the
 * recording start time from the file name, then lays out a tick-mark timeline with two cursor
 * buttons and a drag button. One touch listener feeds finger moves either to moveDragButton, which
 * scrubs the preview through FrameLoadTask on a background thread, or to moveCursor, which sets
 * startSecond and endSecond. updateClipLabels redraws the labels after each change, and startClip
 * passes the range to the trimmer. The retriever is shared by the UI thread and the frame task,
 * and onDestroy releases it.
 */
package com.teltelix.cardv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.utils.VideoTrimmer;
import com.teltelix.cardv.view.CoverFlow;
import com.teltelix.cardv.view.FrameImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.Util;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

@SuppressLint("ResourceAsColor")
public class ClipVideoActivity extends BaseActivity implements View.OnClickListener, IVideoPlayer {
	/**
     * Logcat tag
     */
    public static final String TAG = "ClipVideoActivity";
	private ImageView leftCursorLine, rightCursorLine;
	private ImageView leftCursorButton, rightCursorButton;
	private ImageView bottomImage, centerCursor, topSingleView;
	private RelativeLayout backgroundLayout, timeLabelsLayout;
	private Button dragButton;
	private Button storeButton;
	/**
	 * Leftover pixels of the track after whole multiples of 60 dp (stepSeconds * 4, scaled by
	 * density). Half of it sits on each side so the tick grid fits exactly.
	 */
	private int sliderMargin;
	private float density;
	private CursorTouchListener touchListener;
	private Handler handler;
	/**
	 * Selected range in whole seconds. It starts as the whole video (0 to durationSeconds) and
	 * only moveCursor changes it, one bound per move.
	 */
	private int startSecond;
	private int endSecond;
	private int pixelsPerSecond;
	/**
	 * Video length in whole seconds, truncated from milliseconds. It also sets how many items the
	 * cover flow adapter reports.
	 */
	int durationSeconds;
	private TextView durationView;
	private TextView beginTimeView;
	private TextView endTimeView;
	private TextView currentLocationView;
	/**
	 * Moment the recording began, parsed from the file name. It stays null when parsing fails, and
	 * every label method checks for that before adding seconds to it.
	 */
	private Date startTime;
	/**
	 * Opened in onCreate and read from FrameLoadTask's background thread. onDestroy cancels the
	 * task before releasing it.
	 */
	private MediaMetadataRetriever retriever;
	private ImageView framePreview;
	private final int stepSeconds = 15;
	/**
	 * Written on the background thread by grabFrame and read on the UI thread by showFrame.
	 */
	private Bitmap frameBitmap;
	String videoPath;
	/**
	 * At most one frame grab is tracked. loadFrame cancels the previous task before it starts a
	 * new one.
	 */
	private FrameLoadTask frameTask;
	private CoverFlow coverFlow;
	private CoverFlowAdapter adapter;
	/**
	 * showFrame compares against this instance by reference, and grabFrame returns this same
	 * instance.
	 */
	private final String okResult = "1";
	private SurfaceView frameSurface;
	private SurfaceHolder surfaceHolder;
	private int surfaceWidth;
	private int surfaceHeight;
	private VideoTrimmer clipTask;
	LibVLC libVlc;
	private final SurfaceHolder.Callback surfaceCallback = new ClipSurfaceCallback(this);
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipvideo);
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.clip_title));
        // The "filePath" extra is parsed as a Uri and only its path part is kept, so a plain path
        // with no scheme passes through unchanged.
        Uri file = Uri.parse(getIntent().getStringExtra("filePath"));
        videoPath = file.getPath();
        retriever = new MediaMetadataRetriever();
  		retriever.setDataSource(videoPath);
  		// Metadata duration is in milliseconds and integer division truncates it: 59900 ms gives
  		// 59 s. If the metadata is missing, Integer.valueOf throws and the activity does not
  		// start.
  		durationSeconds = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
  		endSecond = durationSeconds;
  		// The file name is the last path segment; its first 16 characters are read as the start
  		// time below.
  		String[] strArray = videoPath.split("/");
  		String name = strArray[strArray.length - 1];
  		// 获取当前视频的拍摄开始时间. A name shorter than the pattern is parsed whole, and fails.
  		String startStr = name.length() >= 16 ? name.substring(0, 16) : name;
		// The pattern is exactly 16 characters long, which is why the substring above takes 16.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_HHmmss");
		try {
			startTime = sdf.parse(startStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
  		Log.i(TAG, "video path= " + videoPath + "and name =" + name);
		handler = new Handler();
		framePreview = (ImageView) findViewById(R.id.frame_imageview);
		// framePreview is found just before this call because the task's onPostExecute writes into
		// it.
		loadFrame(0);
		storeButton = (Button) findViewById(R.id.store_clip_btn);
		storeButton.setOnClickListener(new ClipClickListener(this));
		durationView = (TextView) findViewById(R.id.clip_duration);
		// updateClipLabels further down replaces this text at once, since the initial selection is
		// the whole video.
		durationView.setText(this.getResources().getString(R.string.clip_duration) + "00:00");
		currentLocationView = (TextView) findViewById(R.id.select_time_view);
		updateLocationLabel(0);
		beginTimeView = (TextView) findViewById(R.id.begain_textview);
		endTimeView = (TextView) findViewById(R.id.end_textview);
		// The begin and end labels are shown only while a cursor button is held down (see
		// CursorTouchListener).
		beginTimeView.setVisibility(View.INVISIBLE);
		endTimeView.setVisibility(View.INVISIBLE);
		// It needs durationView, storeButton and both time views, all of which are bound by this
		// point.
		updateClipLabels();
		bottomImage = (ImageView) findViewById(R.id.bottom_imageview);
		frameSurface = (SurfaceView) findViewById(R.id.frame_surfaceview);
		surfaceHolder = frameSurface.getHolder();
		frameSurface.setVisibility(View.GONE);
		leftCursorLine = (ImageView) findViewById(R.id.left_cursor_imageview);
		rightCursorLine = (ImageView) findViewById(R.id.right_cursor_imageview);
		// One listener serves the drag button and both cursor buttons, and tells them apart by
		// identity.
		touchListener = new CursorTouchListener();
		leftCursorButton = (ImageView) findViewById(R.id.left_cursor_button);
		leftCursorButton.setOnTouchListener(touchListener);
		rightCursorButton = (ImageView) findViewById(R.id.right_cursor_button);
		rightCursorButton.setOnTouchListener(touchListener);
		centerCursor = (ImageView) findViewById(R.id.center_cursor_view);
		topSingleView = (ImageView) findViewById(R.id.top_single_view);
		dragButton = (Button) findViewById(R.id.drag_button);
		dragButton.setOnTouchListener(touchListener);
		backgroundLayout = (RelativeLayout) findViewById(R.id.background_view);
		timeLabelsLayout = (RelativeLayout) findViewById(R.id.textview_bottom);
		density = ScreenUtils.getDisplayMetrics().density;
		// Worked example: a 1080 px screen at density 3 gives 1080 - 126 = 954, and 954 % 180 =
		// 54, so sliderMargin is 54, pase is 27 and margin is 63 + 27 = 90. The track is then 1080
		// - 180 = 900 px, an exact multiple of 180.
		sliderMargin = (int) ((ScreenUtils.getScreenWidth() - 42 * density) % (stepSeconds * density * 4));
		int pase = sliderMargin / 2;
		int margin = (int) (21 * density + pase);
		// Whole pixels per second of video across the track, truncated: a 600 px track and a 60 s
		// video give 10. It is later used as the smallest gap kept between the two cursors. A video
		// shorter than a second counts as one second here.
		pixelsPerSecond = (ScreenUtils.getScreenWidth() - (margin) * 2) * 1 / Math.max(durationSeconds, 1);
		// The track, time labels, left cursor line, centre bar and top bar are inset by the same
		// margin, so they span the same pixels (900 in the example above). The drag button is
		// inset by pase and the cursor buttons by pase + 12 dp.
		android.widget.RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) backgroundLayout
				.getLayoutParams();
		params1.leftMargin = margin;
		params1.rightMargin = margin;
		backgroundLayout.setLayoutParams(params1);
		// It depends on density and sliderMargin, both set just above.
		drawTimeline();
		android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) bottomImage
				.getLayoutParams();
		params2.leftMargin = margin;
		bottomImage.setLayoutParams(params2);
		android.widget.RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) dragButton
				.getLayoutParams();
		params3.leftMargin = pase;
		dragButton.setLayoutParams(params3);
		android.widget.RelativeLayout.LayoutParams params4 = (android.widget.RelativeLayout.LayoutParams) timeLabelsLayout
				.getLayoutParams();
		params4.leftMargin = margin;
		params4.rightMargin = margin;
		timeLabelsLayout.setLayoutParams(params4);
		android.widget.RelativeLayout.LayoutParams params5 = (android.widget.RelativeLayout.LayoutParams) leftCursorLine
				.getLayoutParams();
		params5.leftMargin = margin;
		leftCursorLine.setLayoutParams(params5);
		android.widget.RelativeLayout.LayoutParams params6 = (android.widget.RelativeLayout.LayoutParams) leftCursorButton
				.getLayoutParams();
		params6.leftMargin = (int) (pase + 12 * density);
		leftCursorButton.setLayoutParams(params6);
		android.widget.RelativeLayout.LayoutParams params7 = (android.widget.RelativeLayout.LayoutParams) centerCursor
				.getLayoutParams();
		params7.leftMargin = margin;
		params7.rightMargin = margin;
		centerCursor.setLayoutParams(params7);
		android.widget.RelativeLayout.LayoutParams params8 = (android.widget.RelativeLayout.LayoutParams) topSingleView
				.getLayoutParams();
		params8.leftMargin = margin;
		params8.rightMargin = margin;
		topSingleView.setLayoutParams(params8);
		android.widget.RelativeLayout.LayoutParams params9 = (android.widget.RelativeLayout.LayoutParams) rightCursorLine
				.getLayoutParams();
		params9.rightMargin = margin;
		rightCursorLine.setLayoutParams(params9);
		android.widget.RelativeLayout.LayoutParams params10 = (android.widget.RelativeLayout.LayoutParams) rightCursorButton
				.getLayoutParams();
		params10.rightMargin = (int) (pase + 12 * density);
		rightCursorButton.setLayoutParams(params10);

		// Created after durationSeconds is known, because the adapter sizes its arrays and item
		// count from it.
		adapter = new CoverFlowAdapter(this);
		coverFlow = (CoverFlow) findViewById(R.id.cover_flow);
		coverFlow.setAdapter(adapter);
		// With callbacks off during fling, the selection listener fires only once the flow
		// settles.
		coverFlow.setCallbackDuringFling(false);
		coverFlow.setOnItemSelectedListener(new ClipItemSelectedListener(this));
		coverFlow.setSpacing(-25);
		coverFlow.setSelection(0, true);
		coverFlow.setAnimationDuration(1000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The pending frame grab is dropped before the retriever it reads is released.
		if (frameTask != null) {
			frameTask.cancel(true);
		}
		try {
			// release is wrapped because it can throw IOException on newer platform levels.
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns the on-screen child for an adapter position when it is visible: with the first
	 * visible item at 5, index 7 maps to child 2. Otherwise it asks the adapter for a fresh,
	 * unattached view.
	 */
	public View getItemView(int index) {
    	int firstPosition = coverFlow.getFirstVisiblePosition();
    	int wantedChild = index - firstPosition;
    	if (wantedChild < 0 || wantedChild >= coverFlow.getChildCount()) {
    		return coverFlow.getAdapter().getView(index, null, coverFlow);
    	}
    	return coverFlow.getChildAt(wantedChild);
	}

	private void drawTimeline() {
		// Worked example (density 3, 900 px track): perPixel is 45, allCount is 900 and count is
		// 20. The first row then gets 21 ticks 45 px apart.
		int perPixel = (int) (15 * density);
		int allCount = (int) (ScreenUtils.getScreenWidth() - 42 * density - sliderMargin);
		int count = allCount / perPixel;
		for (int i = 0; i < count + 1; i++) {
			int line_width = (int) (0.5 * density);
			int left = perPixel * i;
			boolean is_longer_line = false;
			// Ticks at 0, 1/4, 1/2, 3/4 and the end of the row (0, 5, 10, 15, 20 in the example)
			// are 2 dp wide; the rest are 0.5 dp.
			if (i == 0 || i == count / 4 || i == count / 2 || i == (count * 3 / 4) || i == count) {
				is_longer_line = true;
				line_width = (int) (2 * density);
			}
			View line = new View(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(line_width,
					(int) (56 * density));
			params.topMargin = 1;
			if (is_longer_line) {
				if (i != count) {
					params.leftMargin = left;
				} else {
					// The last wide tick is moved left by its own width so its right edge lines up
					// with the track end instead of overhanging it.
					params.leftMargin = perPixel * i - params.width;
				}

			} else {
				params.leftMargin = left;
			}
			line.setLayoutParams(params);
			line.setBackgroundColor(this.getResources().getColor(R.color.clip_line_color));
			backgroundLayout.addView(line);
		}

		// A 2 dp baseline across the track at 56 dp from the top, between the two rows of ticks,
		// with 1 px trimmed at each end.
		View line = new View(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(allCount - 2,
				(int) (2 * density));
		params.topMargin = (int) (56 * density);
		params.leftMargin = 1;
		params.rightMargin = 1;
		line.setLayoutParams(params);
		line.setBackgroundColor(this.getResources().getColor(R.color.clip_line_color));
		backgroundLayout.addView(line);
		// The second row has twice as many ticks at half spacing, 40 dp tall. Integer division
		// rounds odd positions down: 45 * 1 / 2 = 22 px.
		for (int i = 0; i < count * 2 + 1; i++) {
			int line_width = (int) (0.5 * density);
			int left = perPixel * i / 2;
			boolean is_longer_line = false;
			// Quarter positions of this doubled row: 0, 10, 20, 30 and 40 in the example.
			if (i == 0 || i == count / 2 || i == count || i == (count * 3 / 2)
					|| i == count * 2) {
				is_longer_line = true;
				line_width = (int) (2 * density);
			}
			View lines = new View(this);
			RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(line_width,
					(int) (40 * density));
			paramss.topMargin = (int) (56 * density);
			if (is_longer_line) {
				if (i != count * 2) {
					paramss.leftMargin = left;
				} else {
					paramss.leftMargin = left - paramss.width;
				}

			} else {
				paramss.leftMargin = left;
			}
			lines.setLayoutParams(paramss);
			lines.setBackgroundColor(this.getResources().getColor(R.color.clip_line_color));
			backgroundLayout.addView(lines);
		}
		// Five label cells, each a fifth of the track (180 px in the example). They show times at
		// 0, 1/4, 1/2, 3/4 and all of the duration, added to startTime.
		int subWidth = allCount / 5;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		for (int i = 0; i < 5; i++) {
			TextView label = new TextView(this);
			label.setBackgroundColor(this.getResources().getColor(R.color.clip_color));
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(subWidth,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params2.leftMargin = subWidth * i;
			label.setLayoutParams(params2);
			label.setGravity(Gravity.LEFT);
			// Cell 0 keeps second 0 and left gravity. The gravity steps from left to centre to
			// right so the end labels hug the track edges.
			int second = 0;
			Date date = new Date();
			if (i == 1) {
				label.setGravity(Gravity.LEFT);
				second = durationSeconds / 4;
			} else if (i == 2) {
				label.setGravity(Gravity.CENTER);
				second = durationSeconds / 2;
			} else if (i == 3) {
				label.setGravity(Gravity.RIGHT);
				second = durationSeconds * 3 / 4;
			}
			if (i == 4) {
				label.setGravity(Gravity.RIGHT);
				second = durationSeconds;
			}
			label.setTextSize(12);
			label.setTextColor(this.getResources().getColor(R.color.white));
			// The times need startTime, which is null when the file name did not parse.
			if (startTime != null) {
				date.setTime(startTime.getTime() + second * 1000);
				label.setText(formatter.format(date));
			}
			timeLabelsLayout.addView(label);
		}
	}

	private void updateLocationLabel(int second) {
		// The location needs startTime, which is null when the file name did not parse.
		if (startTime == null) {
			return;
		}
		// second * 1000 turns the offset into milliseconds before it is added to the recording
		// start.
		Date date = new Date();
		date.setTime(startTime.getTime() + second * 1000);
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		currentLocationView.setText(this.getResources().getString(R.string.current_location)
				+ ": " + formatter2.format(date));
	}

	/**
	 * Each view starts its own gesture with ACTION_DOWN, which resets downX. downX and downY
	 * belong to this single shared listener.
	 */
	class CursorTouchListener implements View.OnTouchListener {
		private int downX;
		private int downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// getX is relative to the touched view. Because the view is moved under the finger, x
			// - downX is how far the finger has slid past its grip point since the last layout,
			// not the total drag.
			int x = (int) event.getX();
			int y = (int) event.getY();
			int deltaX;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				if (v != dragButton) {
					beginTimeView.setVisibility(View.VISIBLE);
					endTimeView.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (v != dragButton) {
					beginTimeView.setVisibility(View.INVISIBLE);
					endTimeView.setVisibility(View.INVISIBLE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				deltaX = x - downX;
				if (v == dragButton) {
					moveDragButton(deltaX);
				} else {
					moveCursor((ImageView) v, deltaX);
				}
				break;
			}
			// Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP events
			// that follow.
			return true;
		}
	}

	private void moveDragButton(float deltaX) {
		ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) dragButton.getLayoutParams();
		// A move that would push the button outside [sliderMargin / 2, screen width - button width
		// - sliderMargin / 2] is dropped, not clamped, so the button stays where it was.
		int left = dragButton.getLeft() + (int) deltaX;
		if (left < (sliderMargin / 2)
				|| left > ScreenUtils.getScreenWidth() - params1.width - (sliderMargin / 2)) {

		} else {
			params1.leftMargin = left;
		}
		android.widget.RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) bottomImage
				.getLayoutParams();
		// The bottom marker follows the centre of the drag button.
		params2.leftMargin = params1.leftMargin + params1.width / 2;
		bottomImage.setLayoutParams(params2);
		dragButton.setLayoutParams(params1);
		// Worked example: with a 1080 px screen, sliderMargin 54 and a 120 px button, the
		// denominator is 906. A leftMargin of 480 on a 60 s video gives (480 - 27) * 60 / 906 = 30
		// s.
		int second = ((params1.leftMargin - sliderMargin / 2) * durationSeconds)
				/ (ScreenUtils.getScreenWidth() - params1.width - sliderMargin);
		updateLocationLabel(second);
		// Each move starts a new grab and cancels the one before, so fast scrubbing shows only the
		// latest frame that finishes.
		loadFrame(second);
	}

	private void moveCursor(ImageView view, int deltaX) {
		ViewGroup.MarginLayoutParams leftImageParams = (ViewGroup.MarginLayoutParams) leftCursorButton.getLayoutParams();
		RelativeLayout.LayoutParams leftLineParams = (RelativeLayout.LayoutParams) leftCursorLine
				.getLayoutParams();
		RelativeLayout.LayoutParams rightLineParams = (RelativeLayout.LayoutParams) rightCursorLine
				.getLayoutParams();
		RelativeLayout.LayoutParams rightImageParams = (RelativeLayout.LayoutParams) rightCursorButton
				.getLayoutParams();

		RelativeLayout.LayoutParams beginTextParams = (RelativeLayout.LayoutParams) beginTimeView
				.getLayoutParams();
		RelativeLayout.LayoutParams endTextParams = (RelativeLayout.LayoutParams) endTimeView
				.getLayoutParams();
		int screenWidth = ScreenUtils.getScreenWidth();
		// Same pixel span as moveDragButton's denominator, so cursor positions and the drag button
		// map to seconds on one scale.
		int distance = screenWidth - dragButton.getWidth() - sliderMargin;
		// Only one of the two branches runs, chosen by which button is touched, so a move changes
		// either startSecond or endSecond, never both.
		if (view.equals(leftCursorButton)) {
			int left = leftCursorButton.getLeft() + deltaX;
			// A new left edge is accepted only if it is not left of the drag button's centre line
			// (adjusted for half the cursor width and sliderMargin / 2). Otherwise the cursor
			// keeps its last position.
			if (left >= (dragButton.getWidth() / 2 - leftImageParams.width / 2) + sliderMargin / 2) {
				leftImageParams.leftMargin = left;
			}
			// Caps the left cursor so it stays at least pixelsPerSecond plus two line widths short
			// of the right cursor. That keeps the selection to about a second or more, and the
			// capped button is raised so it draws on top.
			if (leftImageParams.leftMargin >= screenWidth - rightImageParams.rightMargin
					- leftImageParams.width - leftLineParams.width * 2 - pixelsPerSecond) {
				leftImageParams.leftMargin = screenWidth - rightImageParams.rightMargin
						- leftImageParams.width - leftLineParams.width * 2 - pixelsPerSecond;
				leftCursorButton.bringToFront();
			}
			leftCursorButton.setLayoutParams(leftImageParams);
			leftLineParams.leftMargin = leftImageParams.leftMargin + leftImageParams.width / 2;
			leftCursorLine.setLayoutParams(leftLineParams);
			// The begin label is centred on the line, then held between the left track edge and a
			// point two label widths before the end label.
			beginTextParams.leftMargin = leftLineParams.leftMargin - beginTextParams.width / 2;
			if (beginTextParams.leftMargin >= screenWidth - endTextParams.rightMargin
					- (beginTextParams.width * 2)) {
				beginTextParams.leftMargin = screenWidth - endTextParams.rightMargin
						- (beginTextParams.width * 2);
			}
			if (beginTextParams.leftMargin <= sliderMargin / 2) {
				beginTextParams.leftMargin = sliderMargin / 2;
			}
			beginTimeView.setLayoutParams(beginTextParams);
			// The line's right edge is converted to seconds across distance. With distance 906, a
			// 60 s video and an offset of 453 px, startSecond is 30.
			startSecond = (durationSeconds
					* (leftLineParams.leftMargin + leftLineParams.width
							- (dragButton.getWidth() / 2) - sliderMargin / 2)) / distance;
		}
		if (view.equals(rightCursorButton)) {
			int right = rightCursorButton.getLeft() + deltaX;
			// The right cursor is stored as a right margin. Its new left edge is converted to
			// rightMargin = screen width - left + sliderMargin / 2, and only when it is not past
			// the right bound.
			if (right <= (ScreenUtils.getScreenWidth() - dragButton.getWidth() / 2 + rightImageParams.width / 2)
					+ sliderMargin / 2) {
				rightImageParams.rightMargin = ScreenUtils.getScreenWidth() - right + sliderMargin / 2;
			}
			// The same minimum gap as the left cursor, seen from the right, raising the capped
			// button.
			if (rightImageParams.rightMargin >= screenWidth - leftImageParams.leftMargin
					- (leftImageParams.width + rightLineParams.width) - pixelsPerSecond) {
				rightImageParams.rightMargin = screenWidth - leftImageParams.leftMargin
						- leftImageParams.width - rightLineParams.width - pixelsPerSecond;
				rightCursorButton.bringToFront();
			}
			rightCursorButton.setLayoutParams(rightImageParams);
			rightLineParams.rightMargin = rightImageParams.rightMargin + rightImageParams.width / 2;
			rightCursorLine.setLayoutParams(rightLineParams);
			// The end label is centred on the right line, held so it does not pass two label
			// widths before the begin label and never goes below a right margin of zero.
			endTextParams.rightMargin = rightLineParams.rightMargin - endTextParams.width / 2;
			if (endTextParams.rightMargin >= screenWidth - beginTextParams.leftMargin
					- beginTextParams.width * 2) {
				endTextParams.rightMargin = screenWidth - beginTextParams.leftMargin
						- beginTextParams.width * 2;
			}
			if (endTextParams.rightMargin <= 0) {
				endTextParams.rightMargin = 0;
			}
			endTimeView.setLayoutParams(endTextParams);
			// The right line's left edge, measured from the track start, is scaled to seconds the
			// same way as startSecond.
			endSecond = (durationSeconds
					* (ScreenUtils.getScreenWidth() - rightLineParams.rightMargin - rightLineParams.width
							- (dragButton.getWidth() / 2) - sliderMargin / 2))
					/ (distance);
		}
		// The centre bar and the top bar are stretched between the two cursor lines to mark the
		// selection.
		RelativeLayout.LayoutParams centerLineParams = (RelativeLayout.LayoutParams) centerCursor
				.getLayoutParams();
		centerLineParams.leftMargin = leftLineParams.leftMargin;
		centerLineParams.rightMargin = rightLineParams.rightMargin;
		centerCursor.setLayoutParams(centerLineParams);
		RelativeLayout.LayoutParams topLineParams = (RelativeLayout.LayoutParams) topSingleView
				.getLayoutParams();
		topLineParams.leftMargin = leftLineParams.leftMargin;
		topLineParams.rightMargin = rightLineParams.rightMargin;
		topSingleView.setLayoutParams(topLineParams);
		updateClipLabels();
	}

	@SuppressLint("NewApi")
	private void updateClipLabels() {
		// Selections of one second or less show a fixed "0:01" and the plain store background.
		// Example: start 10, end 40 shows 30000 ms formatted by Util.millisToString.
		if ((endSecond - startSecond) > 1) {
			String durationStr = Util.millisToString((endSecond - startSecond) * 1000);
			durationView.setText(this.getResources().getString(R.string.clip_duration)
					+ durationStr);
			// The store button gets its other background only when the selection is shorter than
			// the whole video, because a full-length selection is not a cut.
			if ((endSecond - startSecond) < durationSeconds) {
				// setBackground needs a newer API level than the app's minimum, hence the NewApi
				// suppression on this method.
				storeButton.setBackground(this.getResources().getDrawable(
						R.drawable.store_clipvideovalide));
			} else {
				storeButton.setBackground(this.getResources().getDrawable(
						R.drawable.store_clipvideo));
			}
		} else {
			durationView.setText(this.getResources().getString(R.string.clip_duration) + "0:01");
			storeButton.setBackground(this.getResources().getDrawable(
					R.drawable.store_clipvideo));
		}
		// The cursor labels show clock times, so they are left unchanged when startTime is null.
		if (startTime != null) {
			Date beginTime = new Date();
			beginTime.setTime(startTime.getTime() + startSecond * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			beginTimeView.setText(formatter.format(beginTime));
			Date endTime = new Date();
			endTime.setTime(startTime.getTime() + endSecond * 1000);
			endTimeView.setText(formatter.format(endTime));
		}
	}

	private void loadFrame(int second) {
		if (frameTask != null) {
			if (!frameTask.isCancelled()) {
				// cancel(true) may interrupt the running grab. A cancelled task does not reach
				// onPostExecute, so it never shows its frame.
				frameTask.cancel(true);
			}
		}
		frameTask = new FrameLoadTask(second);
		// The task reads the second from its constructor, not from the array passed here.
		frameTask.execute(new Integer[] { 0 });
	}

	final void startClip() {
		// Needs endSecond strictly after startSecond; otherwise a toast reports that the clip is
		// too short and nothing runs.
		if (endSecond > startSecond) {
			String currentPath = videoPath;
			Date currentDate = new Date();
			// Without a start time from the source's name, the clip is named for the time it is made.
			if (startTime != null) {
				currentDate.setTime(startTime.getTime() + startSecond * 1000);
			}
			SimpleDateFormat startDf = new SimpleDateFormat("yyyy_MMdd_HHmmss");
			// The output name is the clip's own start time in the source naming pattern plus "_"
			// and a random number 0 to 99, so two clips cut from the same second usually get
			// different names.
			String startName = startDf.format(currentDate);
			String currentName = startName + "_" + (int) (Math.random() * 100);
			Log.i(TAG, "begainsecond = " + startSecond + "endSecond = " + endSecond
					+ "outputPath = " + currentName);
			// The trimmer gets the source path and whole-second bounds. The listener is given the
			// same name so it can find the result.
			clipTask = new VideoTrimmer(this, currentPath, startSecond, endSecond);
			clipTask.setListener(new ClipPlayCallback(this, currentName));
			clipTask.setCustomName(currentName);
			clipTask.execute();
		} else {
			Toast.makeText(this, getResources().getString(R.string.clip_video_short),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean backAction() {
		// Does the same as the back key in onKeyDown: reopens the player on this file as a file
		// URI and closes this screen.
		VideoPlayerActivity.start(this, ImageDownloader.Scheme.FILE.wrap(videoPath));
		finish();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens the player on this file and closes the clipper. Returning true consumes
		// the key; other keys take their usual course.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VideoPlayerActivity.start(this, ImageDownloader.Scheme.FILE.wrap(videoPath));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Loads one preview frame off the UI thread. The result travels through the shared frameBitmap
	 * field, not through the return value.
	 */
	private class FrameLoadTask extends AsyncTask {

		private int frameSecond;

		public FrameLoadTask(int second) {
			frameSecond = second;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return grabFrame((Integer[]) params);
		}

		protected String grabFrame(Integer... integers) {
			// getFrameAtTime takes microseconds, hence two factors of 1000. CLOSEST_SYNC picks the
			// nearest sync frame, so the preview can sit a little away from the exact second.
			frameBitmap = retriever.getFrameAtTime(frameSecond * 1000 * 1000,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			return okResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			showFrame((String) result);
		}

		protected void showFrame(String result) {
			// The reference check matches because grabFrame returns the okResult instance itself.
			// A null bitmap leaves the previous preview in place.
			if (result == okResult && frameBitmap != null) {
				framePreview.setImageBitmap(frameBitmap);
			}
		}

	}

	/**
	 * Supplies one cover flow item per second of video. Each item is a FrameImageView built for
	 * the video path and that second.
	 */
	public class CoverFlowAdapter extends BaseAdapter {
		int itemIndex;
		/**
		 * The resource indices of these demo images
		 */
		private Integer[] frameResIds = { R.drawable.adw1, R.drawable.adw2, R.drawable.adw3,
				R.drawable.adw1 };
		// this is for the reflected views below the Coverflow
		private ImageView[] reflectedViews;
		private Context context;
		private FileInputStream imageStream;

		private ArrayList<ImageView> loadedViews;

		private class ViewHolder {
			public FrameImageView frameView;
		}

		/**
		 * Default constructor
		 * 
		 * @param c
		 */
		public CoverFlowAdapter(Context c) {
			context = c;
			// Sized by the duration, which must be known before the adapter is created.
			reflectedViews = new ImageView[durationSeconds];
			loadedViews = new ArrayList<ImageView>();
		}

		/**
		 * Returns the amount of images we have defined
		 */
		public int getCount() {
			return durationSeconds;

		}

		/**
		 * Returns the image at a specific location
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Returns the ID of an image - in this case its just the position
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call; convertView is not reused. Each item is 600 by
			// 400 px.
			FrameImageView imageView = new FrameImageView(context, videoPath, position);
			imageView.setLayoutParams(new Gallery.LayoutParams(600, 400));

			// Set the scale type of to fit the images as good as possible
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (!loadedViews.contains(imageView)) {
				loadedViews.add(imageView);
			}
			return imageView;

		}

		/**
		 * Computes the scale factor: icons shrink by a power of two for each
		 * position away from the center.
		 */
		public float computeScale(boolean maxoffset, int current_position) {
			// Halves the scale for each step from the centre: 0 gives 1, 1 gives 0.5, 2 gives
			// 0.25.
			return Math.max(0.0f, 1.0f / (float) Math.pow(2, Math.abs(current_position)));
		}

		/**
		 * Creates reflections for the album cover images. The reflected images
		 * are 33% in size of the resulting image.
		 */
		public boolean buildReflections() {
			// Fills one slot of reflectedViews per resource id. With four ids it needs at least
			// four slots, and those slots come from durationSeconds.
			int i = 0;

			for (Integer resId : frameResIds) {
				// Attach the original images to each image view in our
				// reflectedViews Array.
				Bitmap originalImage = BitmapFactory.decodeResource(getResources(), resId);

				// Width of the original image
				int originalWidth = originalImage.getWidth();

				// Height of the original image
				int originalHeight = originalImage.getHeight();

				// This will not scale but will flip on the Y axis
				Matrix matrix = new Matrix();
				// A y-scale of -1 flips the image vertically. Its lower half, cut out below,
				// becomes the reflection.
				matrix.preScale(1, -1);

				// Create a Bitmap with the flip matrix applied to it.
				// We only want the bottom half of the image.
				Bitmap reflectionImage = Bitmap
						.createBitmap(originalImage, 0, originalHeight / 2, originalWidth,
								originalHeight / 2, matrix, false);

				// Create a new bitmap with same width but taller to fit
				// reflection
				Bitmap bitmapWithReflection = Bitmap.createBitmap(originalWidth, originalHeight
						+ (originalHeight / 2), Bitmap.Config.ARGB_8888);

				// Create a new Canvas with the bitmap that's big enough for
				// the image plus gap plus reflection
				Canvas canvas = new Canvas(bitmapWithReflection);
				// Draw in the original image
				canvas.drawBitmap(originalImage, 0, 0, null);
				// Draw in the gap
				Paint defaultPaint = new Paint();
				// For a 200 px tall image the combined bitmap is 300 px tall and the reflection is
				// drawn from y = 204, below a 4 px band painted with a default Paint.
				canvas.drawRect(0, originalHeight, originalWidth, originalHeight + 4, defaultPaint);
				// Draw in the reflection
				canvas.drawBitmap(reflectionImage, 0, originalHeight + 4, null);

				// Create a shader that is a linear gradient that covers the
				// reflection
				Paint paint = new Paint();
				// DST_IN keeps what is already drawn and scales its alpha by the gradient's alpha.
				// The reflection fades from alpha 0x70 at the image's bottom edge to fully clear
				// further down.
				LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
						bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
						Shader.TileMode.CLAMP);
				// Set the paint to use this shader (linear gradient)
				paint.setShader(shader);
				// Set the Transfer mode to be porter duff and destination in
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				// Draw a rectangle using the paint with our linear gradient
				canvas.drawRect(0, originalHeight, originalWidth, bitmapWithReflection.getHeight()
						+ 4, paint);

				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(bitmapWithReflection);
				// The reflected views use fixed 120 by 180 px layout params and matrix scaling,
				// separate from the 600 by 400 px items getView returns.
				imageView.setLayoutParams(new Gallery.LayoutParams(120, 180));
				imageView.setScaleType(ImageView.ScaleType.MATRIX);

				reflectedViews[i++] = imageView;
			}

			return true;
		}
	}

	private void runWatermark() {
		// All three paths sit at the external storage root and do not depend on the opened video.
		String inputVideoPath = Environment.getExternalStorageDirectory() + "/sintel.mp4";
		String logoPath = Environment.getExternalStorageDirectory() + "/logo.png";
		String outputPath = Environment.getExternalStorageDirectory() + "/watermark.mp4";
		String ffmpegCmd = "ffmpeg";
		String simpleCmd = ffmpegCmd + " -i " + inputVideoPath + " -i " + logoPath
				+ " -filter_complex \"overlay=5:5\" " + outputPath;
		String complexCmd = ffmpegCmd + " -i " + inputVideoPath + " -vf \"movie=" + logoPath
				+ " [watermark]; [in][watermark] overlay=10:10 [out]\" " + outputPath;
		// Of the two overlay commands, the one using the movie filter is handed to
		// ClipWatermarkTask. The task runs on a new plain thread, so this call returns at once.
		ClipWatermarkTask task = new ClipWatermarkTask(this, complexCmd);
		Thread transcodeThread = new Thread(task);
		transcodeThread.start();
	}

	private void runTranscode() {
		String outputVideoPath = Environment.getExternalStorageDirectory() + "/trans.mp4";
		String ffmpegCmd = "ffmpeg";
		// Re-encodes the opened video with the ultrafast preset into trans.mp4 at the storage
		// root, on a new thread.
		String thinPreset = ffmpegCmd + " -i " + videoPath + " -preset ultrafast "
				+ outputVideoPath;
		ClipPresetTranscodeTask task = new ClipPresetTranscodeTask(this, thinPreset);
		Thread transcodeThread = new Thread(task);
		transcodeThread.start();
	}

	private void runAudioFfmpeg() {
		String inputVideoPath = Environment.getExternalStorageDirectory() + "/sintel.mp4";
		String outputAudioPath = Environment.getExternalStorageDirectory() + "/seprate.wma";
		String outputAudioPath2 = Environment.getExternalStorageDirectory() + "/addtion.wma";
		String mp3Path = Environment.getExternalStorageDirectory() + "/change.mp3";
		String outputVideoPath = Environment.getExternalStorageDirectory() + "/seprate.mp4";
		String mixAudioPath = Environment.getExternalStorageDirectory() + "/test.mp3";
		String mixedVideoPath = Environment.getExternalStorageDirectory() + "/newmix.mp4";
		String mixResultPath = Environment.getExternalStorageDirectory() + "/mixaudio.mp4";
		String wmvResultPath = Environment.getExternalStorageDirectory() + "/mixaudio.wmv";
		String accAudioPath = Environment.getExternalStorageDirectory() + "/accaudio.wma";
		String ffmpegCmd = "ffmpeg";
		// Commands for splitting audio and video, mixing, and converting, all with paths at the
		// storage root.
		String sepearteCmd = ffmpegCmd + " -i " + inputVideoPath + " -vcodec copy -an "
				+ outputVideoPath;
		String seperateAudioCmd = ffmpegCmd + " -i " + inputVideoPath
				+ " -acodec copy -vn " + outputAudioPath;
		String seperateCmdOther = ffmpegCmd + " -i " + inputVideoPath
				+ " -acodec copy -vn " + outputAudioPath2;
		String seperateAudioCmd2 = ffmpegCmd + " -i " + inputVideoPath
				+ " -sameq -vn -acodec copy " + outputAudioPath;
		String mixCmd = ffmpegCmd + " -i " + accAudioPath + " -i " + outputVideoPath
				+ " -vcodec copy -acodec copy " + mixedVideoPath;
		String mixAudioCmd = ffmpegCmd + " -i " + outputAudioPath + " -i "
				+ mixAudioPath
				+ " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 "
				+ mixResultPath;
		String mixCmd2 = ffmpegCmd + " -i " + outputAudioPath + " -i " + mixAudioPath
				+ " -acodec copy " + mixResultPath;
		String translateMp3FfmpegCmd = ffmpegCmd + " -i " + outputAudioPath + " " + mp3Path;
		String setMp3AsAudioCmd = ffmpegCmd + " -i " + mixResultPath
				+ " -acodec acc " + accAudioPath;
		String setMp3AsAudioCmd2 = ffmpegCmd + " -i " + mixResultPath
				+ " -acodec copy -vn " + accAudioPath;
		Log.i(TAG, "mix audio =" + mixCmd);
		// Of the commands built above, seperateCmdOther (copying the audio track of sintel.mp4
		// into addtion.wma) is the one run; mixCmd is only logged.
		ClipTranscodeTask task = new ClipTranscodeTask(this, seperateCmdOther);
		Thread transcodeThread = new Thread(task);
		transcodeThread.start();
	}

	@Override
	public void setSurfaceSize(int width, int height, int otherWidth, int otherHeight, int visible_width,
			int visible_height) {
		// Keeps the video size reported through IVideoPlayer and fixes the surface buffer to it.
		// The remaining size arguments are not read here.
		surfaceHeight = height;
		surfaceWidth = width;
		surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
	}
	
}

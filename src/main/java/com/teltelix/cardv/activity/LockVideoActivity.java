/*
 * Shows the Video list passed in the "lockedVideo" extra and tracks its downloads. onCreate sorts
 * the list with DateComparator, reverses it, numbers one grid section per distinct date, and binds
 * to the download service whose class name BrandConfig supplies. Progress reaches the screen as
 * ProgressHandler messages, which resolve the video's index and call updateProgress; at 150 it
 * prepares a MediaPlayer on the local copy, and at 150 or 200 it starts the adapter's pending
 * download. Deletion sends a del=1 request to the video's server path.
 */
package com.teltelix.cardv.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.VideoGridAdapter;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.DateComparator;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class LockVideoActivity extends BaseActivity {
	List<Video> videos;
	String currentName;
	long lastDuration;
	MediaPlayer mediaPlayer;
	private StickyGridHeadersGridView gridView;
	DownloadFileService downloadService;
	VideoGridAdapter adapter;
	boolean isEditMode = false;
	ImageView rightImage;
	LinearLayout emptyView;
	TextView rightText;
	LinearLayout bottomBar;
	private TextView cancelText;
	private TextView deleteText;
	/**
	 * Static, so numbering continues across instances in the same process: if an earlier instance
	 * used sections 1 and 2, the next one starts at 3.
	 */
	private static int sectionCounter = 1;
	static final String TAG = "LockVideoActivity";
	/**
	 * Maps each date string to its section number so videos with the same date share a section.
	 */
	private Map<String, Integer> dateSectionMap = new HashMap<String, Integer>();
	static final int MSG_UPDATE_PROGRESS = 1;
	static final int MSG_DOWNLOAD_STATE = 2;
	static final int MSG_DOWNLOAD_PAUSE = 3;
	static final int MSG_RELOAD = 4;
	static final int MSG_DOWNLOAD_FAILED = 5;
	/**
	 * Created with the activity on the main thread, so its messages are handled there.
	 */
	ProgressHandler messageHandler = new ProgressHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localvideo);
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.locked_video_title));
		gridView = (StickyGridHeadersGridView) findViewById(R.id.downvideo_cnt);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		initViews();
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			emptyView.setVisibility(View.GONE);
			videos = (List<Video>) data.getSerializable("lockedVideo");
			// Reversing after the sort puts the list in the opposite of DateComparator's order.
			Collections.sort(videos, new DateComparator());
			Collections.reverse(videos);
			// Worked case, on first open: dates A, A, B in that order get sections 1, 1, 2, and
			// sectionCounter ends at 3.
			for (ListIterator<Video> it = videos.listIterator(); it.hasNext();) {
				Video v = it.next();
				String sectionTitle = v.getDate();
				if (!dateSectionMap.containsKey(sectionTitle)) {
					v.setSection(sectionCounter);
					dateSectionMap.put(sectionTitle, sectionCounter);
					sectionCounter++;
				} else {
					v.setSection(dateSectionMap.get(sectionTitle));
				}
			}
			if (videos.size() > 0) {
				if (adapter != null) {
					adapter.cancelCheck();
				}
				adapter = new VideoGridAdapter(this, videos, gridView, new LockVideoSelectionListener(this));
				gridView.setAdapter(adapter);
				// The edit button, hidden by initViews, appears only when there is at least one
				// video.
				rightImage.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
		// BIND_AUTO_CREATE creates the service if needed, setPackage keeps the intent inside this
		// app, and onDestroy unbinds it.
		bindService(new Intent(
				BrandConfig.getServiceClassName()).setPackage(getPackageName()),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void initViews() {
		rightImage = (ImageView) findViewById(R.id.img_right);
		rightImage.setVisibility(View.GONE);
		rightImage.setImageResource(R.drawable.edit_menu);
		rightImage.setOnClickListener(new LockVideoEnterSelectModeListener(this));
		rightText = (TextView) findViewById(R.id.txt_right);
		rightText.setOnClickListener(new LockVideoSelectAllToggleListener(this));
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		cancelText = (TextView) findViewById(R.id.txt_cancel);
		cancelText.setOnClickListener(new LockVideoExitSelectModeListener(this));
		deleteText = (TextView) findViewById(R.id.txt_delete);
		deleteText.setOnClickListener(new LockVideoDeleteClickListener(this));
	}
	
	
    /**
     * Appends "?del=1" to the server file path; LockVideoDeleteCallback receives the video for the
     * response.
     */
    final void deleteVideo(Video video) {
    	String url = video.serverFilePath();
    	NetworkManager.enqueueRequest(this, (url + "?del=1"), new LockVideoDeleteCallback(this, video));
    }
	public StickyGridHeadersGridView getGridView() {
        return gridView;
    }

	@Override
	protected void onPause() {
		// A finishing screen drops its progress listener here, before the screen below resumes and
		// sets its own.
		if (isFinishing() && downloadService != null) {
			downloadService.removeDownloadCallback();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The player is released before the service is unbound and the base class runs.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		unbindService(serviceConnection);
		super.onDestroy();
	}
	/**
	 * Needs a bound service, since downloadService is used without a null check; MSG_RELOAD calls
	 * it.
	 */
	public void startDownload() {
		downloadService.setDownloadCallback(new LockVideoProgressListener(this));
	}
	public class ProgressHandler extends Handler{
		 @Override
		 		 
         public void handleMessage(Message msg) {			 
			 switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
			{
				int progress = msg.arg1;
				// findVideoPosition returns -1 for a video no longer in the list, and the progress
				// update is then dropped.
				int pos = findVideoPosition((Video)msg.obj);
				if (pos >= 0) {
					updateProgress(pos, progress);
				}
				
				break;
			}
			case MSG_DOWNLOAD_STATE:
			case MSG_DOWNLOAD_PAUSE:
			case MSG_DOWNLOAD_FAILED:
			{
				int pos = findVideoPosition((Video)msg.obj);
				Log.d(TAG, "handleMessage curpos:" + pos + ",pross=" + msg.arg1);
				// Unlike progress updates, these pass a -1 position through; updateProgress then
				// skips the item update but still checks for a pending download.
				updateProgress(pos, msg.arg1);
				break;
			}
			case MSG_RELOAD:
				startDownload();
				break;
			default:
				break;
			}
	
		        super.handleMessage(msg);  
      }
	}
	
	private void updateProgress(int curVideoPos, int progress) {
		Log.d(TAG, "updateProgress position：[" + curVideoPos + "], progress:" + progress);
		// With no adapter there is no grid to update, so the download callback is removed instead.
		if (adapter == null) {
			downloadService.setDownloadCallback(null);
		} else {
			if (!(videos == null || videos.size() <= curVideoPos
					|| curVideoPos <= -1)) {
				Video v = videos.get(curVideoPos);
				v.setProgress(progress);
				if (adapter != null) {
					adapter.updateProgress(curVideoPos, progress);
				}
				// At 150 the local copy in VIDEO_DIR is opened with MediaPlayer, in place of the
				// previous one, which is released. The prepared listener receives it, and any
				// setup exception is only logged.
				if (progress == 150) {
					currentName = v.getName();
					try {
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						mediaPlayer = new MediaPlayer();
						String fpath = AppConstants.VIDEO_DIR + currentName;
						mediaPlayer.setDataSource(fpath);
						mediaPlayer
								.setOnPreparedListener(new LockVideoPreparedListener(this));
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Either value starts the adapter's pending video, if any, through
			// DownloadFileService.startDownload and clears it so it starts once; this waits for a
			// bound service even though the call is static.
			if (progress == 150 || progress == 200) {
				Video video = adapter.getPendingVideo();
				if (video != null) {
					if (downloadService != null) {
						DownloadFileService.startDownload(video.serverFilePath(), video.getName(), video.getPosition());
					}
					adapter.clearPendingVideo();
				}
			}
		}

	}
    /**
     * Trusts the stored position only if the name there matches, otherwise searches by name: a
     * video with position 3 whose name now sits at index 1 gives 1. A null name or a position past
     * the end gives -1.
     */
    private int findVideoPosition(Video video) {
    	int pos = video.getPosition();
    	String name = video.getName();
    	if (videos == null || videos.size() <= pos || name == null) {
    		return -1;
    	}
		if (name.equals(videos.get(pos).getName())) {
			return pos;
		}
		int size = videos.size();
		for (int i = 0; i < size; i ++) {
			if (name.equals(videos.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    /**
     * Stores the file's size, the given duration and its full path under VIDEO_DIR, inserts the
     * row, then writes the same values to it again. Any exception is logged and null is returned;
     * a missing file gives size 0.
     */
    protected Uri insertVideoIntoMediaStore(String path, long duration) {
        Uri uri = null;
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        long size = new File(AppConstants.VIDEO_DIR + path).length();
        values.put(MediaStore.Video.VideoColumns.SIZE, size);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        values.put(MediaStore.Video.VideoColumns.DATA, AppConstants.VIDEO_DIR + path);
        try {
            uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);  
            Log.i("InsertVideoTable", "开始插入数据");  
            int updatedRows = cr.update(uri, values, null, null);
            Log.i("InsertVideoTable", "插入数据 result" + updatedRows);
        } catch (Exception e) {
            Log.e(TAG, "failed to add video to media store", e);
            uri = null;
        } finally {
            Log.v(TAG, "Current video URI: " + uri);
        }
        return uri;
	}
}

/*
 * Lists video files from two local folders in a sticky-header grid and makes their thumbnails in
 * the background. loadVideos scans VIDEO_DIR and CLIP_VIDEO_DIR, puts plain videos in section 1
 * and clips in section 2, stores the list in CameraState, and queues one job per video on the VLC
 * Thumbnailer. onVideoUpdated hands a video to ThumbnailHandler, which has the adapter refresh it
 * on the main thread. Deletion runs in DeleteTask off the main thread and ends with
 * MSG_DELETE_DONE, which updates the list and leaves selection mode.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.LocalVideoAdapter;
import com.teltelix.cardv.entity.LocalVideo;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.videolan.vlc.Thumbnailer;
import org.videolan.vlc.WeakHandler;

/**
 * 本地视频缩略图
 * 
 */
public class LocalVideoThumbNailActivity extends BaseActivity {

	protected static final int MSG_REFRESH = 0;
	protected static final int MSG_DELETE_DONE = 1;
	private static int initialSection = 1;
	/**
	 * Latest video given to onVideoUpdated; a newer call before MSG_REFRESH is handled replaces
	 * it.
	 */
	protected LocalVideo selectedVideo;
	private StickyGridHeadersGridView gridView;
	private List<LocalVideo> videoList;
	LocalVideoAdapter adapter;
	private LinearLayout emptyView;
    private Thumbnailer thumbnailer;
    ImageView rightImage;
    TextView rightText;
    LinearLayout bottomBar;
    private TextView cancelText;
    private TextView deleteText;
    ProgressDialog deleteDialog;
	private Map<String, Integer> dateSectionMap = new HashMap<String, Integer>();
	boolean isDeleteMode = false;

	// 缩略图操作UI Handler
    private Handler handler = new ThumbnailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localvideo);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		thumbnailer = new Thumbnailer(this, getWindowManager().getDefaultDisplay());
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.download_video));
		initViews();
		loadVideos();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The rescan runs only when CameraState paused has been set elsewhere; loadVideos clears
		// it again.
		if (CameraState.getInstance().paused) {
			loadVideos();
		}
        // Started on each resume and stopped on each pause, so thumbnails are made only while the
        // screen is in front.
        if (thumbnailer != null) {
            thumbnailer.start(this);
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
        if (thumbnailer != null) {
            thumbnailer.stop();
        }
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (thumbnailer != null) {
			thumbnailer.clearJobs();
		}
	}
	/**
	 * Reads a name laid out as yyyy_MMdd: characters 0 to 3 give the year, 5 and 6 the month, 7
	 * and 8 the day, each followed by a localised unit string, with leading zeros kept. A name
	 * shorter than nine characters throws inside the try and falls back to year 1970, month 1, day
	 * 1, as null or empty input does.
	 */
	private String formatDate(String date) {
		String year = "1970";
		String month = "1";
		String day = "1";
		if (!TextUtils.isEmpty(date)) {
			try {
				year = date.substring(0, 4);
				month = date.substring(5, 7);
				day = date.substring(7, 9);
			} catch (Exception e) {
				year = "1970";
				month = "1";
			}
		}
		return new StringBuilder(year).append(getResources().getString(R.string.year)).append(month).append(getResources().getString(R.string.month)).append(day).append(getResources().getString(R.string.day)).toString();
	}
	private void initViews() {
		gridView = (StickyGridHeadersGridView) findViewById(R.id.downvideo_cnt);
		rightImage = (ImageView) findViewById(R.id.img_right);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.edit_menu);
		rightImage.setOnClickListener(new LocalVideoEnterSelectModeListener(this));
		rightText = (TextView) findViewById(R.id.txt_right);
		rightText.setOnClickListener(new LocalVideoSelectAllToggleListener(this));
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		cancelText = (TextView) findViewById(R.id.txt_cancel);
		cancelText.setOnClickListener(new LocalVideoExitSelectModeListener(this));
		deleteText =(TextView) findViewById(R.id.txt_delete);
		deleteText.setOnClickListener(new LocalVideoDeleteClickListener(this));
	}
	private void loadVideos() {
		// Cleared first so that onResume does not rescan again until the flag is set once more.
		CameraState.getInstance().paused = false;
		// A fresh list each time, so a rescan never keeps entries for files that were deleted.
		videoList = new ArrayList<LocalVideo>();
		scanDirectory(AppConstants.VIDEO_DIR);
		scanDirectory(AppConstants.CLIP_VIDEO_DIR);
		if (videoList.size() > 0) {
			CameraState.getInstance().localVideos = (ArrayList<LocalVideo>)videoList;
			if (thumbnailer != null) {
				thumbnailer.clearJobs();
			}
			for (ListIterator<LocalVideo> it = videoList.listIterator(); it.hasNext();) {
				LocalVideo cr = it.next();
				String normalTitle = getResources().getString(R.string.local_video);
				String clipTitle = getResources().getString(R.string.clip_title);
				// Section numbers follow the folder: clips get 2, all others 1, matching the
				// isClipVideo flag set by scanDirectory.
				if (cr.isClipVideo) {
					cr.setSection(2);
				} else {
					cr.setSection(1);
				}
				if (!dateSectionMap.containsKey(normalTitle)) {
					dateSectionMap.put(normalTitle, 1);
				}
				if (!dateSectionMap.containsKey(clipTitle)) {
					dateSectionMap.put(clipTitle, 2);
				}
				thumbnailer.addJob(cr);
			}
			adapter = new LocalVideoAdapter(this, videoList, gridView);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new LocalVideoItemClickListener(this));
		} else {
			gridView.setAdapter(null);
			rightImage.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);

		}
		if (videoList.size() == 0) {
			rightImage.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * path + name is used as the full path, so path must end with a separator. File.list returns
	 * null when path is not a readable directory, and that folder then adds nothing. Only names
	 * ending in .mp4, .MOV or .mov are taken.
	 */
	private void scanDirectory(String path) {
		File file = new File(path);
		
		String list[] = file.list();
		if (list != null && list.length > 0) {
			for (String name : list) {
				if (name != null) {
					if (name.endsWith(".mp4") || name.endsWith(".MOV") || name.endsWith(".mov")) {
						 LocalVideo cr = new LocalVideo();
						 cr.setName(name);
						 cr.setFpath(path + name);
						 cr.setDate(formatDate(name));
						 // The first 16 characters fit the pattern yyyy_MMdd_HHmmss exactly (4 + 1
						 // + 4 + 1 + 6); a name that does not parse only logs the error, and the
						 // start date is not set.
						 if (name.length() >= 16) {
							 String tmpDate = name.substring(0, 16);
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_HHmmss");
							 try {								
								cr.setBegainDate(sdf.parse(tmpDate));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						 }
						 if (path.equals(AppConstants.VIDEO_DIR)) {
							 cr.isClipVideo = false;
						 } else {
							 cr.isClipVideo = true;
						 }
						 videoList.add(cr);
					}
				}
			}
		}
		
	}
	
    public StickyGridHeadersGridView getGridView() {
        return gridView;
    }
    public void onVideoUpdated(LocalVideo video) {
    	selectedVideo = video;
        handler.sendEmptyMessage(MSG_REFRESH);
    }
    private void updateAdapterSelection() {
    	adapter.updateVideo(selectedVideo);
    }
    /**
     * Messages are dropped once getOwner returns null.
     */
    private class ThumbnailHandler extends WeakHandler<LocalVideoThumbNailActivity> {

        public ThumbnailHandler(LocalVideoThumbNailActivity owner) {
            super(owner);
        }
        @Override
		public void handleMessage(Message msg) {
        	LocalVideoThumbNailActivity owner = getOwner();
            if(owner == null) return;
            switch (msg.what) {
                case MSG_REFRESH:
                	owner.updateAdapterSelection();
                    break;
                case MSG_DELETE_DONE:                   
                	// The selected videos are read before setAllSelected(false) clears the
                	// selection further down; in the other order nothing would be removed from the
                	// list.
                	List<LocalVideo> deletedVideos = adapter.getSelectedVideos();
                	for (LocalVideo lv : deletedVideos) {
						videoList.remove(lv);
					}
                	if (videoList.size() == 0) {
                		emptyView.setVisibility(View.VISIBLE);
                		rightImage.setVisibility(View.GONE);
                		rightText.setVisibility(View.GONE);
                	}
                	// deleteDialog must have been created before DeleteTask started, as it is
                	// dismissed here without a null check.
                	deleteDialog.dismiss();
					isDeleteMode = false;
					// Mode 0, with selection cleared, the select-all label reset and the bottom
					// bar hidden, is the state the screen leaves delete mode in.
					adapter.setMode(0);
	                rightImage.setVisibility(videoList.size() == 0 ? View.GONE : View.VISIBLE);
					rightText.setVisibility(View.GONE);
		        	rightText.setText(R.string.select_all);
		        	adapter.setAllSelected(false);
		        	bottomBar.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
                    break;
            }
            
        }
    }
	/**
	 * Deletes the given videos off the main thread and then posts MSG_DELETE_DONE. A null or empty
	 * list returns without posting that message.
	 */
	class DeleteTask extends Thread {

		protected LinkedList<LocalVideo> videos;

		public DeleteTask(LinkedList<LocalVideo> videos) {
			this.videos = videos;
		}

		protected boolean deleteFile(File file) {
			return file.delete();
		}

		@Override
		public void run() {
			synchronized (LocalVideoThumbNailActivity.this) {
				if (videos == null || videos.size() == 0) {
					return;
				}
			}
			for (LocalVideo video : videos) {
				// For each video the MediaStore row goes first, then a media scan of VIDEO_DIR is
				// requested, then the file is deleted, with its result unchecked.
				deleteMediaStoreEntry(video.getFpath());
				LocalVideoThumbNailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(AppConstants.VIDEO_DIR))));
				deleteFile(new File(video.getFpath()));

			}
			handler.sendEmptyMessage(MSG_DELETE_DONE);
		}
	}
	/**
	 * Removes every external video row whose DATA column equals the path; a path that was never
	 * indexed removes nothing.
	 */
	private void deleteMediaStoreEntry(String filePath) {
		getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{filePath});
	}
}

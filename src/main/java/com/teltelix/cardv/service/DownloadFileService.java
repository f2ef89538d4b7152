/*
 * Tracks one current video download in static state shared by every caller and service instance.
 * startDownload records the video, shows a toast and starts a DownloadThread. The thread's
 * progress codes travel through ProgressForwarder into updateProgress, which forwards them to the
 * registered ResGroupFragment callback. A final code above 100 clears the state so a new download
 * can start. Bound clients reach the service through LocalBinder to register or remove that
 * callback, or to cancel the running thread.
 */
package com.teltelix.cardv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.fragment.ResGroupFragment;

public class DownloadFileService extends Service {
    static ResGroupFragment.ProgressCallback callback=null;
    static boolean hasCallback=false;
	private static final String TAG = "DownloadFileService";
	private static DownloadThread downloadThread = null;
	private final IBinder binder = new LocalBinder();
	/**
	 * Created lazily by startDownload and cleared by reset, so each download that starts after a
	 * finished one gets a new forwarder.
	 */
	static ProgressListener progressForwarder = null;
	
	// 是否运行下载的标记
	public static boolean canStart = true;
	/**
	 * Null when idle. updateProgress reads it on every code, so it is set before the thread
	 * starts.
	 */
	static Video currentVideo = null;

	
	public Video getCurrentVideo(){
		return currentVideo;
	}
	
	public interface ProgressListener {
		/*
		 * onProgress -1:download Failure 0~100:downloading
		 * 150:download success 200:user cancel
		 */
		public void onProgress(int progress);
	}

	/**
	 * uiProgrPos is stored as the video's position so the callback can find the list row to
	 * update. While another download runs the request is dropped; a toast appears only when the
	 * name matches the current video by isCurrentVideo.
	 */
	public static void startDownload(String url, String name, final int uiProgrPos) {
		if (progressForwarder == null) {
			progressForwarder = new ProgressForwarder();
		}
		if (canStart) {
			currentVideo = new Video();
			currentVideo.setFpath(url);
			currentVideo.setName(name);
			currentVideo.setPosition(uiProgrPos);

			Toast.makeText(
					CarDvApplication.instance,
					CarDvApplication.instance.getResources().getString(
 R.string.video_begain_download), Toast.LENGTH_SHORT)
					.show();
			startThread(currentVideo);
		} else {
			if(isCurrentVideo(name)){
				Toast.makeText(
						CarDvApplication.instance,
						CarDvApplication.instance.getResources().getString(
								R.string.video_is_download),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * 开始下载
     */
	public static boolean startThread(Video video) {
		String url = video.getFpath();
		downloadThread = new DownloadThread(url, video.getName(),
				progressForwarder);
		// Set before the thread runs, so a download that ends at once still frees the slot. Set
		// back to true only by reset(), which runs after a final progress code above 100.
		canStart = false;
		downloadThread.start();
		
		return false;
	}

	/**
	 * Only sets the thread's cancel flag. The thread stops before its next write, then reports
	 * 200, and updateProgress resets the shared state.
	 */
	public void cancelDownload() {
		if (downloadThread != null) {
			downloadThread.cancel();
		}
	}

	/**
	 * Flags any running thread to stop without waiting for it, then starts the new one with the
	 * existing forwarder.
	 */
	private static void replaceDownload(Video video) {
		if (downloadThread != null) {
			downloadThread.cancel();
		}
		currentVideo = video;
		String url = video.getFpath();
		downloadThread = new DownloadThread(url, video.getName(),
				progressForwarder);
		downloadThread.start();

		canStart = false;
	}
	
	/**
	 * Called on the download thread for each code. 100 marks the current video complete. Any code
	 * above 100 (150 success, 200 cancel or failure) clears all state. A negative code only
	 * reaches the callback and leaves the state in place.
	 */
	static void updateProgress(int progress){
		Log.d(TAG, "setUIProgress ");
		//Set ProgressBar
		if(hasCallback){
			Log.d(TAG, "setUIProgress videoPosition:"+currentVideo.getPosition());
			if(callback!=null){
				callback.onProgress(currentVideo, progress);
			}
		}
		if(progress == 100){
			currentVideo.setComplete(true);
		}else if(progress > 100){
			reset();
		}
	}

	/**
	 * Clearing canStart's guard here is what lets startDownload accept the next request.
	 */
	private static void reset() {
		progressForwarder = null;
		canStart = true;
		downloadThread = null;
		currentVideo = null;
	}

    public void setDownloadCallback(ResGroupFragment.ProgressCallback c){
        callback=c;
        hasCallback=true;
    }
    
    public void removeDownloadCallback(){
        hasCallback=false;
        callback=null;
        Log.i(TAG, "removeDownloadCallBack");
    }

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
		public DownloadFileService getService() {
			return DownloadFileService.this;
		}
	}

	/**
	 * Compares the parts of the names before their first dot and matches when the shorter part is
	 * a prefix of the longer. For example, "A001.MP4" gives "A001" and "A001_x.TS" gives "A001_x";
	 * since "A001_x" starts with "A001", the result is true. Returns false when nothing is
	 * downloading.
	 */
	public static boolean isCurrentVideo(String name) {
		String videoName = "";
		String vName = "";
		if (currentVideo == null) {
			return false;
		}
		videoName = currentVideo.getName().split("\\.")[0];
		vName = name.split("\\.")[0];
		if (videoName.length() > vName.length()) {
			return videoName.startsWith(vName);
		} else {
			return vName.startsWith(videoName);
		}
	}

}

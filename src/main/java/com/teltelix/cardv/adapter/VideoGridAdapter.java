/*
 * Backs the sticky-header grid of camera videos. Each cell shows a thumbnail, date, time, a front
 * or rear label and a rounded size, plus a progress ring and stop button while a download runs.
 * Mode 1 shows check boxes and keeps a selection list in step with each Video's own select flag.
 * Taps go to VideoClickListener, which shares selectedName, pendingView, pendingVideo and
 * downloadService with the other listeners and calls playVideo. Thumbnail loads feed
 * DownloadStatusListener, whose counts start a delayed request through the Handler.
 */
package com.teltelix.cardv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.utils.ScreenUtils;
import com.teltelix.cardv.view.ItemCheckBoxView;
import com.teltelix.cardv.view.MyImageView;
import com.teltelix.cardv.view.RoundProgressBar;
import com.teltelix.cardv.widget.stickygridheaders.StickyGridHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

/**
 * As a Handler.Callback, the adapter receives the delayed message that scheduleCheck posts.
 */
public class VideoGridAdapter extends BaseAdapter implements Handler.Callback, StickyGridHeadersAdapter{
    private static final String TAG = "RecVideoGridAdapter";
	private final int defaultMode = 1;
	/**
	 * This is the list given to the constructor, and it drives every cell and header.
	 */
	private List<Video> videoList;
	private LayoutInflater inflater;
	private GridView gridView;
	Activity activity;
	private Handler handler;
	
	/**
	 * Videos in the order they were checked. setSelected, selectAll and clearSelection keep it in
	 * step with each Video's bSelect flag.
	 */
	private LinkedList<Video> selectedVideos;
	
	OnItemSelectListener selectListener;
	
	/**
	 * A separate list that findVideoByName searches for partners. Nothing here assigns it, so it
	 * stays null until a caller sets it, and until then no partner is found.
	 */
	public List<Video> videos;

	/**
	 * Name of the video last chosen in play mode, written by VideoClickListener and
	 * ConfirmDownloadListener.
	 */
	String selectedName;

	/**
	 * Last size reported by any cell's VideoMeasureListener; all cells share this one point.
	 */
	Point imageSize = new Point(0, 0);
	
	public VideoGridAdapter(Context context,List<Video> videos,GridView gridView, OnItemSelectListener l){
		// The Handler binds to the constructing thread's Looper, so handleMessage runs on that
		// thread.
		handler = new Handler(this);
		this.videoList = videos;
		inflater = LayoutInflater.from(context);
		this.gridView = gridView;
		// The context must be an Activity, since dialogs and the player need it; any other Context
		// throws ClassCastException here.
		activity = (Activity)context;
		this.selectListener = l;
		
		selectedVideos = new LinkedList<Video>();
		
	}
	
	/**
	 * Set by setDownloadService. While it is null, play-mode taps do nothing and a cancel confirm
	 * skips the cancel.
	 */
	DownloadFileService downloadService;
	
	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 0 hides check boxes and plays on tap; 1 shows boxes and selects on tap.
	 */
	int mode = 0;
	
	/**
	 * Nothing is redrawn here; the grid picks up the mode on its next notifyDataSetChanged.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * Clears the flags and the list, but unlike selectAll it does not refresh the grid.
	 */
	public void clearSelection(){
		 selectedVideos.clear();
		 ListIterator<Video> itr = videoList.listIterator();
		 while(itr.hasNext()){
			 Video v = itr.next();
			 v.setbSelect(false);
		 }
	}
	 
	/**
	 * Only the counts are compared, so an empty grid with nothing selected counts as all selected
	 * (0 == 0).
	 */
	public boolean isAllSelected(){
		return selectedVideos.size() == videoList.size();
		 
	}
	 
	/**
	 * The list is rebuilt from scratch, so no video is added twice; false leaves it empty. The
	 * mode is not checked.
	 */
	public void selectAll(boolean isSelected){
		 selectedVideos.clear();
		 ListIterator<Video> itr = videoList.listIterator();
		 while(itr.hasNext()){
			 Video v = itr.next();
			 v.setbSelect(isSelected);
			 if(isSelected)selectedVideos.add(v);
		 }
		 
		 this.notifyDataSetChanged();
		 gridView.postInvalidate();
	 }
	 
	 /**
	  * Returns the adapter's own list, so the caller's changes affect the selection.
	  */
	 public LinkedList<Video>getSelectedVideos(){
		 return selectedVideos;
	 }
	
	/**
	 * Outside mode 1 this does nothing.
	 */
	public void toggleSelection(int position)
    {
    	if(mode == 1)
    	{
    		Video item = (Video)getItem(position);
    		setSelected(item, !isSelected(item));
    	}
    }
	
	/**
	 * Outside mode 1 every video counts as unselected, whatever its flag says.
	 */
	boolean isSelected(Video item)
    {
        if(mode == 1)
        {
        	return item.isbSelect();
        } else
        {
            return false;
        }
    }
	
	/**
	 * One listener instance serves every cell's check box.
	 */
	public ItemCheckBoxView.CheckInfoListener checkListener = new CheckBoxListener(this);
	
	private void setSelected(Video video, boolean checked)
    {
        // Nothing happens when the state already matches, so the list never gets a duplicate
        // entry.
        if(checked != isSelected(video))
        {
        	if(mode == 1)
        	{
        		video.setbSelect(checked);
	       		if(checked)selectedVideos.add(video);
        		else selectedVideos.remove(video);
        	}   
        	this.notifyDataSetChanged();
        	gridView.postInvalidate();
        }
    }
	
	/**
	 * Looks up each child view once per inflated cell and attaches the shared check listener.
	 */
	private void bindViews(VideoItemHolder videoitemholder, View view)
	{
		videoitemholder.thumbnail = (MyImageView)view.findViewById(R.id.grid_item);
		videoitemholder.dateText = (TextView)view.findViewById(R.id.iv_date);
		videoitemholder.timeText = (TextView)view.findViewById(R.id.iv_time);
		videoitemholder.sizeText = (TextView)view.findViewById(R.id.iv_size);
		videoitemholder.progressBar = (RoundProgressBar)view.findViewById(R.id.video_download);
		videoitemholder.stopButton = (ImageButton)view.findViewById(R.id.video_stop);
		videoitemholder.typeText = (TextView)view.findViewById(R.id.double_video_type);
		videoitemholder.checkBox = (ItemCheckBoxView)view.findViewById(R.id.check_box);
		videoitemholder.checkBox.setCheckInfoListener(checkListener);
	}
	
	/**
	 * Listeners are attached once per inflated cell. They read the Video from the thumbnail tag at
	 * click time, so they stay correct after recycling.
	 */
	private void bindListeners(VideoItemHolder videoitemholder)
	{
		videoitemholder.thumbnail.setOnMeasureListener(new VideoMeasureListener(this));
		videoitemholder.thumbnail.setOnClickListener(new VideoClickListener(this));
		videoitemholder.stopButton.setOnClickListener(new CancelDownloadListener(this));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		VideoItemHolder holder;
		// A new cell is inflated only when the grid has no view to recycle.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			// When the app's netRetry flag is set, the thumbnail frame height is forced to the
			// screen-based grid height.
			if (CarDvApplication.instance.netRetry){
				//设置高度
				FrameLayout thumbnail = (FrameLayout) convertView.findViewById(R.id.grid_item_layout);
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
				layoutParams.height= ScreenUtils.getGridItemHeight();
				thumbnail.setLayoutParams(layoutParams);
			}
			holder = new VideoItemHolder();
			holder.position = position;
			bindViews(holder, convertView);
			convertView.setTag(holder);
			bindListeners(holder);
		}
		else {
			holder = (VideoItemHolder)convertView.getTag();
		}
		
		if(mode == 0){
			holder.checkBox.setVisibility(View.INVISIBLE);
            
		}
		else{
			holder.checkBox.invalidate();
			holder.checkBox.setVisibility(View.VISIBLE);
			// CheckBoxListener reads this tag to find the video behind the box.
			holder.checkBox.setTag(position);
		}
		
        String fileName = videoList.get(position).getName();
        
        // The position is stored in the Video so that click handlers and findDownloadView can map
        // back to the cell.
        videoList.get(position).setPosition(position);
        holder.thumbnail.setTag(videoList.get(position));
        
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo) // 设置图片在下载期间显示的图片
        .showImageOnFail(R.drawable.default_photo) // 设置图片Uri为空或是错误的时候显示的图片
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码类型
        .build();

        Video video=videoList.get(position);
        // Thumbnails load from the server path with the fixed query that buildPlayUrl appends.
        String videoUrl = buildPlayUrl(video);
        ImageLoader.getInstance().displayImage(videoUrl, holder.thumbnail, options, new DownloadStatusListener(this));
        
        // getTime must contain a space: the first part shows as the date and the second as the
        // time. Text without a space throws ArrayIndexOutOfBoundsException.
        String[] time = videoList.get(position).getTime().split(" ");
        holder.dateText.setText(time[0]);
        holder.timeText.setText(time[1]);

        // The label is hidden first so a recycled cell does not keep an old one. Type 1 shows
        // front_video, type 2 shows behind_video, and any other type shows nothing.
        holder.typeText.setVisibility(View.GONE);
        int type=videoList.get(position).doubleVideoType;
        if(type==1){
        	 holder.typeText.setVisibility(View.VISIBLE);
        	 holder.typeText.setText(R.string.front_video);
        }
        else if(type==2){
        	holder.typeText.setVisibility(View.VISIBLE);
        	holder.typeText.setText(R.string.behind_video);
        }
        // Integer division by 1024 moves up a unit while the value is above 1024. For example,
        // 5000000 bytes gives 4882K, then 4M. Exactly 1024 stays 1024B. A size that is not numeric
        // throws NumberFormatException.
        String size = "B";
        long file_size = Long.parseLong(videoList.get(position).getSize());
        if(file_size > 1024){
        	file_size = file_size / 1024;
        	size = "K";
        	if(file_size > 1024){
        		file_size = file_size / 1024;
            	size = "M";
            	if(file_size > 1024){
            		file_size = file_size / 1024;
                	size="G";
            	}
        	}
        }
        String file_size_s = Long.toString(file_size);
        size = file_size_s + size;
        holder.sizeText.setText(size);
        
        // The ring and stop button show for any progress below 100 other than -1; -1, or 100 and
        // above, hides them.
        int downloadProgress = videoList.get(position).getProgress();
        
        if(downloadProgress != -1 && downloadProgress < 100){
        	holder.progressBar.setVisibility(View.VISIBLE);
        	holder.stopButton.setVisibility(View.VISIBLE);
        	holder.progressBar.setProgress(downloadProgress);
        }else{
        	holder.progressBar.setVisibility(View.GONE);
        	holder.stopButton.setVisibility(View.GONE);
        }
        
        return convertView;
	}
	


	/**
	 * Plays the local copy when its length equals the reported size, so a partial file counts as
	 * missing. Otherwise a little video streams with partner, which must be non-null; other videos
	 * download in the background or stream, following "download_big_file" (default true).
	 */
	void playVideo(Video clicked, Video partner) 
	{
		String name = clicked.getName();
        String pathOnSever = clicked.serverFilePath();
        // The local copy is looked up by name under VIDEO_DIR.
        String LocalPath = AppConstants.VIDEO_DIR + name;
        
        File file = new File(LocalPath);
        Log.d(TAG, "file length："+file.length()+", file size:"+clicked.getSize());
        if(file.exists() && file.length() == Long.parseLong(clicked.getSize()))
        {
            // The local path is wrapped as a file URI for the player.
            String uri = ImageDownloader.Scheme.FILE.wrap(LocalPath);
            VideoPlayerActivity.start(activity, uri, clicked.getName(), clicked.getPosition(), false);
        } else
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean bgplay = sp.getBoolean("download_big_file", true);
            // big is the partner when the clicked video is little and the clicked video otherwise;
            // the download and stream branches use its position.
            Video big = clicked.isLittleVideo() ? partner : clicked;
            if(clicked.isLittleVideo())
            {
                VideoPlayerActivity.start(activity, pathOnSever, name, partner.getPosition(), false, partner);
            } else
            if(bgplay)
            {
                DownloadFileService.startDownload(pathOnSever, name, big.getPosition());
            } else
            {
                VideoPlayerActivity.start(activity, pathOnSever, name, big.getPosition(), false);
            }
        }
	}

	private boolean isDownloading()
    {
        return downloadService != null && !DownloadFileService.canStart;
    }
	
    /**
     * Removes every .MOV from both names and returns the first video in videos whose name contains
     * the target, so target A01.MOV matches A01B.MOV. Returns null when videos is null or no name
     * matches.
     */
    Video findVideoByName(String targetPath)
    {
        String targetName = targetPath.replace(".MOV", "");
        if(videos != null)
        {
            Iterator<Video> it = videos.iterator();
            do
            {
                if(!it.hasNext())
                    break;
                Video tmpVideo = it.next();
                String videoName = tmpVideo.getName().replace(".MOV", "");
                if(videoName.contains(targetName))
                    return tmpVideo;
            } while(true);
        }
        return null;
    }
	    
    /**
     * Stop-button view from the first tap; set by CancelDownloadListener and cleared by
     * CancelConfirmListener.
     */
    View pendingView = null;
    /**
     * Video set by ConfirmDownloadListener to start once the cancelled download has freed the
     * slot; read through getPendingVideo.
     */
    Video pendingVideo = null;
    
    
	/**
	 * Refreshes only the on-screen cell of the video at position, without notifying the adapter,
	 * so a progress tick does not rebind the whole grid.
	 */
	public void updateProgress(int position, int progress){
		
		// The search starts at child index position + 2 - first visible position, clamped at 0.
		// For example, position 10 with 6 first visible starts at child 6.
		int firstPos = position + 2 - gridView.getFirstVisiblePosition();
		if(firstPos <= 0)
			firstPos = 0;
		View view = findDownloadView(position, firstPos);
		if(view != null){
			
			VideoItemHolder holder = (VideoItemHolder)view.getTag();
			int downloadProgress = videoList.get(position).getProgress();
			
			// Same visibility rule as getView.
			if(downloadProgress != -1 && downloadProgress < 100){
	        	holder.progressBar.setVisibility(View.VISIBLE);
	        	holder.stopButton.setVisibility(View.VISIBLE);
	        	holder.progressBar.setProgress(downloadProgress);
	        }else{
	        	holder.progressBar.setVisibility(View.GONE);
	        	holder.stopButton.setVisibility(View.GONE);
	        }
		}
		
	}
	
	/**
	 * Scans children from first_pos for a cell whose thumbnail Video has this position, comparing
	 * the Video's stored position rather than the holder's. Returns null when no such cell is on
	 * screen.
	 */
	private View findDownloadView(int position,int first_pos){
		View view = null;
		int count = gridView.getChildCount();
		if(count > first_pos)
		for(int i=first_pos;i<count;i++){
			View	current = gridView.getChildAt(i);
			
			if(current != null){
				Object tag = current.getTag();
				// Children whose tag is not a VideoItemHolder are skipped.
				if(tag instanceof VideoItemHolder){
					 // A thumbnail without a Video tag throws here; the error is logged and the
					 // scan goes on.
					 try
						{
							if(position == ((Video)((VideoItemHolder) tag).thumbnail.getTag()).getPosition())
							{
								view = current;
								break;
							}
						}
						catch (Exception e){
							
							Log.e(TAG,"getDownLoadView :"+e.getMessage());
						}
					
				}
			}
		}
		
		return view;
	}
	
	private String buildPlayUrl(Video video) {
		String url = video.serverFilePath();
		return url + "?custom=1&cmd=4001";
	}

	private class VideoItemHolder {
		public MyImageView thumbnail;
		public TextView dateText;
		public TextView timeText;
		public TextView typeText;
		public TextView sizeText;
		public RoundProgressBar progressBar;
		public ImageButton stopButton;
		ItemCheckBoxView checkBox;
		int position;
		
	}

	public Video getPendingVideo() {
		return pendingVideo;
	}
	
	public void clearPendingVideo(){
		pendingVideo = null;
	}

	/**
	 * Until this is called, play-mode taps do nothing.
	 */
	public void setDownloadService(DownloadFileService downloadService) {
		this.downloadService = downloadService;		
	}
	
	private final static int RETRY_DOWNLOAD= 1; 
	
	/**
	 * Restarts a 15-second timer. Removing the queued message first means a burst of calls yields
	 * one request, 15 s after the last call.
	 */
	final void scheduleCheck()
	{
		handler.removeMessages(RETRY_DOWNLOAD);
		handler.sendEmptyMessageDelayed(RETRY_DOWNLOAD, 15 * 1000);
	}

	/**
	 * Sends the request with 1 appended to RECORD_URL_PREFIX and ignores the response. Returning
	 * true marks every message as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case RETRY_DOWNLOAD:			
			NetworkManager.enqueueRequest(activity, AppConstants.RECORD_URL_PREFIX+1,new NoopCallback(this));
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Drops a queued check, so its request is never sent.
	 */
	public void cancelCheck() {
		handler.removeMessages(RETRY_DOWNLOAD);	
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		VideoHeaderHolder holder;
		if (convertView == null) {
			holder = new VideoHeaderHolder();
			convertView = inflater.inflate(R.layout.grid_header, parent, false);
			holder.headerText = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (VideoHeaderHolder) convertView.getTag();
		}
		
		// The header for a section shows the date of the video at the position the grid asks for.
		holder.headerText.setText(videoList.get(position).getDate());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Videos with the same section value are grouped under one header.
		return videoList.get(position).getSection();
	}
	
	/**
	 * Thumbnail URLs recorded by DownloadStatusListener; each appears at most once in each list.
	 */
	List<String> startedUrls =  new ArrayList<String>();
	List<String> loadedUrls =  new ArrayList<String>();
	List<String> failedUrls =  new ArrayList<String>();

	private class VideoHeaderHolder {
        public TextView headerText; 
    }

	/**
	 * Receives the tapped video's position in mode 1.
	 */
	public interface OnItemSelectListener
	{

	    public abstract void onSelect(int i);
	}
}

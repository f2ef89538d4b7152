/*
 * Runs a two-page screen: a pull-to-refresh grid of the camera's videos and a photo page that
 * shows the newest camera photo and the photos already saved on the phone. Refreshing and deleting
 * go through NetworkManager requests whose callback objects call back into methods here, such as
 * finishRefresh and deleteVideo. Download progress from the bound DownloadFileService is turned
 * into Message objects for DownloadHandler, which finds the video's current row and hands it to
 * updateProgress. The videoItems list backs the grid adapter, and the paused flag, set in onPause
 * and cleared in onResume and onCreateView, decides whether progress is drawn at all.
 */
package com.teltelix.cardv.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.teltelix.cardv.activity.LocalVideoThumbNailActivity;
import com.teltelix.cardv.activity.LockVideoActivity;
import com.teltelix.cardv.activity.MainSlidingActivity;
import com.teltelix.cardv.adapter.CommonPagerAdapter;
import com.teltelix.cardv.adapter.VideoGridAdapter;
import com.teltelix.cardv.entity.Photo;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.widget.stickygridheaders.PullToRefreshGridHeadersView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.vlc.AudioServiceController;

// 资源文件管理
public class ResGroupFragment extends Fragment implements  ViewPager.OnPageChangeListener,View.OnClickListener
{
    static final String TAG = "ResGroupFragment";

    /**
     * Progress ticks are drawn only when the video is still found in the list; the three codes
     * after it share one branch that also passes a missing row (-1) on.
     */
    static final int MSG_PROGRESS = 1;

    static final int MSG_DOWNLOAD_STATE = 2;
    
    static final int MSG_DOWNLOAD_ERROR = 3;
    
    static final int MSG_REFRESH = 4;
    
    static final int MSG_DOWNLOAD_DONE = 5;
    
    /**
     * Public key for passing a photo list between screens; this class never reads it.
     */
    public static final String PHONT_LIST_KEY = "phont_list";
    static int loadState = 1;
    private View rootView;    
    VideoGridAdapter videoAdapter;   
    GridView gridView;   
    List<Video> videos;
    List<Photo> photos;    
    List<Video> littleVideos;
    List<Video> videoItems;
    List<Video> lockedVideos;
    String currentVideoName;
    long lastUpdateTime;
    private BroadcastReceiver pictureChangeReceiver;    
    private PullToRefreshGridHeadersView pullRefreshView;
    Video selectedVideo;
    int currentTab;
    private float tabWidth;
    DownloadFileService downloadService;
    private MainSlidingActivity slidingActivity;
    private LinearLayout collectLayout;
    private ImageView collectThumb;
    private TextView collectSize;
    private List<View> pageViews ;
    private TextView videoTabText;
    private TextView imageTabText;
    private ViewPager contentPager;
    private ImageView videoUnderline;
    private ImageView imageUnderline;
    private ImageView menuSelectButton;
    private View videoListView;
    ImageView previewButton;
    boolean editMode = false;  
    private View photoListView;
    private LinearLayout toolbarLayout;
    ImageView rightMenuButton;
    TextView rightText;
    LinearLayout bottomBar;
    private TextView cancelText;
    private TextView deleteText;
    private Button downButton;
    private Button lockButton;
    private ContentValues content;
    MediaPlayer mediaPlayer;
    Map<String, Integer> nameToPosition= new HashMap<String, Integer>();
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment.
     */
    DownloadHandler handler= new DownloadHandler();
    /**
     * Turns download messages into grid updates. arg1 carries the progress value and obj carries
     * the Video whose row is wanted.
     */
    public class DownloadHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_PROGRESS:
                {
                    int progress = msg.arg1;
                    // The row is looked up again because the list may have been reloaded since the
                    // download began. A video that is no longer listed returns -1 and the tick is
                    // dropped.
                    int curpos = findVideoPosition((Video)msg.obj);
                    if(curpos>=0){
                    	updateProgress(curpos, progress);
                    }
                }
                    break;
                case MSG_DOWNLOAD_STATE:
                case MSG_DOWNLOAD_ERROR:
                case MSG_DOWNLOAD_DONE:
                {
                    int progress = msg.arg1;
                    int curpos = findVideoPosition((Video)msg.obj);
                    Log.d(TAG, "handleMessage curpos:"+ curpos+",pross="+msg.arg1);
                    // Unlike a plain tick, this call is made even with -1. updateProgress skips
                    // the row but can still start a pending download when the value is 150 or 200.
                    updateProgress(curpos, progress);

                }
                    break;
               case MSG_REFRESH:
               {                
            	   // Attaches a fresh progress listener, the same step onResume takes when the
            	   // service is already connected.
            	   bindDownloadCallback();               
                }
            		break;
                default:
                    break;
            }
            
           super.handleMessage(msg);
        }
    }

 
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.menu_select:
            {
            	// Opening the menu or the preview is refused, with a toast, while a pull refresh
            	// is still running.
            	if(showIfRefreshing()){
            		return;
            	}
                MainSlidingActivity mainTabActivity = (MainSlidingActivity) getActivity();
                if (mainTabActivity != null)
                {
                    mainTabActivity.showContent();
                }
                break;
            }
            case R.id.tabItemVideo:
            case R.id.tabItemImage:
            {
                // The tab view's tag holds the page index as text, so "1" selects the photo page.
                int pageindex = Integer.parseInt((String)arg0.getTag());
                // Runs before currentTab changes because the animation starts from the old tab's
                // offset. onPageSelected then sees the same index and does not animate a second
                // time.
                moveTabIndicator(pageindex);
                currentTab = pageindex; 
                contentPager.setCurrentItem(pageindex);
                break;
            }          
            case R.id.preview:
            {
            	if(showIfRefreshing() ){
            		return;
            	}
            	// The preview button stays disabled while a runnable is posted for 3000 ms later,
            	// so quick repeat taps do not start several audio load tasks.
            	previewButton.setEnabled(false);
            	new Handler().postDelayed(new EnableButtonRunnable(this), 3000);
                new AudioLoadTask(this,getActivity()).execute();
                break;
            }
            case R.id.down_button:
            {
                //下载页面
                Intent inte = new Intent(this.getActivity(),LocalVideoThumbNailActivity.class);
                startActivity(inte);
                break;
            }
            case R.id.lock_button:
            {     
            	Intent intent = new Intent(this.getActivity(),LockVideoActivity.class);
            	// lockedVideos is created as an ArrayList, which is Serializable. When the list is
            	// empty no "lockedVideo" extra is sent at all.
            	if(lockedVideos.size()>0){
            		Bundle mBundle = new Bundle();  
                    mBundle.putSerializable("lockedVideo", (Serializable) lockedVideos);
            		intent.putExtras(mBundle);
            	}
            	startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
      
    /**
     * Adds the view to the sliding menu's ignored views, or takes it off, so that drags on it are
     * not used to open the menu. Nothing happens without a MainSlidingActivity.
     */
    private void setSlidingIgnoredView(View vg,boolean add){
    	MainSlidingActivity mainTabActivity = (MainSlidingActivity) getActivity();
    	if(add){
    		if (mainTabActivity != null)
            {
                mainTabActivity.getSlidingMenu().addIgnoredView(vg);
            }
    	}else{
    		if (mainTabActivity != null)
            {
                mainTabActivity.getSlidingMenu().removeIgnoredView(vg);
            }
    	}    	
    }
      
    @Override
    public void onPageScrollStateChanged(int arg0)
    {    
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }
    
    /**
     * Called for both swipes and tab taps. Any index other than 0 is treated as the photo page.
     */
    @Override
    public void onPageSelected(int arg0)
    {
        if(currentTab!=arg0){
    		moveTabIndicator(arg0);
    		currentTab = arg0;
    	}
    	if (arg0 == 0)
        {
            videoUnderline.setVisibility(View.VISIBLE);
            imageUnderline.setVisibility(View.GONE);
            // On the video page the pager is no longer ignored, so a drag there can open the
            // sliding menu again. On the photo page it is ignored, so swipes stay with the pager.
            setSlidingIgnoredView(contentPager,false);
        }
        else
        {
            videoUnderline.setVisibility(View.GONE);
            imageUnderline.setVisibility(View.VISIBLE);
        	setSlidingIgnoredView(contentPager,true);
            updateRecentPhoto();
            refreshCollectView();
        }
    }
   
    
    /**
     * Moves every photo waiting in CameraState into photos, then shows the last entry as the most
     * recent one. With no photos, the image URL is the bare photo folder on the device, the time
     * label is only its prefix and the count shows 0.
     */
    final void updateRecentPhoto(){
        int size = 0;
        Photo recentPhoto;
        String createdTime = getResources().getString(R.string.recent_photo_time);
        String url = AppConstants.DEVICE_URL + "/CARDV/PHOTO/";
        ArrayList<Photo> localPhotos =  CameraState.getInstance().photos;
        if(localPhotos.size()>0){
        	for(Photo p:localPhotos){
        		if(photos==null){
        			photos =new ArrayList<Photo>();
        		}
        		photos.add(p);
        	}
        	// The shared list is emptied after copying, so each camera photo is appended only
        	// once.
        	localPhotos.clear();
        }
        if (photos != null && photos.size() >0)
        {
            size = photos.size();
            recentPhoto = photos.get(size-1);
            createdTime +=recentPhoto.getTime();
            url = recentPhoto.serverFilePath();
        }
   
        ImageView img =  (ImageView) photoListView.findViewById(R.id.video_titleimg);
      
        DisplayImageOptions options = AppUtils.getImageOptions();
        ImageLoader.getInstance().displayImage(url, img, options);
        ((TextView)photoListView.findViewById(R.id.photo_time)).setText(createdTime);
        ((TextView)photoListView.findViewById(R.id.photo_count)).setText(Integer.toString(size)+getResources().getString(R.string.photo_unit));
    }
    
    /**
     * Shows the last name in the array File.list returns for the local photo folder, plus the
     * number of entries. A null array, for a missing folder or a read error, counts as 0 and shows
     * the default image. For example, three files show paths[2] and a count of "3".
     */
    public void refreshCollectView(){
    	String url = AppConstants.PHOTO_DIR;
		String[] paths = new File(url).list();
		int len = 0;
		if(paths!=null){
			len=paths.length;
		}
		//通过拼字符串拿到URL
		if(len>0){
			url = AppConstants.PHOTO_DIR+paths[len-1];
	        // The local path is wrapped with the file scheme so that ImageLoader reads it from
	        // disk.
	        url = ImageDownloader.Scheme.FILE.wrap(url);
	        ImageLoader.getInstance().displayImage(url, collectThumb,AppUtils.getImageOptions());
		}else{
			collectThumb.setImageResource(R.drawable.default_photo);
		}
		String size = Integer.toString(len);
		collectSize.setText(size+getResources().getString(R.string.photo_unit));
    }
    
    /**
     * Only names containing ".JPG", matched case-sensitively, are taken out of photos, and they
     * are removed by equals. The recent-photo view is redrawn even when nothing was removed.
     */
    public void removePhotos(List<Photo> deletes){
    	if(photos!=null){
    		for(Photo p:deletes){
    			if(p.getName().contains(".JPG")){
    				photos.remove(p);    				
    			}
    		}
    	}
    	updateRecentPhoto();    	
    }
    
    /**
     * rootView is kept across view re-creation. A reused view is detached from its old parent
     * before it is returned, and initViews, which also binds the download service, runs only for
     * the first inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)   
    {
        //初始化View
    	 paused = false;
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_res_group,
                container,
                false);      
           initViews(rootView,inflater);
        }
        
        if(photos==null){
        	photos  = new ArrayList<Photo>();
        }
        if(this.videoItems==null){
        	videoItems =new ArrayList<Video>();
        }
        if(lockedVideos==null){
        	lockedVideos =new ArrayList<Video>();
        }
        slidingActivity = (MainSlidingActivity)getActivity();
        // Registered on every view creation and unregistered in onDestroy, so the photo page also
        // follows changes made while another screen is in front.
        registerPictureReceiver();
        // Runs on every creation, but it returns early while editing or while the photo tab is
        // shown.
        setupEditControls();
        return rootView;
    }
    
  

    @Override
    public void onPause()
    {
        // Flag goes up first so that progress messages arriving during teardown are ignored by
        // updateProgress. The video still downloading is written as 200 in the list and drawn as
        // 100 before the callback is removed, when its place is still inside the list.
        paused = true;
    	AudioServiceController.getInstance().unbindAudioService(getActivity());
        if(downloadService!=null){
        	downloadService.removeDownloadCallback();
        	Video downloadingVideo = downloadService.getCurrentVideo();
			  // The service's stored position is checked only against the list size, not by name
			  // as findVideoPosition does.
			  if(videoAdapter!=null&&downloadingVideo!=null&&videoItems.size()>downloadingVideo.getPosition()){
				  int position = downloadingVideo.getPosition();
				  Video video = videoItems.get(position);
				  video.setProgress(200);
				  videoAdapter.updateProgress(downloadingVideo.getPosition(),100);
			  }
        }
        super.onPause();

    }

    @Override
    public void onDestroy()
    {        
        super.onDestroy();
        // The receiver registered in onCreateView is removed only here, once the fragment is
        // destroyed.
        unregisterPictureReceiver();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    private boolean paused =false;
    /**
     * Downloads resume drawing progress here, and the audio service is bound again after onPause
     * unbound it.
     */
    @Override
    public void onResume()
    {
    	paused =false;
    	AudioServiceController.getInstance().bindAudioService(getActivity());    	
    	Fragment currentFragment = ((MainSlidingActivity)getActivity()).getCurrentFragment();
        super.onResume();
        if(videos ==null||videos.size()==0){
			//页面不为res group时 先不扫描
			if((this==currentFragment||currentFragment==null)){
				try {
					boolean streamEnable = CameraState.getInstance().streamEnabled;
					if(streamEnable){
						pullRefreshView.onRefreshComplete();
						pullRefreshView.autoRefresh();
					}					
				} catch (Exception e) {
					Log.e(TAG, "autoRefresh"+e.getMessage());
				}
			}
			
		}
        // Pending camera photos are pulled in only while the photo tab is visible; otherwise
        // onPageSelected does it when the tab opens.
        if(currentTab==1&&CameraState.getInstance().photos.size()>0){
        	updateRecentPhoto();
        }
        
        // The muted flag is consumed once. The lists are cleared only when videos had been loaded.
        // A fresh adapter is built on the same emptied videoItems list and keeps littleVideos.
        if(CameraState.getInstance().muted){
        	CameraState.getInstance().muted = false;
        	exitEditMode();
        	//清空媒体文件        
      		if(videos!=null&&videos.size()>0){
      			if(videoItems!=null&&videoItems.size()>0){
      				videoItems.clear();
      				videoAdapter = new VideoGridAdapter(getActivity(), videoItems,gridView,adapterListener);
      				if(littleVideos!=null){
      					videoAdapter.videos = littleVideos;
      				}
      				gridView.setAdapter(videoAdapter);
      			}	
      			if(photos!=null&&photos.size()>0){
      				photos.clear();
      				updateRecentPhoto();
      			}	
      			if(lockedVideos!=null&&lockedVideos.size()>0){
      				lockedVideos.clear();
      			}      		
      		}
      	}
        // Gives back the listener that onPause removed. If the service is not connected yet,
        // nothing is attached.
        if(downloadService!=null){
        	bindDownloadCallback();
        }
    }
    
   //编辑模式下的菜单与底部控制条
   private void setupEditControls(){
		// On the first call editMode is false and currentTab is 0, so the views are always looked
		// up then. Later calls that return early keep the references found before.
		if(editMode||currentTab==1){
			return;
		}
   	    rightMenuButton = (ImageView)   rootView.findViewById(R.id.right_menu);
   	    // The edit button starts hidden; moveTabIndicator(0) shows it once videos exist and edit
   	    // mode is off.
   	    rightMenuButton.setVisibility(View.GONE);
   	    rightMenuButton.setImageResource(R.drawable.edit_menu);
   		rightMenuButton.setOnClickListener(new EnterSelectModeClickListener(this));
   		rightText = (TextView)  rootView.findViewById(R.id.right_txt);
   		rightText.setOnClickListener(new ToggleSelectAllClickListener(this));
   		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
   		cancelText= (TextView) rootView.findViewById(R.id.txt_cancel);
   		cancelText.setOnClickListener(new ExitSelectModeClickListener(this));
   		deleteText = (TextView) rootView.findViewById(R.id.txt_delete);
   		deleteText.setOnClickListener(new DeleteVideoListener(this));
   }
   //删除服务器端的video文件
   void deleteVideo(Video selectedVideo){
	   // Deleting asks the camera by appending "?del=1" to the file's server path, so ".../A.MP4"
	   // becomes ".../A.MP4?del=1". DeleteResultCallback receives the result together with the
	   // video.
	   String url =selectedVideo.serverFilePath();
	   url +="?del=1";
	   NetworkManager.enqueueRequest(
               getActivity(),url,
               new DeleteResultCallback(this,selectedVideo));   	     
   }
   
   
   /**
    * Needs the views found in setupEditControls. Mode 0 puts the adapter back to normal display,
    * and the margins shrink back.
    */
   private void exitEditMode(){
		
		editMode = false;       			    
		rightMenuButton.setVisibility(View.GONE);      
		rightText.setVisibility(View.GONE);					
		bottomBar.setVisibility(View.GONE);
		if(videoAdapter!=null){
			videoAdapter.setMode(0);
		}
		setListMargins(false);		
   }  
   
   /**
    * Margins are set in raw pixels. Select mode lifts the grid to 85 and the preview button to 90
    * so they clear the bottom bar; normal mode uses 5 and 10.
    */
   void setListMargins(boolean inSelectMode){
	   RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)pullRefreshView.getLayoutParams();			
		RelativeLayout.LayoutParams previewParams=(RelativeLayout.LayoutParams)previewButton.getLayoutParams();
		if(inSelectMode){
			 
			params.bottomMargin =85;
			previewParams.bottomMargin=90;
		}else{
			previewParams.bottomMargin=10;
			params.bottomMargin=5;
		}
		 pullRefreshView.setLayoutParams(params);
		 previewButton.setLayoutParams(previewParams);
   }
  

   /**
    * Builds the tab strip and two pages, a video grid and a photo panel, on a plain view pager,
    * and binds the download service once.
    */
   @SuppressLint("InflateParams")
private View initViews(View view,LayoutInflater inflater){  

	   	videoTabText = (TextView) view.findViewById(R.id.tabItemVideo);
	   	videoTabText.setOnClickListener(this);	   
	   	imageTabText = (TextView) view.findViewById(R.id.tabItemImage);
	   	imageTabText.setOnClickListener(this);
	   	videoUnderline =  (ImageView) view.findViewById(R.id.underline);
	   	imageUnderline =  (ImageView) view.findViewById(R.id.underline1);
	    contentPager = (ViewPager)view.findViewById(R.id.newContent);
	    menuSelectButton = (ImageView)view.findViewById(R.id.menu_select);
	    menuSelectButton.setOnClickListener(this);
	    previewButton =  (ImageView)view.findViewById(R.id.preview);   
	    previewButton.setOnClickListener(this);
	    videoListView = inflater.inflate(R.layout.video_list, null);
	    pullRefreshView = (PullToRefreshGridHeadersView)videoListView.findViewById(R.id.pull_refresh_grid);	    
	    if(pullRefreshView!=null){
	    	// The grid inside the pull-to-refresh view is the scrolling list; it takes focus so
	    	// that it is ready for touch.
	    	gridView =  (GridView)pullRefreshView.getRefreshableView();
		    gridView.requestFocus();
		    gridView.setFocusable(true);
	        gridView.setFocusableInTouchMode(true);
	    };      
	    
    
           
	    pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));
       
        downloadIcon =  (ImageView)  videoListView.findViewById(R.id.download_icon);
        downloadIcon.setOnClickListener(this);
        downButton = (Button) videoListView.findViewById(R.id.down_button);
        downButton.setOnClickListener(this);
        secondDownloadIcon =  (ImageView)  videoListView.findViewById(R.id.download_icon1);
        secondDownloadIcon.setOnClickListener(this);
        lockButton = (Button) videoListView.findViewById(R.id.lock_button);
        lockButton.setOnClickListener(this);
        /////////////////////////////////////////////////////关联照片列表//////////////////////////////////
        
        photoListView = inflater.inflate(R.layout.photo_list, null);
        // The order of pageViews fixes the page indexes: 0 is videos and 1 is photos, matching
        // currentTab and the tab tags.
        pageViews = new ArrayList<View>();
        pageViews.add(videoListView);
        pageViews.add(photoListView);      			
		collectLayout=(LinearLayout)photoListView.findViewById(R.id.collect);
		collectLayout.setOnClickListener(new OpenLocalPhotosClickListener(this));
		collectThumb = (ImageView)photoListView.findViewById(R.id.video_collect);
		collectSize = (TextView)photoListView.findViewById(R.id.collect_size);		
        contentPager.setAdapter(new CommonPagerAdapter(pageViews));
        contentPager.setOnPageChangeListener(this);
        ((LinearLayout)photoListView.findViewById(R.id.ll_layout)).setOnClickListener(new OpenRecPhotosClickListener(this));
        // The service is found through an action name from BrandConfig but limited to this app's
        // own package, so bindService gets an explicit target.
        Intent serviceIntent = new Intent(BrandConfig.getServiceClassName()).setPackage(getActivity().getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running. Until the connection is
        // reported, downloadService stays null, which onPause and onResume check for.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);    
         return  view;
   }  
   
    
    private void registerPictureReceiver(){
        pictureChangeReceiver = new PictureChangeReceiver(this);
        // Listens for broadcasts with the action "pictureChange".
        IntentFilter intentFilter = new IntentFilter("pictureChange");
        getActivity().registerReceiver(pictureChangeReceiver, intentFilter);
    }
    
    private void unregisterPictureReceiver()
    {
        // Null check plus reset lets onDestroy run repeatedly without unregistering twice.
        if(pictureChangeReceiver!=null){
        	getActivity().unregisterReceiver(pictureChangeReceiver);
        	pictureChangeReceiver = null;
        }
     
    }

    private ServiceConnection serviceConnection =  new DownloadServiceConnection(this);
    
    /**
     * Requires a connected service. Each call hands it a new listener in place of the old one.
     */
    public void bindDownloadCallback()
    {
    	downloadService.setDownloadCallback(  new ExecuteProgressListener(this));                  
    }
    
    /**
     * Callback shape for reporting a download's progress for one video.
     */
    public interface ProgressCallback {
		public void  onProgress(Video video,int progress);
	}
    
    
    
    /**
     * Each tab step moves the underline by a quarter of tabWidth, starting from currentTab's
     * offset. setFillAfter keeps the underline at its end point. Going to the photo tab always
     * leaves edit mode.
     */
    public void moveTabIndicator(int to){
		float moveWidth = tabWidth/4;
    	TranslateAnimation anim = new TranslateAnimation(
                moveWidth*currentTab, moveWidth*to, 0, 0);
          anim.setDuration(500);
          anim.setFillAfter(true);
          videoUnderline.setAnimation(anim);
          imageUnderline.startAnimation(anim);
          if(to==0){
        	  if(videoItems!=null&&videoItems.size()>0&&!editMode){
        		  rightMenuButton.setVisibility(View.VISIBLE);
        	  }
          }else{
        	  exitEditMode();
          }
    }

    long lastRefreshMillis = 0;
	/**
	 * Shared listener the grid adapter reports selection changes to; the adapter rebuilt in
	 * onResume is given it as well.
	 */
	VideoGridAdapter.OnItemSelectListener adapterListener = new SelectionChangeListener(this);
	private ImageView downloadIcon;
	private ImageView secondDownloadIcon;
	/**
	 * Locks the sliding menu's touch while loading; finishRefresh sets it back to mode 1. Within
	 * 60000 ms of lastRefreshMillis no request is sent: if the last one was 30 s ago,
	 * RefreshRunnable runs after 1500 ms. Otherwise the recording URL with 0 appended is
	 * requested.
	 */
	void loadVideos(boolean refresh) {
    	slidingActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); 
        //一分钟内不重复请求
        if(System.currentTimeMillis()-lastRefreshMillis<60000){
        	new Handler().postDelayed(new RefreshRunnable(this), 1500);
        }else{
        	NetworkManager.enqueueRequest(
                    getActivity(),
                    AppConstants.RECORD_URL_PREFIX+0,
                    new OperationResultCallback(this));
        }
        
    }
   
    /**
     * Requests the camera's file list; FileListCallback handles the reply.
     */
    final void fetchFileList(){
		NetworkManager.enqueueRequest(this.getActivity(), AppConstants.FILE_LIST_URL, new FileListCallback(this));
    }
    
    /**
     * Adds a downloaded file under VIDEO_DIR to the media store with its size on disk, the given
     * duration and its path in the "_data" column. The same values are then written again to the
     * returned URI. Any exception is logged and null is returned.
     */
    protected Uri insertVideoIntoMediaStore(String url, long duration) {
        Uri videoUri = null;
    
        final ContentResolver resolver = this.getActivity().getContentResolver();
        
        ContentValues mediaValues = new ContentValues();

        mediaValues.put(MediaStore.Video.Media.SIZE,new File(AppConstants.VIDEO_DIR+url).length());
        mediaValues.put(MediaStore.Video.Media.DURATION, duration);
        mediaValues.put("_data", AppConstants.VIDEO_DIR+url);
        try
        {
            videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaValues);
            Log.i("InsertVideoTable", "开始插入数据");
            int result = resolver.update(videoUri, mediaValues, null, null);
            Log.i("InsertVideoTable", "插入数据 result"+result);
        }
        catch (Exception e)
        {
            final String errorMessage = "failed to add video to media store";
            Log.e(TAG, errorMessage, e);
            videoUri = null;
        }
        finally
        {

        	Log.v(TAG, "Current video URI: " + videoUri);
        }
        return videoUri;
    }// ////////////////////////////刷新逻辑///////////////////////////////////////////////////

	/**
	 * Ends the pull-refresh animation and lets the sliding menu take touches again, undoing the
	 * lock set in loadVideos.
	 */
	final void finishRefresh(){
		pullRefreshView.onRefreshComplete();
        slidingActivity.getSlidingMenu().setTouchModeAbove(1);
	}

	/**
	 * -1 means the list has not been created yet, which is different from an empty list (0).
	 */
	public int getPhotoCount(){
		if(photos!=null){
			return photos.size();
		}
		return -1;		
	}
	
    /**
     * -1 again means no list yet, not an empty grid.
     */
    public int getVideoCount(){
    	if(videoItems!=null){
    		return videoItems.size();
    	}
		return -1;		
	}


    /**
     * Reads year, month and day from fixed positions, as in "YYYY-MM-DD...". The month and day
     * keep any leading zero, such as "03". Empty input, or text shorter than 10 characters, gives
     * 1970, 1 and 1, because the catch resets year and month and day is only assigned last.
     */
    String formatDateText(String timeStr){
    	String year = "1970";
    	String month = "1";
    	String day = "1";
    	if(TextUtils.isEmpty(timeStr)){    		
    	}else{
    	try {
    		 year=timeStr.substring(0, 4);
    		 month=timeStr.substring(5, 7);
    		 day = timeStr.substring(8, 10);			
		} catch (Exception e) {
			year = "1970";
			month = "1";
		}
    	}
    	StringBuilder builder= new StringBuilder();
    	builder.append(year).append(getResources().getString(R.string.year)).
    	append(month).append(getResources().getString(R.string.month)).
    	append(day).append(getResources().getString(R.string.day));
		return builder.toString();
    }

    
	/**
	 * 更新每个item进度
	 * 
	 * @param position
	 * @param percentage
	 */
	private void updateProgress(int position, int percentage) {
		// Values 0 to 100 are drawn on the row as given. 150 and 200 are values beyond a
		// percentage: at 150 the local copy of the file is prepared with MediaPlayer. Either value
		// starts the download the adapter has waiting. Nothing happens while paused.
		Log.d(TAG, "updateProgress position：["+position+"], progress:" + percentage);
		if(paused){
			return;
		}
		// With no adapter there is no grid to draw on, so the service's callback is cleared.
		if(videoAdapter==null){
			downloadService.setDownloadCallback(null);
			return;
		}	            
		// -1 and positions beyond the list are skipped, as is a list that has not been created.
		if(videoItems!=null&&videoItems.size()>position&&position>-1){
			Video  video = videoItems.get(position);
			video.setProgress(percentage);
			if(videoAdapter!=null){
				videoAdapter.updateProgress(position,percentage);
			}
			if(percentage==150){
				currentVideoName = video.getName();
				try {   	
				    mediaPlayer = new MediaPlayer();	    
				    String videoPath =   AppConstants.VIDEO_DIR+currentVideoName;
					mediaPlayer.setDataSource(videoPath);            
					// MediaPreparedListener is handed this fragment; the file path is taken from
					// VIDEO_DIR plus the row's name.
					mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace(); //异常路径 
				}
			       
			}
		}
	    // Runs even when the row was not found, so a download finishing for an unlisted video
	    // still starts the next one. The pending video is started with its server path, name and
	    // position, then cleared so it starts only once.
	    if(percentage==150||percentage==200){
		    Video video = videoAdapter.getPendingVideo();
	    	if(video!=null){
	    		if(downloadService!=null){
	    			DownloadFileService.startDownload(video.serverFilePath(), video.getName(), video.getPosition());	    			
	    		}
	    		videoAdapter.clearPendingVideo();    	    		
	    	}
		}
	 
	}
	
	
	private int findVideoPosition(Video video){
		// originName, when present, is matched instead of the current name. The stored position is
		// tried first, then every row. Example: a video stored at 5 and named "B" that now sits at
		// 3 in a 6-item list is found by the scan at 3. With only 4 items, 5 is not below the
		// size, so -1 comes back with no scan.
		int position = video.getPosition();
		String name = video.getName();
		if(video.originName()!=null){
			name =video.originName();
		}
		Log.i(TAG, "video name = "+name+"old position"+ position);
		if(videoItems!=null&&videoItems.size()>position&&name!=null){
			if(name.equals(videoItems.get(position).getName())){
				return position;
			}else{
				int size = videoItems.size();
				for(int i=0; i < size; i++){
					if(name.equals(videoItems.get(i).getName())){
						return i;
					}						
				}
			}
		}
		return -1;
	}
	
	//执行下载
	public void startDownload() {
		// Only cancels: when the static canStart flag is false the running download is stopped,
		// and otherwise nothing happens.
		if (!DownloadFileService.canStart) {
			// 用户取消下载
			downloadService.cancelDownload();

		}

	}
	
	  
    
    //下拉刷新逻辑

	public boolean showIfRefreshing() {
		// Callers return at once on true, so no new action can begin during a refresh; the toast
		// tells the user why.
		if (pullRefreshView.isRefreshing()) {
			Toast.makeText(this.getActivity(),
					getResources().getString(R.string.filelist_isrefresh),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
}

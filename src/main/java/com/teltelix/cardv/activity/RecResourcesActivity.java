/*
 * Shows a camera's recordings and photos on a two-page pager, with page 0 for recordings and page
 * 1 for photos, and a sliding side menu that opens other screens. onCreate queues a heartbeat
 * request, builds the views, binds the download service, then shows a loading dialog and queues
 * the record and file-list requests; their replies go to callback objects that receive this
 * activity. Tab clicks and page swipes share currentTab, which moveUnderline reads as the start
 * position of the underline animation. MessageHandler receives download messages and writes
 * progress into downloadList entries, redrawing the adapter each time. The audio service is bound
 * in onResume and unbound in onPause.
 */
package com.teltelix.cardv.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.teltelix.cardv.adapter.CommonPagerAdapter;
import com.teltelix.cardv.adapter.VideoGridAdapter;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.fragment.LeftSlidingMenuFragment;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.utils.SlideMenu;
import com.teltelix.cardv.widget.stickygridheaders.PullToRefreshGridHeadersView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.vlc.AudioServiceController;

public class RecResourcesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = "RecResourcesActivity";
	
	static int	startTab			= 1;
	
	/**
	 * Index of the page shown, 0 or 1; moveUnderline uses it as the start point, so it is updated
	 * only after the underline has been moved.
	 */
	private int currentTab;
	private ImageView menuSelect;
	private TextView tabVideo;
	private ImageView underlineVideo;

	private TextView tabImage;
	private ImageView underlineImage;
	private ViewPager viewPager;
	private List<View> pages;
	private View photoView;
	private View recordView;

	VideoGridAdapter.OnItemSelectListener itemListener = new SelectionListener(this);
	
	VideoGridAdapter adapter;
	
	/**
	 * moveUnderline steps the underline by a quarter of this width for each tab index.
	 */
	private float tabWidth;
	List<Video> videoList;	
	List<Video> photoList;	
	/**
	 * Indexed by the position carried in download messages (arg1), so it must hold that position
	 * before any message arrives.
	 */
	List<Video> downloadList;
	Video currentVideo;
	Map<String, Integer> indexMap = new HashMap<String, Integer>();
	ProgressDialog loadingDialog;
	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it
	 * runs on the main thread and may touch the adapter.
	 */
	MessageHandler handler = new MessageHandler();
	DownloadFileService downloadService;
	/**
	 * Bound in initViews and released in onDestroy.
	 */
	private ServiceConnection serviceConnection = new RecResourcesServiceConnection(this);

	private ImageView preview;
	
	private RelativeLayout videoHead;
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.tabItemVideo:
		case R.id.tabItemImage:
			// The tab index comes from the view's tag, so both tab views need a numeric string tag
			// ("0" or "1"); anything else makes parseInt throw.
			int tab = Integer.parseInt((String) v.getTag());
			moveUnderline(tab);
			viewPager.setCurrentItem(tab);
			currentTab = tab;
			break;
		case R.id.device:
			intent.setClass(RecResourcesActivity.this, FeatureSelectActivity.class);
			startActivity(intent);
			// Only this entry finishes the activity; the other menu entries leave it on the back
			// stack.
			finish();
			break;
		case R.id.dvResource:
			// The same button opens the side menu when it is closed and closes it when it is open.
			if (!slideMenu.isMenuShowing()) {
				slideMenu.showMenu();
			} else {
				slideMenu.hideMenu();
			}

			break;
		case R.id.justlook:
			intent.setClass(RecResourcesActivity.this, SuiBianKanKanActivity.class);
			startActivity(intent);
			break;
		case R.id.dvmall:
			intent.setClass(RecResourcesActivity.this, CarDvMallActivity.class);
			startActivity(intent);
			break;
		case R.id.setting:
			intent.setClass(RecResourcesActivity.this, MainSlidingActivity.class);
			intent.putExtra("fragment", LeftSlidingMenuFragment.TAB_SETTINGS);
			startActivity(intent);
			break;
		}
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidemenu);
		fetchDeviceInfo();
		// initViews runs before loadData, so the views exist and the service is bound before the
		// file-list request is queued.
		initViews();
		loadData();
		
	}

	@Override
	protected void onPause() {
		// Paired with the bind in onResume, so the audio service is held only while the activity
		// is in the foreground.
		AudioServiceController.getInstance().unbindAudioService(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		AudioServiceController.getInstance().bindAudioService(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made in initViews, which onCreate always runs.
		unbindService(serviceConnection);
		super.onDestroy();
	}
	
	private PullToRefreshGridHeadersView pullRefreshView;
	GridView gridView;
	SlideMenu slideMenu;
	private RelativeLayout deviceLayout;

	private ImageView deviceLogo;
	private TextView deviceName;
	private Button resourceButton;
	private Button justLookButton;
	private Button dvMallButton;
	private Button settingButton;
	/**
	 * Finds the menu and tab views, builds the two pager pages, and attaches the grid inside the
	 * pull-to-refresh view. It then sets the pager adapter and listeners and binds the download
	 * service.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		
		slideMenu = (SlideMenu)findViewById(R.id.slide_menu);
		deviceLayout = (RelativeLayout) slideMenu.findViewById(R.id.device);
		deviceLayout.setOnClickListener(this);

		deviceLogo = (ImageView) slideMenu.findViewById(R.id.device_logo);
		deviceName = (TextView) slideMenu.findViewById(R.id.device_name);
		
		resourceButton = (Button) slideMenu.findViewById(R.id.dvResource);
		resourceButton.setOnClickListener(this);

		justLookButton = (Button) slideMenu.findViewById(R.id.justlook);
		justLookButton.setOnClickListener(this);

		dvMallButton = (Button) slideMenu.findViewById(R.id.dvmall);
		dvMallButton.setOnClickListener(this);
		
		settingButton = (Button) slideMenu.findViewById(R.id.setting);
		settingButton.setOnClickListener(this);

		tabVideo = (TextView) findViewById(R.id.tabItemVideo);
		tabVideo.setOnClickListener(this);
		
		tabImage = (TextView) findViewById(R.id.tabItemImage);
		tabImage.setOnClickListener(this);
		
		underlineVideo = (ImageView) findViewById(R.id.underline);
		underlineImage = (ImageView) findViewById(R.id.underline1);
		
		viewPager = (ViewPager) findViewById(R.id.newContent);
		menuSelect = (ImageView)findViewById(R.id.menu_select);
		preview = (ImageView) findViewById(R.id.preview);
		
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, which is why InflateParams is suppressed; the pager attaches
		// the page through the pages list.
		recordView = inflater.inflate(R.layout.activity_recorder, null);
		
		pullRefreshView = (PullToRefreshGridHeadersView) recordView.findViewById(R.id.pull_refresh_grid);
		
		if(null != pullRefreshView) {
			gridView = (GridView) pullRefreshView.getRefreshableView();
			gridView.requestFocus();
			gridView.setFocusable(true); 
			gridView.setFocusableInTouchMode(true);
		}
		
		pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));
		videoHead = (RelativeLayout) recordView.findViewById(R.id.video_head);
		videoHead.setOnClickListener(new OpenLocalVideoThumbNailClickListener(this));
		photoView = inflater.inflate(R.layout.activity_photo, null);
		pages = new ArrayList<View>();
		// The order added here fixes the page indexes: recordView is 0 and photoView is 1,
		// matching the tab tags and the checks in onPageSelected.
		pages.add(recordView);
		pages.add(photoView);
		
		viewPager.setAdapter(new CommonPagerAdapter(pages));
		viewPager.setOnPageChangeListener(this);

		bindListeners();
		// setPackage limits the intent to this app's package; the class name comes from
		// BrandConfig.
		bindService(new Intent(BrandConfig.getServiceClassName()).setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
		
	}

	/**
	 * Slides the underline horizontally from currentTab*distance to selectIndex*distance over 500
	 * ms, and fillAfter keeps it at the end point. For example, with tabWidth 400 the distance is
	 * 100, so going from tab 0 to tab 1 moves it from 0 to 100 px. Both underline images share the
	 * one animation object.
	 */
	public void moveUnderline(int selectIndex) {
		float distance = tabWidth/4;
		
		TranslateAnimation translateAnimation = new TranslateAnimation(currentTab * distance, 
				distance * selectIndex, 0, 0);

		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		
		underlineVideo.setAnimation(translateAnimation);
		underlineImage.startAnimation(translateAnimation);
	}
	

	private void loadData() {
		
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		int clearCode = 0;
		// clearCode is appended as text, so the request URL is RECORD_URL_PREFIX followed by "0".
		NetworkManager.enqueueRequest(context, AppConstants.RECORD_URL_PREFIX + clearCode, new ErrorLogCallback(this));
		NetworkManager.enqueueRequest(context, AppConstants.FILE_LIST_URL, new VideoListParseCallback(this));
	}

	
	/**
	 * Reads fixed positions: characters 0-3 are the year, 5-6 the month and 8-9 the day, so the
	 * separators at 4 and 7 are skipped whatever they are. Input shaped "YYYY-MM-DD" becomes YYYY,
	 * the year label, MM, the month label, DD and the day label. Input shorter than 10 characters
	 * makes substring throw.
	 */
	final String formatDate(String dateString) {
		String result;
		
		String year   = dateString.substring(0, 4);
		String month  = dateString.substring(5, 7);
		String day    = dateString.substring(8, 10);
		
		StringBuilder builder = new StringBuilder();
		builder.append(year).
		append(getResources().getString(R.string.year)).
		append(month).
		append(getResources().getString(R.string.month)).
		append(day).append(getResources().getString(R.string.day));
		
		result = builder.toString();
		return result;
	}
	
	private void bindListeners() {
		preview.setOnClickListener(new LoadMediaClickListener(this));
		menuSelect.setOnClickListener(new ToggleClickListener(this));
	}
	 
	/**
	 * Writes the percentage into the item at position and then redraws the whole grid;
	 * downloadList and adapter must both be set first.
	 */
	private void updateProgress(final int position, int progress) {
		downloadList.get(position).setProgress(progress);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Message codes: 1 carries the position in arg1 and the percentage in arg2; 2 sets that
	 * position to 100 and 3 resets it to 0; 4 hands the bound service to the adapter. Any other
	 * code is ignored.
	 */
	public class MessageHandler extends Handler {
	 
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) { 
	        
	        case 1:
	            // 获取Message中的信息，开始更新进度  
	        	int position = msg.arg1;
	        	int progress = msg.arg2;
	        	updateProgress(position, progress);
	            break;
	        case 2:
	        	// download finished
	        	position = msg.arg1;
	        	updateProgress(position, 100);
	        	break;
	        case 3:
	        	// download failed
	        	position = msg.arg1;
	        	updateProgress(position, 0);
	        	break;
	        case 4:
	            System.out.println("ok");
	            onDone();
	            break;
	        }
	        super.handleMessage(msg);
	    }
	}
	
	/**
	 * Passes the bound service to the adapter. If the adapter does not exist yet, this call skips
	 * the handover.
	 */
	public void onDone() {
		if (adapter != null) {
			adapter.setDownloadService(downloadService);
		}
	}
		
	@Override
	public void onPageScrollStateChanged(int state) {	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	}

	/**
	 * Moves the underline only when the page really changed, then shows the underline for the
	 * selected page. Selecting the photo page also rebuilds the photo summary and the saved-photo
	 * card every time.
	 */
	@Override
	public void onPageSelected(int position) {
		if (currentTab != position) {
			moveUnderline(position);
			currentTab = position;
		}
		if (position == 0) {
			underlineVideo.setVisibility(View.VISIBLE);
			underlineImage.setVisibility(View.GONE);
		} else {
			underlineVideo.setVisibility(View.GONE);
			underlineImage.setVisibility(View.VISIBLE);
			int photoCount = 0;
			String latestTime = "最近拍照时间:";
			// Fallback thumbnail URL when there are no photos; the count then stays 0.
			String latestUrl = AppConstants.DEVICE_URL + "/CARDV/PHOTO/";
			if(null != photoList && !photoList.isEmpty()) {
				photoCount = photoList.size();
				// The last list element is taken as the latest photo; for example, with 3 photos
				// the count shows 3 and the time and thumbnail come from index 2.
				latestTime+=photoList.get(photoCount-1).getTime();
				latestUrl = photoList.get(photoCount-1).serverFilePath();
			}
			
			ImageView videoTitleImg = (ImageView) photoView.findViewById(R.id.video_titleimg);
			DisplayImageOptions options = AppUtils.getImageOptions();
			ImageLoader.getInstance().displayImage(latestUrl, videoTitleImg,options);
			TextView videoTime = (TextView) photoView.findViewById(R.id.photo_time);
			videoTime.setText(latestTime);
			
			TextView photoNumView = (TextView)photoView.findViewById(R.id.photo_count);
			photoNumView.setText(Integer.toString(photoCount)+this.getResources().getString(R.string.photo_unit));
			LinearLayout linearLayout = (LinearLayout) photoView.findViewById(R.id.ll_layout);
			linearLayout.setOnClickListener(new OpenPhotoThumbNailClickListener(this));
			refreshCollectCard();
		}
	}
	
	/**
	 * Counts the entries in the local PHOTO_DIR. list() returns null when the directory is
	 * missing, and that counts as 0. The last entry's image is shown, or the default drawable when
	 * the count is 0.
	 */
	private void refreshCollectCard() {
		LinearLayout linearLayout = (LinearLayout) photoView.findViewById(R.id.collect);
		linearLayout.setOnClickListener(new OpenLocalPhotoThumbNailClickListener(this));
		
		File file = new File(AppConstants.PHOTO_DIR);
    	String[] files = file.list();
    	int collectCount = files == null ? 0 : files.length;
    	
    	ImageView videoTitleImg = (ImageView) photoView.findViewById(R.id.video_collect);
    	if(collectCount>0) {
    		// PHOTO_DIR must end with a path separator, because the file name is appended
    		// directly.
    		String path = AppConstants.PHOTO_DIR + files[collectCount - 1];
    		String imageUri = Scheme.FILE.wrap(path);
    		ImageLoader.getInstance().displayImage(imageUri, videoTitleImg,AppUtils.getImageOptions());
    	} else {
    		videoTitleImg.setImageResource(R.drawable.default_photo);
    	}
    	
    	TextView videoTime = (TextView) photoView.findViewById(R.id.collect_size);
    	String collectNum = Integer.toString(collectCount);
    	videoTime.setText(collectNum +this.getResources().getString(R.string.photo_unit));
    	
	}
	
	/**
	 * Queues the heartbeat request; its reply goes to DeviceInfoCallback with this activity.
	 */
	private void fetchDeviceInfo(){
		NetworkManager.enqueueRequest(this, AppConstants.HEARTBEAT_URL, new DeviceInfoCallback(this));
	}
	
	
	/**
	 * Formats one Date into a "yyyy-MM-dd" date and an "HH:mm:ss" time, so both commands carry the
	 * same instant. It uses the phone's default time zone and sends both commands through the
	 * application context.
	 */
	@SuppressLint("SimpleDateFormat")
	final void saveDateTime(){
		Date now = new Date();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm:ss");
		String setDate = dateFormat.format( now ); 
		String setTime = timeFormat.format( now );
		AppUtils.sendDateCommand(CarDvApplication.getInstance().appContext, setDate);
		AppUtils.sendTimeCommand(CarDvApplication.getInstance().appContext,setTime);
	}

}

/*
 * Shows the dash camera's photo and video counts, total size and one bar per type sized by its
 * share of the card, and offers formatting. initViews opens the progress dialog, asks the camera
 * to stop recording and starts the count and size queries. Their callbacks fill the count and byte
 * fields, and showStorage or handleResult redraw the bars from whatever those fields hold. The
 * dialog closes when the total-size reply reaches showStorage or a stop-recording failure reaches
 * handleResult.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.view.CustomerDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

public class StorageCapacityActivity extends BaseActivity {

	int photoCount;
	int videoCount;
	double totalBytes;
	double photoBytes;
	double videoBytes;
	ProgressDialog progressDialog;
	TextView photoCountText;
	TextView videoCountText;
	TextView totalDespText;
	TextView totalDescText;
	TextView sizeText;
	private TextView totalSizeText;
	private ImageView photoBar;
	private ImageView videoBar;
	Button formatButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_capacity);
		// getExtras() must not be null here, and it must hold photo_num and video_num; initViews
		// later sets both counts to 0 before querying.
		photoCount = getIntent().getExtras().getInt("photo_num");
		videoCount = getIntent().getExtras().getInt("video_num");
		initViews();
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.storage_title));
	}
	public void initViews(){
		sizeText = (TextView) findViewById(R.id.tv_size);
		totalDescText = (TextView) findViewById(R.id.tv_desAll);
		totalDespText = (TextView) findViewById(R.id.tv_despAll);
		photoCountText = (TextView) findViewById(R.id.tv_des);
		videoCountText = (TextView) findViewById(R.id.tv_desp);
		totalSizeText = (TextView) findViewById(R.id.tv_sizeAll);
		photoBar = (ImageView) findViewById(R.id.ig_chucunkongjian);
		videoBar = (ImageView) findViewById(R.id.ig_shipingkongjian);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wait_along));
		progressDialog.setCancelable(false);
		formatButton = (Button) findViewById(R.id.formatt_button);
		formatButton.setClickable(false);
		formatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFormatDialog();
			}
		});
		// Counts start at 0, so the labels set just below show 0 until the count replies replace
		// them.
		videoCount = 0;
		photoCount = 0;
		progressDialog.show();
		// A good status reply refreshes per-type capacities and free space; a failed one goes to
		// handleResult("fail").
		NetworkManager.stopRecording(new TaskCallBack() {
			@Override
			public void success() {
				refreshStorageInfo();
			}

			@Override
			public void failed() {
				handleResult("fail");
			}
		});
		photoCountText.setText(getResources().getString(R.string.current_photo) + photoCount + getResources().getString(R.string.photo_unit));
		videoCountText.setText(getResources().getString(R.string.current_video) + videoCount + getResources().getString(R.string.video_unit));
		queryCounts();
	}

	/**
	 * Reads the photo and video counts and the card's sizes.
	 */
	final void queryCounts() {
		// 获取照片数量
		NetworkManager.enqueueRequest(this, AppConstants.PHOTO_COUNT_QUERY,
				new OKListener() {
					@Override
					public void onRespone(JSONObject json) throws JSONException {
						// photo_sum arrives as a string and is parsed; a non-numeric value makes
						// parseInt throw before setText, so the label keeps its old text.
						photoCount = Integer.parseInt(json.getString("photo_sum"));
						photoCountText.setText(getResources().getString(R.string.current_photo) + photoCount + getResources().getString(R.string.photo_unit));
					}
				});
		// 获取视频数量
		NetworkManager.enqueueRequest(this, AppConstants.VIDEO_COUNT_QUERY,
				new OKListener() {
					@Override
					public void onRespone(JSONObject json) throws JSONException {
						videoCount = Integer.parseInt(json.getString("video_sum"));
						videoCountText.setText(getResources().getString(R.string.current_video) + videoCount + getResources().getString(R.string.video_unit));
					}
				});
		// 获取总容量
		NetworkManager.enqueueRequest(this, AppConstants.TOTAL_SIZE_QUERY,
				new OKListener() {
					@Override
					public void onRespone(JSONObject json) throws JSONException {
						// All three sizes come from this one reply, so the bars are redrawn only
						// once each of them is set; showStorage also closes the progress dialog.
						totalBytes = Double.parseDouble(json
								.getString("totalcapacity"));
						photoBytes = Double.parseDouble(json.getString("photo_capacity"));
						videoBytes = Double.parseDouble(json.getString("video_capacity"));
						showStorage();
					}
				});
	}
	
	/**
	 * Reads per-type sizes and free space after recording stops; totalBytes is not read here, so
	 * the bars are rescaled against the last total from queryCounts. Free space is parsed as an
	 * int and stored on the MainActivity instance.
	 */
	final void refreshStorageInfo(){
		NetworkManager.enqueueRequest(this, AppConstants.STORAGE_INFO_QUERY,
				new OKListener() {
					@Override
					public void onRespone(JSONObject json) throws JSONException{
						photoBytes = Double.parseDouble(json.getString("photo_capacity"));
						videoBytes = Double.parseDouble(json.getString("video_capacity"));
						int freeStorage = Integer.parseInt(json.getString("totalfreespace"));
						MainActivity.getInstance().freeStorage = freeStorage;
						handleResult("updateStorage");
					}
				});
	}
	final void updateStorageBars(){
		String sizeStr = formatSize(totalBytes);
		totalSizeText.setText("(共" + sizeStr + ")");
		// Each bar's width is the screen width times that type's share of the total: on a
		// 1080-pixel screen, 1 GB of photos on a 32 GB card gives (int)(1080 / 32) = 33 pixels.
		int barWidth = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) photoBar.getLayoutParams();
		int photoW = (int)(barWidth * photoBytes / totalBytes);
		// A type that has files but less than one pixel of share still gets a 1-pixel bar, so it
		// does not look empty.
		if (photoW == 0 && photoCount > 0)
			photoW = 1;
		photoParams.width = photoW;
		RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoBar.getLayoutParams();
		int videoW = (int)(barWidth * videoBytes / totalBytes);
		if (videoW == 0 && videoCount > 0)
			videoW = 1;
		videoParams.width = videoW;
		photoBar.setLayoutParams(photoParams);
		videoBar.setLayoutParams(videoParams);
	}
	
	/**
	 * Picks the unit by size: 1000 bytes gives 1000/1024, printed in full as 0.9765625kb;
	 * 5,000,000 bytes is about 4882 kb, so it becomes 4.77 MB, truncated to 4M; 3,000,000,000
	 * bytes is about 2861 MB, so it is shown in gigabytes with one decimal as 2.8G. Zero or
	 * negative sizes give 0kb.
	 */
	final String formatSize(double totalBytes){
		String totalSize = "0kb";
		if (totalBytes > 0){
			double totalKb = totalBytes / 1024;
			if (totalKb > 1024) {// 单位换成mb
				double totalM = totalBytes / (1024 * 1024);
				if (totalM > 1024){// 单位换成gb
					DecimalFormat decimalFormat = new DecimalFormat("#.0");
					totalSize = String.valueOf(decimalFormat.format(
							totalBytes / (1024 * 1024 * 1024))) + "G";
				}else {
					totalSize = String.valueOf((int)totalM) + "M";
				}
			}else {
				totalSize = String.valueOf(totalKb) + "kb";
			}
		}
		return totalSize;	
	}
	final void showFormatDialog(){
		CustomerDialog dialog = new CustomerDialog(this);
		// The cancel listener does nothing; only the confirm button starts formatStorage.
		dialog.builder().setTitle(getResources().getString(R.string.tip)).setMessage(getResources().getString(R.string.confrim_format)).setNegativeButton(getResources().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}).setPositiveButton(getResources().getString(R.string.conform), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						formatStorage();
					}
				}).show();
	}
	
	final void formatStorage(){
		progressDialog.show();
		NetworkManager.stopRecording(new TaskCallBack() {	
			@Override
			public void success() {
			}
			
			@Override
			public void failed() {
				handleResult("fail");
			}
		});
		// The format command is queued right after the stop request, without waiting for its
		// result. Its reply redraws the bars with the sizes held so far, then reruns queryCounts,
		// whose total-size reply redraws them again.
		NetworkManager.enqueueRequest(this, AppConstants.FORMAT_COMMAND,
				new OKListener() {
					public void onRespone(JSONObject json){
						showStorage();
						queryCounts();
					}
				});
		
	}

	/**
	 * The card's sizes are known, or the format finished.
	 */
	final void showStorage() {
		progressDialog.dismiss();
		updateStorageBars();
	}

	/**
	 * "fail": the camera could not stop recording; "updateStorage": new sizes arrived.
	 */
	final void handleResult(String result) {
		// Any result other than fail counts as a size update and only redraws the bars; it does
		// not close the progress dialog.
		if ("fail".equals(result)) {
			progressDialog.dismiss();
			Toast.makeText(this, R.string.operation_sep, Toast.LENGTH_SHORT).show();
		} else {
			updateStorageBars();
		}
	}
}

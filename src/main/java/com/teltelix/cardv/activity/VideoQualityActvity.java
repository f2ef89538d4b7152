/*
 * Lets the user pick the camera's recorded video size from three choices. The clicked position is
 * sent as the suffix of the video-size command. When the camera replies, that position becomes
 * CameraState's resolution and is saved. If stopping the recording fails, the list goes back to
 * the last confirmed size.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.SingleChoiceAdapter;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoQualityActvity extends BaseActivity {
	private List<String> qualityOptions;
	private ListView listView;
	SingleChoiceAdapter<String> qualityAdapter;
	ProgressDialog progressDialog;
	/**
	 * Last size the camera confirmed, as a list position; onCreate reads it from CameraState
	 * before the list is built.
	 */
	int selectedQuality = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedQuality = CameraState.getInstance().resolution;
		setContentView(R.layout.activity_video_size);
		initViews();
		setTitleBarBack();
		setTitleBarTitle(getResources().getString(R.string.video_quality));
	}
	public void initViews(){
		listView = (ListView) findViewById(R.id.listView);
		qualityOptions = new ArrayList<String>();
		// The list order is the value sent to the camera: position 0 is 1080p, 1 is 720p and 2 is
		// 480p.
		qualityOptions.add(getResources().getString(R.string.videosize_1080p));
		qualityOptions.add(getResources().getString(R.string.videosize_720p));
		qualityOptions.add(getResources().getString(R.string.videosize_480p));
		
		qualityAdapter =  new SingleChoiceAdapter<String>(this, qualityOptions, R.drawable.selector_checkbox, selectedQuality);
		progressDialog =  new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.wait_along));
		progressDialog.setCancelable(false);
		listView.setAdapter(qualityAdapter);
		// The adapter is both the item-click listener and the source of onChoiceSelected calls,
		// and each such call starts changeQuality.
		listView.setOnItemClickListener(qualityAdapter);
		qualityAdapter.setOnChoiceListener(new SingleChoiceAdapter.OnChoiceListener() {
			@Override
			public void onChoiceSelected(int position) {
				changeQuality(position);
			}
		});
	}
	
	public int getSelectedQuality(){
		return qualityAdapter.getCheckedPosition();
	}
	public void changeQuality(final int quality){
		progressDialog.show();
		NetworkManager.stopRecording(new TaskCallBack() {
			@Override
			public void success() {
			}
			@Override
			public void failed() {
				changeFailed("fail");
			}});
		// The position is appended as text, so choosing 720p sends VIDEO_SIZE_COMMAND followed by
		// 1.
		NetworkManager.enqueueRequest(this, AppConstants.VIDEO_SIZE_COMMAND + quality, new OKListener(){
			@Override
			public void onRespone(JSONObject json) {
				qualityChanged(quality);
			}});
		
	}

	/**
	 * The camera took the new video size.
	 */
	final void qualityChanged(int quality) {
		progressDialog.dismiss();
		// The choice becomes selectedQuality and the stored resolution only after the camera
		// answers.
		selectedQuality = quality;
		qualityAdapter.notifyDataSetChanged();
		CameraState.getInstance().resolution = quality;
		CarDvApplication.getInstance().sharedHelper.saveChanges();
	}

	/**
	 * "fail": the camera could not stop recording; the list goes back to the camera's video size.
	 */
	final void changeFailed(String result) {
		progressDialog.dismiss();
		qualityAdapter.setCheckedPosition(selectedQuality);
		qualityAdapter.notifyDataSetChanged();
		Toast.makeText(this, R.string.operation_sep, Toast.LENGTH_SHORT).show();
	}
}

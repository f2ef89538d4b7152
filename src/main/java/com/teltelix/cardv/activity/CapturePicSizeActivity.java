/*
 * Lets the user pick a photo size from six fixed labels, largest first, with the entry at
 * CameraState's quality index preselected. The SingleChoiceAdapter serves as both the list adapter
 * and the item-click listener, and reports choices to CapturePicSizeSelectListener. setPhotoSize
 * shows a blocking progress dialog, asks NetworkManager to stop recording, and then enqueues a
 * request to SET_PHOTO_SIZE_URL with the chosen position appended. Both callbacks are built with
 * this activity.
 */
package com.teltelix.cardv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.SingleChoiceAdapter;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照尺寸
 */
public class CapturePicSizeActivity extends BaseActivity {

    private List<String> photoSizes;
    private ListView photoListView;
    SingleChoiceAdapter<String> photoSizeAdapter;
    /**
     * -1 is only the initial value; onCreate overwrites it before initViews passes it to the
     * adapter.
     */
    int selectedSizeIndex = -1;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, because the adapter reads selectedSizeIndex when it is
        // constructed.
        selectedSizeIndex = CameraState.getInstance().quality;
        setContentView(R.layout.activity_capture_size);
        initViews();
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.take_picture_size));
    }

    public void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait_along));
        // Making the dialog not cancelable stops the back key from dismissing it while the device
        // request is pending.
        progressDialog.setCancelable(false);
        photoListView = (ListView) findViewById(R.id.listView);

        // List order is the index sent to the device: position 0 is the 12m label, 5 the 2m label.
        photoSizes = new ArrayList<String>();
        photoSizes.add(getResources().getString(R.string.photo_size_12m));
        photoSizes.add(getResources().getString(R.string.photo_size_10m));
        photoSizes.add(getResources().getString(R.string.photo_size_8m));
        photoSizes.add(getResources().getString(R.string.photo_size_5m));
        photoSizes.add(getResources().getString(R.string.photo_size_3m));
        photoSizes.add(getResources().getString(R.string.photo_size_2m));

        photoSizeAdapter = new SingleChoiceAdapter<String>(this, photoSizes, R.drawable.selector_checkbox, selectedSizeIndex);
        photoListView.setAdapter(photoSizeAdapter);
        photoListView.setOnItemClickListener(photoSizeAdapter);
        photoSizeAdapter.setOnChoiceListener(new CapturePicSizeSelectListener(this));
    }

    /**
     * This reads the adapter's checked position, which follows the user's taps, not the initial
     * selectedSizeIndex.
     */
    public int getSelectedSize() {
        return photoSizeAdapter.getCheckedPosition();
    }

    public void setPhotoSize(int position) {
        progressDialog.show();
        NetworkManager.stopRecording(new CapturePicSizeNoopCallback(this));
        // Example: choosing the 8m entry (position 2) appends "2" to the URL. The dialog shown
        // above is not dismissed in this method.
        NetworkManager.enqueueRequest(this, AppConstants.SET_PHOTO_SIZE_URL + position, new CapturePicSizeModifyCallback(this, position));
    }

}

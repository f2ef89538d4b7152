/*
 * Lets the user pick the loop-recording length from three entries, with the row for the value held
 * in CameraState pre-selected. Choices go to a CyclicTimeSelectListener built with this activity.
 * saveCycleTime shows a progress dialog, asks the camera to stop recording, and then queues a
 * command built from CYCLIC_TIME_CMD_PREFIX and the 1-based mode.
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
 * 循环录影时间
 *
 */
public class CyclicTimeActivity extends BaseActivity {

    private ListView cycleListView; // 循环录影列表
    SingleChoiceAdapter<String> cycleAdapter;
    ProgressDialog progressDialog;
    int selectedIndex = -1;
    private List<String> timeOptions; // 时间选项列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device setting is 1-based and the list index is 0-based. For example, mode 2 gives
        // index 1, the 5-minute entry. A stored 0 gives -1, the same as the field default.
        selectedIndex = CameraState.getInstance().cyclicTime - 1;

        setContentView(R.layout.activity_cyclic_time);
        initViews();
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.cyclic_time));
    }

    /**
     * 组件初始化
     */
    public void initViews() {
        // setCancelable(false) stops the back key from closing the dialog, so it stays up until
        // code dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait_along));
        progressDialog.setCancelable(false);

        cycleListView = (ListView) findViewById(R.id.listView);
        // 数据源
        timeOptions = new ArrayList<String>();
        timeOptions.add(getResources().getString(R.string.cyclictime_3m));
        timeOptions.add(getResources().getString(R.string.cyclictime_5m));
        timeOptions.add(getResources().getString(R.string.cyclictime_10m));
        // The order of the list fixes the mapping: position 0 is the 3m string, 1 is 5m and 2 is
        // 10m. This matches the minus-one shift in onCreate and the plus-one in saveCycleTime.
        cycleAdapter = new SingleChoiceAdapter<String>(this, timeOptions, R.drawable.selector_checkbox, selectedIndex);
        cycleListView.setAdapter(cycleAdapter);
        cycleListView.setOnItemClickListener(cycleAdapter);

        // 选择事件
        cycleAdapter.setOnChoiceListener(new CyclicTimeSelectListener(this));

    }

    /**
     * 获取选择的项
     */
    public int getSelectedIndex() {
        // The current choice is kept by the adapter, not by selectedIndex, so read it from here
        // after the user taps a row.
        return cycleAdapter.getSelectedPosition();
    }

    /**
     * index is the 0-based list position and the command sends index + 1, so picking the third row
     * appends 3 to the prefix. The stop request and the setting request are issued back to back;
     * the second is queued without waiting for the first callback.
     */
    public void saveCycleTime(final int index) {
        progressDialog.show();
        // 先停止录像
        NetworkManager.stopRecording(new CyclicTimeNoopCallback(this));
        // 请求设置循环时间
        NetworkManager.enqueueRequest(CyclicTimeActivity.this, AppConstants.CYCLIC_TIME_CMD_PREFIX + (index + 1),
                new CyclicTimeModifyCallback(this, index));
    }

}

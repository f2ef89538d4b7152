/*
 * Sets either the G-sensor sensitivity or parking detection, depending on the "parkDetection"
 * extra. The choice is made from a single-choice list pre-selected with the matching level in
 * CameraState. Choices go to a GSensorSelectListener built with this activity. saveSensitivity
 * shows a progress dialog, asks the camera to stop recording, and then queues the matching command
 * with a GSensorSetCallback that carries the level.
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

public class GSensorActivity extends  BaseActivity {
    /**
     * The level doubles as the list position: level 0 is the off row and levels 1 to 3 are the
     * rows after it.
     */
    int selectedLevel = -1; // 0 关闭，1低,2中，3高
    ProgressDialog progressDialog;
    SingleChoiceAdapter<String> optionAdapter;
    boolean parkDetectionMode;
    private ListView listView;
    private List<String> options; // 选项列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parkDetectionMode = getIntent().getBooleanExtra("parkDetection", false);
        int titleId = 0;
        // Both the title and the starting level come from the mode, so one layout serves both
        // settings.
        if (parkDetectionMode) {
            selectedLevel = CameraState.getInstance().parkLevel;
            titleId = R.string.park_detection;
        } else {
            selectedLevel = CameraState.getInstance().gsensorLevel;
            titleId = R.string.sensitivity;
        }
        setContentView(R.layout.activity_sensitivity);
        initViews();
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(titleId));
    }

    /**
     * 组建初始化
     */
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait_along));
        progressDialog.setCancelable(false);

        listView = (ListView) findViewById(R.id.listView);
        // 数据源
        options = new ArrayList<String>();
        options.add(getResources().getString(R.string.sensitivity_off));
        // For parking detection with modelCode "3101", the list has only the off and on rows, so
        // valid positions are 0 and 1. Every other case has four rows.
        if (parkDetectionMode) {
            // 判断机型
            if ("3101".equals(CameraState.getInstance().modelCode)) {
                options.add(getResources().getString(R.string.sensitivity_on));
            } else {
                // 高中低
                options.add(getResources().getString(R.string.sensitivity_low));
                options.add(getResources().getString(R.string.sensitivity_med));
                options.add(getResources().getString(R.string.sensitivity_high));
            }
        } else {
            options.add(getResources().getString(R.string.sensitivity_low));
            options.add(getResources().getString(R.string.sensitivity_med));
            options.add(getResources().getString(R.string.sensitivity_high));
        }
        optionAdapter = new SingleChoiceAdapter<String>(this, options,
                R.drawable.selector_checkbox, this.selectedLevel);
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(optionAdapter);

        // 选择事件
        optionAdapter.setOnChoiceListener(new GSensorSelectListener(this));
    }

    /**
     * 获取当前选择项
     */
    public int getSelectedIndex() {

        return optionAdapter.getSelectedPosition();
    }

    /**
     * 设置Gsensor灵敏度
     */
    public void saveSensitivity(final int level) {
        progressDialog.show();
        // 先停止录像
        NetworkManager.stopRecording(new GSensorEmptyCallback(this));
        // level is sent as it is, with no offset, because position 0 already means off. For
        // example, the med row is position 2, so the command ends in 2.
        String cmd = null;
        if (parkDetectionMode) {
            cmd = AppConstants.PARK_CMD_PREFIX + level;
            // In parking mode, every "3038" in the command is replaced by the current model code.
            // With no model code, the prefix is sent as written.
            if (CameraState.getInstance().modelCode != null) {
                cmd = cmd.replace("3038", CameraState.getInstance().modelCode);
            }
        } else
            cmd = AppConstants.SENSITIVITY_CMD_PREFIX + level;
        // 请求设置灵敏度
        NetworkManager.enqueueRequest(GSensorActivity.this,
                cmd,
                new GSensorSetCallback(this, level));

    }

}

/*
 * Shows the software-upgrade screen and binds its btn_version button to a VersionInfoClickListener
 * built with this activity, then shows the back control and sets the title.
 */
package com.teltelix.cardv.activity;

import android.os.Bundle;
import android.widget.Button;

import com.huichewang.carcam.R;

/**
 * 软件升级
 */
public class BanBenXinXiActivity extends BaseActivity {

    private Button versionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruanjianshengji);
        // This must follow setContentView, because findViewById only searches the layout that has
        // already been inflated.
        initVersionButton();
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.ruanjianshengji));
    }

    public void initVersionButton() {
        versionButton = (Button) findViewById(R.id.btn_version);
        versionButton.setOnClickListener(new VersionInfoClickListener(this));
    }
}

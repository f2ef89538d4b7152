/*
 * Shows the about screen and hands its one button a click listener built with this activity.
 * openWechat looks for an installed non-system app whose visible label equals the wechat_appname
 * string. It launches the first match, or shows a long toast when nothing matches. getUserApps
 * supplies the candidate list by dropping every package flagged as a system app.
 */
package com.teltelix.cardv.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.huichewang.carcam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于页面
 */
public class AboutUsActivity extends BaseActivity {

    private Button wechatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitleBarBack();
        setTitleBarTitle(getResources().getString(R.string.about));

        wechatButton = (Button) findViewById(R.id.button1);
        
        // The listener gets the activity itself, so it can reach package-visible members such as
        // openWechat.
        wechatButton.setOnClickListener(new AboutUsClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Apps are matched by their display label, not by package name, so the result depends on the
     * label the launcher shows. The loop breaks at the first match, so if two user apps share the
     * label, the one listed earlier wins.
     */
    final void openWechat() {
        String wechatAppname = getResources().getString(R.string.wechat_appname);
        String wechatPackageString = null;
        PackageManager pm = getPackageManager();
        List<PackageInfo> packageInfos = getUserApps();
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            String appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
            if (appName.equals(wechatAppname)) {
                wechatPackageString = packageInfo.packageName;
                break;
            }
        }

        if (wechatPackageString != null) {
            Intent intent = pm.getLaunchIntentForPackage(wechatPackageString);
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.uninstall_wechat), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new list is built on each call. Passing 0 to getInstalledPackages asks for no extra
     * package details, which is enough because only applicationInfo and packageName are read.
     */
    public List<PackageInfo> getUserApps() {
        List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
        PackageManager pm = getPackageManager();

        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // 过滤掉系统app
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) > 0) {
                // A nonzero result of the bitwise AND with FLAG_SYSTEM marks a preinstalled system
                // app, so those are skipped and only user-installed apps are kept.
                continue;
            }
            packageInfos.add(packageInfo);
        }
        return packageInfos;
    }

}

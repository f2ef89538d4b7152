/*
 * Handles a choice in the map-app dialog built by NavigationClickListener. It maps the chosen
 * label to a package name by comparing it with the Baidu map and Gaode map strings, then starts
 * that package's launch intent from the parent listener's activity.
 */
package com.teltelix.cardv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huichewang.carcam.R;

import java.util.ArrayList;

/**
 * Launches the map application chosen from the list
 */
final class NavigationAppClickListener implements DialogInterface.OnClickListener {
    final NavigationClickListener parentListener;
    /**
     * This is the same list the dialog was built from, so the tapped index maps directly to an
     * entry here.
     */
    private final ArrayList appNames;

    NavigationAppClickListener(NavigationClickListener parentListener, ArrayList appNames) {
        this.parentListener = parentListener;
        this.appNames = appNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position of the tapped row in the dialog's item list.
        String mapName = (String) appNames.get(which);
        String packageName = "";
        if (mapName.equals(parentListener.activity.getResources().getString(R.string.use_baidumap))) {

            packageName = "com.baidu.BaiduMap";
        } else if (mapName.equals(parentListener.activity.getResources().getString(R.string.use_gaodemap))) {

            packageName = "com.autonavi.minimap";
        }
        // The package manager looks up the launcher intent for the chosen package.
        PackageManager packageManager = parentListener.activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        parentListener.activity.startActivity(intent);
    }
}

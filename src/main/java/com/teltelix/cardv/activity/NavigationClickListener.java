/*
 * On click, collects the installed map apps from FeatureSelectActivity. A non-empty list is shown
 * in a titled dialog whose choice NavigationAppClickListener handles; an empty list gives a short
 * no_map toast instead.
 */
package com.teltelix.cardv.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.huichewang.carcam.R;

import java.util.ArrayList;

/**
 * Click Listener to bring up list of map applications
 */
final class NavigationClickListener implements View.OnClickListener {
    final FeatureSelectActivity activity;

    NavigationClickListener(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList appList = activity.getAvailableMapApps();
        // The array is built from the same list passed to the item listener, so dialog indexes
        // line up with list indexes.
        String[] mapApps = (String[]) appList.toArray(new String[appList.size()]);

        if (mapApps.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.use_daohang));
            builder.setItems(mapApps, new NavigationAppClickListener(this, appList));
            builder.show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_map), Toast.LENGTH_SHORT).show();
        }
    }
}

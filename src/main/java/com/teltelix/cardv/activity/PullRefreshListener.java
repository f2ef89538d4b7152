/*
 * Pull-to-refresh listener for the resources screen. Each gesture only shows a short "Pull Down!"
 * or "Pull Up!" toast, and no data is reloaded here.
 */
package com.teltelix.cardv.activity;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    private final RecResourcesActivity resourcesActivity;

    PullRefreshListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase refreshView) {
        Toast.makeText(resourcesActivity, "Pull Down!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase refreshView) {
        Toast.makeText(resourcesActivity, "Pull Up!", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Starts a new LiveMediaLoadTask on each click, with the resources activity as the task's context.
 */
package com.teltelix.cardv.activity;

import android.view.View;

/**
 * 实时媒体按钮事件
 */
class LoadMediaClickListener implements View.OnClickListener {
    private final RecResourcesActivity resourcesActivity;

    LoadMediaClickListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onClick(View v) {
        new LiveMediaLoadTask(this, resourcesActivity).execute();
    }
}

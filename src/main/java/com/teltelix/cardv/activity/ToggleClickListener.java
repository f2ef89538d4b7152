/*
 * Toggles the resources screen's slide menu on each click. It hides the menu when isMenuShowing
 * reports it open and shows it otherwise.
 */
package com.teltelix.cardv.activity;

import android.view.View;

/**
 * 显示隐藏前推点击事件监听器
 */
class ToggleClickListener implements View.OnClickListener {
    private final RecResourcesActivity resourcesActivity;

    ToggleClickListener(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onClick(View v) {
        if (resourcesActivity.slideMenu.isMenuShowing()) {
            resourcesActivity.slideMenu.hideMenu();
        } else {
            resourcesActivity.slideMenu.showMenu();
        }
    }
}

/*
 * Chooses between two fragment updates: a pictureChange extra set to true refreshes the collect
 * view, while a missing or false extra updates the most recent photo.
 */
package com.teltelix.cardv.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PictureChangeReceiver extends BroadcastReceiver {
        final ResGroupFragment fragment;

        PictureChangeReceiver(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("pictureChange", false)) {
                fragment.refreshCollectView();
            } else {
                //更新最新录制的照片.
                fragment.updateRecentPhoto();
            }
        }
    }

/*
 * Binds LockVideoActivity to DownloadFileService. On connect it stores the service in both the
 * activity and the application singleton, hands it to the adapter and posts MSG_RELOAD. On
 * disconnect it clears the activity's and the adapter's reference.
 */
package com.teltelix.cardv.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.service.DownloadFileService;

/**
 * 初始化文件下载服务
 */
class DownloadServiceConnection implements ServiceConnection {

    final LockVideoActivity activity;

    DownloadServiceConnection(LockVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires a LocalBinder from DownloadFileService in this process; any other
        // binder throws ClassCastException.
        DownloadFileService.LocalBinder binder = (DownloadFileService.LocalBinder) service;
        activity.downloadService = binder.getService();
        CarDvApplication.instance.downloadService = activity.downloadService;
        if (activity.downloadService != null) {
            // The adapter may not exist yet when the bind completes, so it is checked before the
            // service is passed on.
            if (activity.adapter != null) {
                activity.adapter.setDownloadService(activity.downloadService);
            }
            // Queues MSG_RELOAD on the activity's messageHandler so that the list reload goes
            // through the activity's normal message path.
            Message msg = activity.messageHandler.obtainMessage();
            msg.what = LockVideoActivity.MSG_RELOAD;
            msg.sendToTarget();
        } else {
            Log.e("LockVideoActivity", "create donwload service faild");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.downloadService = null;
        if (activity.adapter != null) {
            activity.adapter.setDownloadService(activity.downloadService);
        }
    }
}

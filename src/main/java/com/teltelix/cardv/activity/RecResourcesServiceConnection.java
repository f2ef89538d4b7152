/*
 * Binds the resources activity to the local DownloadFileService. On connect it stores the service
 * on the activity and posts message 4 to the activity's handler; on disconnect it clears that
 * field.
 */
package com.teltelix.cardv.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.teltelix.cardv.service.DownloadFileService;

class RecResourcesServiceConnection implements ServiceConnection {
    private final RecResourcesActivity resourcesActivity;

    RecResourcesServiceConnection(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for a DownloadFileService.LocalBinder returned within this process.
        resourcesActivity.downloadService = ((DownloadFileService.LocalBinder) service).getService();
        if (resourcesActivity.downloadService != null) {
            // Message 4 is posted only after downloadService is set, so the handler's work for it
            // can use the service.
            Message message = resourcesActivity.handler.obtainMessage();
            message.what = 4;
            message.sendToTarget();
        } else {
            Log.d("RecResourcesActivity", "创建服务对象失败了");
            System.out.println("创建服务对象失败了。");
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        resourcesActivity.downloadService = null;
        Log.v("RecResourcesActivity",
                "in onServiceDisconnected(ComponentName name) ");
    }
}

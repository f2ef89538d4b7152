/*
 * Binds the download service into the resource list screen. On connect it unwraps the local
 * binder, stores the service on both the fragment and the application singleton, passes it to the
 * video adapter if one exists, and posts MSG_REFRESH so the list redraws. On disconnect it clears
 * the fragment's reference and the adapter's; the application singleton's field is left as it was.
 */
package com.teltelix.cardv.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.service.DownloadFileService;

class DownloadServiceConnection implements ServiceConnection {
        final ResGroupFragment fragment;

        DownloadServiceConnection(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // A null binder is ignored, so whatever service the fragment held before stays in
            // place.
            if (null != binder) {
                // The cast only works for a binder from DownloadFileService in this process; any
                // other binder type throws ClassCastException.
                DownloadFileService.LocalBinder b = (DownloadFileService.LocalBinder) binder;
                fragment.downloadService = b.getService();
                CarDvApplication.instance.downloadService = fragment.downloadService;
                if (fragment.downloadService != null) {
                    if (null != fragment.videoAdapter) {
                        fragment.videoAdapter.setDownloadService(fragment.downloadService);
                    }

                    // The refresh goes through the fragment's handler instead of a direct call, so
                    // it runs on the handler's thread after this callback returns.
                    Message msg = fragment.handler.obtainMessage();
                    msg.what = ResGroupFragment.MSG_REFRESH;
                    msg.sendToTarget();
                } else {
                    Log.e("ResGroupFragment", "create donwload service faild");
                }

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            fragment.downloadService = null;
            if (null != fragment.videoAdapter) {
                fragment.videoAdapter.setDownloadService(fragment.downloadService);
            }
        }
    }

/*
 * Callback for the request that DownloadStatusListener sends after a thumbnail fails; it only logs
 * a marker line and ignores the response.
 */
package com.teltelix.cardv.adapter;

import android.util.Log;

import com.teltelix.cardv.callback.Callback;

class StopCallback
    implements Callback
{

    final DownloadStatusListener parent;

    StopCallback(DownloadStatusListener downloadstatuslistener)
    {
        parent = downloadstatuslistener;
    }

    @Override
    public void run(String response)
    {
        Log.d("RecVideoGridAdapter", "stop ############################");
    }
}

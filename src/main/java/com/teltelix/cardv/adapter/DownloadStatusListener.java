/*
 * Tracks thumbnail loads for the video grid in the adapter's startedUrls, loadedUrls and
 * failedUrls lists, holding each URL at most once per list. A failed load sends a request to
 * RECORD_URL_PREFIX with 0 appended, unless the failure was out of memory. When a load completes
 * and every started URL is counted as loaded or failed, the adapter schedules its delayed request
 * with 1 appended.
 */
package com.teltelix.cardv.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

class DownloadStatusListener
    implements ImageLoadingListener
{

    final VideoGridAdapter adapter;

    DownloadStatusListener(VideoGridAdapter videogridadapter)
    {
        adapter = videogridadapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
        if(!adapter.startedUrls.contains(imageUri))
        {
            adapter.startedUrls.add(imageUri);
            Log.d("RecVideoGridAdapter", "startList size:" + adapter.startedUrls.size());
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        if(!adapter.failedUrls.contains(imageUri))
        {
            adapter.failedUrls.add(imageUri);
            Log.d("RecVideoGridAdapter", "failList size:" + adapter.failedUrls.size());
        }
        // A null reason or an OUT_OF_MEMORY failure sends no request.
        if(failReason != null && failReason.getType() != FailReason.FailType.OUT_OF_MEMORY)
            NetworkManager.enqueueRequest(adapter.activity, AppConstants.RECORD_URL_PREFIX + 0, new StopCallback(this));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        if(!adapter.loadedUrls.contains(imageUri))
        {
            adapter.loadedUrls.add(imageUri);
            Log.d("RecVideoGridAdapter", "loadList size:" + adapter.loadedUrls.size());
        }
        // A URL that failed before and now loads leaves the failed list, so it is not counted
        // twice.
        adapter.failedUrls.remove(imageUri);
        // Example: 5 started, 4 loaded and 1 failed gives 5 == 4 + 1, so a check is scheduled. The
        // sum is tested only here, on success, and never after a failure.
        if(adapter.startedUrls.size() == adapter.loadedUrls.size() + adapter.failedUrls.size())
            adapter.scheduleCheck();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
        // A cancelled URL leaves all three lists, so it no longer holds back the count.
        adapter.startedUrls.remove(imageUri);
        adapter.loadedUrls.remove(imageUri);
        adapter.failedUrls.remove(imageUri);
    }
}

/*
 * Confirm button of the cancel-download dialog: it stops the running download when there is one,
 * then clears the adapter's pendingView.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

import com.teltelix.cardv.service.DownloadFileService;

class CancelConfirmListener
    implements View.OnClickListener
{

    final CancelDownloadListener parent;

    CancelConfirmListener(CancelDownloadListener canceldownloadlistener)
    {
        parent = canceldownloadlistener;
    }

    @Override
    public void onClick(View v)
    {
        // This is the same test as the adapter's isDownloading: a service must be set and canStart
        // must be false.
        if(parent.adapter.downloadService != null && !DownloadFileService.canStart)
            parent.adapter.downloadService.cancelDownload();
        parent.adapter.pendingView = null;
    }
}

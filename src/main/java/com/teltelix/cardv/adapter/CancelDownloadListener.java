/*
 * Handles the stop button on a video cell. It keeps the first tapped view in the adapter's
 * pendingView, then shows a dialog whose confirm button runs CancelConfirmListener and whose
 * cancel button only closes it.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.view.CustomerDialog;

class CancelDownloadListener
    implements View.OnClickListener
{

    final VideoGridAdapter adapter;

    CancelDownloadListener(VideoGridAdapter videogridadapter)
    {
        adapter = videogridadapter;
    }

    @Override
    public void onClick(View v)
    {
        // Only the first tap is kept; later taps leave pendingView alone until the confirm clears
        // it.
        if(adapter.pendingView == null)
            adapter.pendingView = v;
        (new CustomerDialog(adapter.activity)).builder().setTitle(adapter.activity.getString(R.string.tip)).setMessage(adapter.activity.getString(R.string.cancel_download)).setCancelable(true).setPositiveButton(adapter.activity.getString(R.string.conform), new CancelConfirmListener(this)).setNegativeButton(adapter.activity.getString(R.string.cancel), null).show();
    }
}

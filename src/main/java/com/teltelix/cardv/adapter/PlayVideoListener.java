/*
 * Positive button of the choice that ConfirmDownloadListener shows after a cancel. It reaches the
 * adapter two levels up and plays the tapped video with no partner.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

import com.teltelix.cardv.entity.Video;

class PlayVideoListener
    implements View.OnClickListener
{

    final ConfirmDownloadListener parent;
    private final Video clicked;

    PlayVideoListener(ConfirmDownloadListener confirmdownloadlistener, Video video)
    {
        parent = confirmdownloadlistener;
        clicked = video;
    }

    @Override
    public void onClick(View v)
    {
        parent.parent.adapter.playVideo(clicked, null);
    }
}

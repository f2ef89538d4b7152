/*
 * Dialog button from the choice shown after a cancel. ConfirmDownloadListener passes the partner
 * first, so playVideo gets it as clicked and the tapped video as partner.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

import com.teltelix.cardv.entity.Video;

class PlayPairListener
    implements View.OnClickListener
{

    final ConfirmDownloadListener parent;
    private final Video clicked;
    private final Video partner;

    PlayPairListener(ConfirmDownloadListener confirmdownloadlistener, Video video, Video partner)
    {
        parent = confirmdownloadlistener;
        clicked = video;
        this.partner = partner;
    }

    @Override
    public void onClick(View v)
    {
        parent.parent.adapter.playVideo(clicked, partner);
    }
}

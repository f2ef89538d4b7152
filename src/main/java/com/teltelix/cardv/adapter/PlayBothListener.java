/*
 * Dialog button that calls playVideo with two videos. VideoClickListener passes its found partner
 * first, so playVideo gets that partner as clicked and the tapped video as partner.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

import com.teltelix.cardv.entity.Video;

class PlayBothListener
    implements View.OnClickListener
{

    final VideoClickListener parent;
    private final Video clicked;
    private final Video partner;

    PlayBothListener(VideoClickListener videoclicklistener, Video video, Video partner)
    {
        parent = videoclicklistener;
        clicked = video;
        this.partner = partner;
    }

    @Override
    public void onClick(View v)
    {
        parent.adapter.playVideo(clicked, partner);
    }
}

/*
 * Positive button of VideoClickListener's video choice. It plays the tapped video alone through
 * playVideo and passes no partner.
 */
package com.teltelix.cardv.adapter;

import android.view.View;

import com.teltelix.cardv.entity.Video;

class PlayPrimaryListener
    implements View.OnClickListener
{

    final VideoClickListener parent;
    private final Video clicked;

    PlayPrimaryListener(VideoClickListener videoclicklistener, Video video)
    {
        parent = videoclicklistener;
        clicked = video;
    }

    @Override
    public void onClick(View v)
    {
        parent.adapter.playVideo(clicked, null);
    }
}

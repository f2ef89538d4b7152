package com.teltelix.cardv.adapter;

import android.view.View;

import com.teltelix.cardv.entity.Video;

/**
 * Plays the clicked video with its partner, chosen in the first dialog.
 */
class PlayBothListener
    implements View.OnClickListener
{

    final VideoClickListener parent;
    private final Video clicked;
    private final Video video1;

    PlayBothListener(VideoClickListener videoclicklistener, Video video, Video video1)
    {
        parent = videoclicklistener;
        clicked = video;
        this.video1 = video1;
    }

    @Override
    public void onClick(View v)
    {
        parent.adapter.playVideo(clicked, video1);
    }
}

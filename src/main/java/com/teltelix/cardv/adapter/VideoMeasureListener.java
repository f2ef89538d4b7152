/*
 * Copies each measured thumbnail size from a video cell into the adapter's shared imageSize. The
 * last cell measured sets the value.
 */
package com.teltelix.cardv.adapter;

import com.teltelix.cardv.view.MyImageView;

class VideoMeasureListener
    implements MyImageView.OnMeasureListener
{

    final VideoGridAdapter adapter;

    VideoMeasureListener(VideoGridAdapter videogridadapter)
    {
        adapter = videogridadapter;
    }

    @Override
    public void onMeasureSize(int width, int height)
    {
        adapter.imageSize.set(width, height);
    }
}

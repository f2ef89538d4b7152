package com.teltelix.cardv.adapter;

import com.teltelix.cardv.view.MyImageView;

/**
 * Copies each measured thumbnail size from a photo cell into the photo adapter's shared imageSize.
 * The last cell measured sets the value.
 */
class PhotoMeasureListener implements MyImageView.OnMeasureListener
{
    final RecPhotoGridAdapter adapter;

    PhotoMeasureListener(RecPhotoGridAdapter photoGridAdapter)
    {
        adapter = photoGridAdapter;
    }

    @Override
    public void onMeasureSize(int width, int height)
    {
        adapter.imageSize.set(width, height);
    }
}

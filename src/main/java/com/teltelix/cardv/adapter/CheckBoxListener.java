/*
 * Tells each cell's ItemCheckBoxView whether to draw as checked, using the position that getView
 * stores as the box's tag and the adapter's selection state.
 */
package com.teltelix.cardv.adapter;

import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.view.ItemCheckBoxView;

class CheckBoxListener
    implements ItemCheckBoxView.CheckInfoListener
{

    final VideoGridAdapter adapter;

    CheckBoxListener(VideoGridAdapter videogridadapter)
    {
        adapter = videogridadapter;
    }

    @Override
    public boolean isCheckable(ItemCheckBoxView itemcheckboxview)
    {
        return true;
    }

    @Override
    public boolean isChecked(ItemCheckBoxView itemcheckboxview)
    {
        // Mode 0 hides the boxes, so they report unchecked.
        if(adapter.mode != 0)
        {
            Integer position = (Integer)itemcheckboxview.getTag();
            // A tag past the end of a list that has shrunk reports unchecked instead of throwing.
            if(position != null && position.intValue() < adapter.getCount())
            {
                Video video = (Video)adapter.getItem(position.intValue());
                return adapter.isSelected(video);
            }
        }
        return false;
    }
	
}

package com.teltelix.cardv.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into sections: consecutive items with the same header id form one
 * section, shown under one header view in a {@link StickyGridHeadersGridView}.
 */
public interface StickyGridHeadersAdapter extends ListAdapter {

    long getHeaderId(int position);

    /** The header of the section that the item at position starts. */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}

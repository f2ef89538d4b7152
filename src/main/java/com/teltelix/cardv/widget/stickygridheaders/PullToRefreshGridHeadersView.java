package com.teltelix.cardv.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/**
 * A {@link StickyGridHeadersGridView} that the user pulls down to refresh. The grid takes the
 * attributes given to this view in the layout.
 */
public class PullToRefreshGridHeadersView extends PullToRefreshAdapterViewBase<StickyGridHeadersGridView> {

    public PullToRefreshGridHeadersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(context, attrs);
        // Not the id this view has in the layout.
        grid.setId(com.handmark.pulltorefresh.library.R.id.gridview);
        return grid;
    }

    /**
     * Starts a refresh as if the user had pulled down: shows the refreshing header and calls the
     * listener's onPullDownToRefresh. Does nothing while a refresh is under way.
     */
    public void autoRefresh() {
        if (isRefreshing()) {
            return;
        }
        setRefreshing(true);
        PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView> listener = refreshListener();
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /**
     * The listener given to setOnRefreshListener. The library (2.1.1) keeps it private and its
     * setRefreshing only shows the header, so it is read from the library's field.
     */
    @SuppressWarnings("unchecked")
    private PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView> refreshListener() {
        try {
            Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            return (PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView>) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.teltelix.cardv.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Arrays;

/**
 * A GridView that starts each section of a {@link StickyGridHeadersAdapter} on a new row under
 * its header. The header takes the first cell of a row and draws across the whole row; empty
 * cells fill the rest of that row and of a section's last row. Item clicks report the positions
 * of the adapter that was set, not the grid's own cells.
 */
public class StickyGridHeadersGridView extends GridView {

    private static final int FILLER = Integer.MIN_VALUE;

    private HeadersAdapter headersAdapter;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A header is one cell wide but draws over the cells beside it.
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headersAdapter != null) {
            headersAdapter.inner.unregisterDataSetObserver(headersAdapter.observer);
        }
        headersAdapter = adapter instanceof StickyGridHeadersAdapter
                ? new HeadersAdapter((StickyGridHeadersAdapter) adapter) : null;
        super.setAdapter(headersAdapter != null ? headersAdapter : adapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (headersAdapter != null) {
            position = headersAdapter.cells[position];
            if (position < 0) {
                return false;
            }
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of columns is known only now; the rows are laid out again for it.
        if (headersAdapter != null && getNumColumns() > 0 && getNumColumns() != headersAdapter.columns) {
            headersAdapter.columns = getNumColumns();
            headersAdapter.rebuild();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The cells of the grid: the items of the adapter set, with header and empty cells between. */
    private class HeadersAdapter extends BaseAdapter {
        final StickyGridHeadersAdapter inner;
        int columns;
        /** Per cell: the inner position of an item, ~p for the header of the section starting at p, or FILLER. */
        int[] cells;
        /** The view of the first cell of the row being built: empty cells take its height. */
        View rowStart;

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                rebuild();
            }
        };

        HeadersAdapter(StickyGridHeadersAdapter inner) {
            this.inner = inner;
            columns = Math.max(1, getNumColumns());
            build();
            inner.registerDataSetObserver(observer);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            int count = inner.getCount();
            int[] list = new int[count * 2 * columns];
            int n = 0;
            long section = 0;
            for (int p = 0; p < count; p++) {
                long id = inner.getHeaderId(p);
                if (p == 0 || id != section) {
                    section = id;
                    while (n % columns != 0) {
                        list[n++] = FILLER;
                    }
                    list[n++] = ~p;
                    while (n % columns != 0) {
                        list[n++] = FILLER;
                    }
                }
                list[n++] = p;
            }
            cells = Arrays.copyOf(list, n);
        }

        @Override
        public int getCount() {
            return cells.length;
        }

        @Override
        public Object getItem(int position) {
            return cells[position] >= 0 ? inner.getItem(cells[position]) : null;
        }

        @Override
        public long getItemId(int position) {
            return cells[position] >= 0 ? inner.getItemId(cells[position]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells[position] >= 0 && inner.isEnabled(cells[position]);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells[position];
            if (cell >= 0) {
                return inner.getItemViewType(cell);
            }
            return inner.getViewTypeCount() + (cell == FILLER ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells[position];
            View view;
            if (cell >= 0) {
                view = inner.getView(cell, convertView, parent);
            } else if (cell == FILLER) {
                Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
                filler.rowStart = rowStart;
                view = filler;
            } else {
                HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(getContext());
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                View headerView = inner.getHeaderView(~cell, old, header);
                if (headerView != old) {
                    header.removeAllViews();
                    header.addView(headerView);
                }
                view = header;
            }
            if (position % columns == 0) {
                rowStart = view;
            }
            return view;
        }
    }

    /** An empty cell as high as the first cell of its row. */
    private static class Filler extends View {
        View rowStart;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    rowStart != null ? rowStart.getMeasuredHeight() : 0);
        }
    }

    /** Holds a header view, measured and laid out as wide as the grid's content. */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                        - StickyGridHeadersGridView.this.getPaddingRight();
                if (width <= 0) {
                    width = MeasureSpec.getSize(widthMeasureSpec);
                }
                ViewGroup.LayoutParams params = header.getLayoutParams();
                int heightSpec = params != null && params.height >= 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = header.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                int x = StickyGridHeadersGridView.this.getPaddingLeft() - left;
                header.layout(x, 0, x + header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }
}

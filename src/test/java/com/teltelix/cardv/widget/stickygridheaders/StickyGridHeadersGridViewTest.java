package com.teltelix.cardv.widget.stickygridheaders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sections start on their own row under a full-width header; a tap reports the adapter's own position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyGridHeadersGridViewTest {

    private static class Adapter extends BaseAdapter implements StickyGridHeadersAdapter {
        final long[] sections = {1, 1, 1, 2, 2};

        public int getCount() { return sections.length; }
        public Object getItem(int position) { return "item" + position; }
        public long getItemId(int position) { return position; }
        public long getHeaderId(int position) { return sections[position]; }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
            view.setText((String) getItem(position));
            return view;
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, 40));
            view.setText("section " + sections[position]);
            return view;
        }
    }

    @Test
    public void headersTakeARowAndTapsReportAdapterPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity, null);
        grid.setNumColumns(2);
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 800));
        final Adapter adapter = new Adapter();
        grid.setAdapter(adapter);
        final List<Object> clicked = new ArrayList<Object>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position + ":" + adapter.getItem(position)));
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // header 1, filler | item0 item1 | item2 filler | header 2, filler | item3 item4
        assertEquals(10, grid.getCount());
        View header = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        assertEquals(400, header.getWidth());
        assertEquals("section 2", ((TextView) ((ViewGroup) grid.getChildAt(6)).getChildAt(0)).getText());
        assertEquals(100, grid.getChildAt(5).getHeight());
        assertEquals(grid.getChildAt(6).getBottom(), grid.getChildAt(8).getTop());

        View item3 = grid.getChildAt(8);
        assertEquals("item3", ((TextView) item3).getText());
        tap(grid, item3);
        tap(grid, grid.getChildAt(1));
        assertEquals("[3:item3]", clicked.toString());
    }

    private static void tap(View grid, View child) {
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

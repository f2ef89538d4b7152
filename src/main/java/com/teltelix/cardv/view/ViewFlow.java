/*
 * Shows one adapter page by keeping at most three children, the shown page and its neighbours,
 * side by side with the shown page at x 0, and swipes by scrolling this view sideways.
 * setSelection rebuilds the children around a position and resets the scroll; snapTo animates the
 * scroll towards a neighbour, and the step runnable calls setSelection once it ends. Touch
 * handling tells a horizontal drag from a vertical scroll and, on release, picks the page from the
 * distance or the fling speed. The flow runnable re-posts itself every timeSpan while auto flow
 * runs, stopped on touch down and detach and restarted on touch up and attach.
 */
package com.teltelix.cardv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time. The user swipes between pages; after startAutoFlow()
 * it also moves on by itself every time span. The side buffer is the number of real pages behind
 * a looping adapter; the indicator shows the position among them.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    /** Adapter position of the page shown, and of child 0 (the page before it, if any). */
    private int current;
    private int firstPosition;
    /**
     * When above zero it replaces the adapter count as the indicator's page count.
     */
    private int sideBuffer;
    private CircleFlowIndicator indicator;
    /**
     * In milliseconds; three seconds unless setTimeSpan changes it.
     */
    private long timeSpan = 3000;
    private boolean autoFlow;
    private ScrollView scrollParent;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocityTracker;
    /**
     * downX and downY are where the touch began, to tell a horizontal drag from a vertical one;
     * lastX is the previous x while dragging.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /** -1, 0 or 1: the page the running snap ends on; NO_SNAP when none runs. */
    private int snapDirection = NO_SNAP;
    /**
     * 2 is never a snap direction, so it can mark that no snap runs.
     */
    private static final int NO_SNAP = 2;

    private final Runnable flow = new Runnable() {
        @Override
        public void run() {
            // During a drag no page change happens, but the runnable still re-posts. At the last
            // page auto flow jumps back to position 0 without animation.
            if (!dragging && adapter != null) {
                if (current + 1 < adapter.getCount()) {
                    snapTo(1);
                } else {
                    setSelection(0);
                }
            }
            // Posting again each time makes this repeat every timeSpan until removeCallbacks stops
            // it.
            postDelayed(this, timeSpan);
        }
    };

    /** Moves the page a step each frame while a snap runs, then shows the page it ended on. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // The Scroller only computes the x for this frame; scrollTo moves the pages, and
                // the next frame is asked for until the scroll ends.
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (snapDirection != NO_SNAP) {
                // setSelection resets the scroll to 0 and lays the children out around the new
                // page, so the screen looks the same but positions move on; a direction of 0 just
                // redraws the same page.
                setSelection(current + snapDirection);
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // Four times the system minimum, so only a brisk flick changes page without dragging past
        // a third of the width.
        minFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        // Builds the children for the new adapter; with a null adapter there are none.
        setSelection(0);
    }

    /** The number of real pages. */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
        updateIndicator();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    /** Milliseconds between automatic page changes. */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlow() {
        autoFlow = true;
        removeCallbacks(flow);
        postDelayed(flow, timeSpan);
    }

    /** The scroll view around this one; it is kept from taking horizontal swipes. */
    public void setScrollParent(ScrollView scrollParent) {
        this.scrollParent = scrollParent;
    }

    @Override
    public View getSelectedView() {
        // A child's index is its position minus firstPosition: with current 5 and firstPosition 4
        // the shown page is child 1, and at position 0 it is child 0.
        return getChildAt(current - firstPosition);
    }

    @Override
    public void setSelection(int position) {
        // Stops a running snap so its step cannot apply an old direction after this jump.
        scroller.forceFinished(true);
        snapDirection = NO_SNAP;
        // The scroll goes back to 0 because onLayout puts the shown page at x 0.
        scrollTo(0, 0);
        current = position;
        fill();
        updateIndicator();
        requestLayout();
        invalidate();
    }

    /** Adds the shown page and its neighbours, keeping the views that already show one of them. */
    private void fill() {
        // Each old child stands for position oldFirst + i; if that position is still in the new
        // window it keeps its view, otherwise it is handed to the adapter as a view to reuse.
        // Example: window 4..6 moving to current 6 gives 5..7, the views for 5 and 6 land in slots
        // 0 and 1, and the view for 4 goes to the adapter for position 7. With no adapter or an
        // empty one the window is empty and getView is never called.
        int count = adapter == null ? 0 : adapter.getCount();
        int oldFirst = firstPosition;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // Old children are removed without a layout request; the ones still wanted are added back
        // below.
        removeAllViewsInLayout();
        firstPosition = Math.max(0, current - 1);
        int last = Math.min(count - 1, current + 1);
        View[] views = new View[Math.max(0, last - firstPosition + 1)];
        List<View> spare = new ArrayList<View>();
        for (int i = 0; i < old.length; i++) {
            int slot = oldFirst + i - firstPosition;
            if (slot >= 0 && slot < views.length) {
                views[slot] = old[i];
            } else {
                spare.add(old[i]);
            }
        }
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                views[i] = adapter.getView(firstPosition + i, spare.isEmpty() ? null : spare.remove(0), this);
            }
            LayoutParams params = views[i].getLayoutParams();
            // Adding in layout asks for no layout itself; setSelection requests one after fill.
            addViewInLayout(views[i], -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
    }

    private void updateIndicator() {
        if (indicator != null && adapter != null) {
            // Uses sideBuffer when set, else the adapter count, and shows current modulo it:
            // sideBuffer 3 and current 7 give index 1.
            int pages = sideBuffer > 0 ? sideBuffer : adapter.getCount();
            indicator.setCurrent(pages > 0 ? current % pages : 0, pages);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is measured at the full width; the height is the tallest child unless the
        // parent fixes the height exactly.
        boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, exact ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child's left edge is its distance from the shown page times the width: the
            // previous page at -width, the shown page at 0, the next at +width, so scrolling by
            // one width shows the next page.
            int left = (firstPosition + i - current) * width;
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
    }

    private void snapTo(int direction) {
        int count = adapter == null ? 0 : adapter.getCount();
        // A snap past either end becomes a snap back to the current page.
        if (current + direction < 0 || current + direction >= count) {
            direction = 0;
        }
        snapDirection = direction;
        int dx = direction * getWidth() - getScrollX();
        // The duration in ms equals the distance in pixels, at least 250: a 720 px page dragged
        // 200 px to the next page gives dx 520 and 520 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.max(250, Math.abs(dx)));
        // Removing a pending step first keeps two step loops from running at once.
        removeCallbacks(step);
        postOnAnimation(step);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            startDragIfHorizontal(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchUp(false);
            break;
        }
        // Once a horizontal drag starts this view takes the gesture from its children; before
        // that, taps still reach the pages.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            startDragIfHorizontal(ev);
            if (dragging) {
                // Moving the finger left makes scroll grow; at the first page a scroll to the
                // left, and at the last a scroll to the right, is held at 0, so there is no
                // overscroll.
                int scroll = getScrollX() + (int) (lastX - ev.getX());
                int count = adapter == null ? 0 : adapter.getCount();
                if ((scroll < 0 && current == 0) || (scroll > 0 && current >= count - 1)) {
                    scroll = 0;
                }
                scrollTo(scroll, 0);
                lastX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
            touchUp(true);
            break;
        case MotionEvent.ACTION_CANCEL:
            touchUp(false);
            break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void touchDown(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = ev.getY();
        // Auto flow pauses for the whole touch; touchUp posts it again.
        removeCallbacks(flow);
        // A touch during a snap takes the page over from where it is.
        dragging = !scroller.isFinished() || getScrollX() != 0;
        scroller.forceFinished(true);
        snapDirection = NO_SNAP;
    }

    private void startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // A drag starts only once horizontal travel passes the touch slop and exceeds the vertical
        // travel, leaving vertical gestures to the parent.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            // The set ScrollView, or else the direct parent, is asked to stop intercepting so it
            // does not take the swipe as its own scroll.
            ViewParent parent = scrollParent != null ? scrollParent : getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * release is true only for ACTION_UP in onTouchEvent; a cancel, or an up seen only while
     * intercepting, snaps back to the current page.
     */
    private void touchUp(boolean release) {
        if (dragging || getScrollX() != 0) {
            int direction = 0;
            if (release) {
                // Velocity is in pixels per second and negative when the finger moves left.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // For a 720 px page, getWidth() / 3 is 240, so a scroll of 250 snaps to the next
                // page even without a fling.
                if (getScrollX() > getWidth() / 3 || velocity < -minFling) {
                    direction = 1;
                } else if (getScrollX() < -getWidth() / 3 || velocity > minFling) {
                    direction = -1;
                }
            }
            snapTo(direction);
        }
        dragging = false;
        if (velocityTracker != null) {
            // The tracker goes back to the pool; onTouchEvent gets a new one on the next touch.
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (autoFlow) {
            removeCallbacks(flow);
            postDelayed(flow, timeSpan);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the flow runnable, so it is posted again when auto flow is on.
        if (autoFlow) {
            removeCallbacks(flow);
            postDelayed(flow, timeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flow);
        super.onDetachedFromWindow();
    }
}

package com.teltelix.cardv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Side menu of the resources screen. The first child is the menu (its own layout width), the
 * second the content (full width) to its right. Starts with the content shown; showMenu slides
 * the menu in from the left, hideMenu slides it out again.
 */
public class SlideMenu extends ViewGroup {

    private final Scroller scroller;
    private boolean menuShowing;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View menu = getChildAt(0);
        View content = getChildAt(1);
        int menuWidth = menu.getMeasuredWidth();
        menu.layout(0, 0, menuWidth, b - t);
        content.layout(menuWidth, 0, menuWidth + content.getMeasuredWidth(), b - t);
        if (scroller.isFinished()) {
            scrollTo(menuShowing ? 0 : menuWidth, 0);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        slideTo(0);
    }

    public void hideMenu() {
        menuShowing = false;
        slideTo(getChildAt(0).getWidth());
    }

    private void slideTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}

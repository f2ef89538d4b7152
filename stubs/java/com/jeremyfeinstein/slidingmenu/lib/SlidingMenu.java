// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu. It holds
// the activity's content and, over it, the menu (the "behind" view), which is hidden until
// showMenu()/toggle() or a swipe towards it (unless the touch mode is TOUCHMODE_NONE or the swipe
// starts on an ignored view); a swipe back or a touch on the uncovered content hides it again.
// The menu does not slide, fade or cast a shadow.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menu;
    private final GestureDetector gestures;
    private final List<View> ignoredViews = new ArrayList<View>();
    private View content;
    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;

    public SlidingMenu(Context context) {
        super(context);
        menu = new FrameLayout(context);
        TypedArray background = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        menu.setBackground(background.getDrawable(0));
        background.recycle();
        menu.setVisibility(GONE);
        addView(menu);
        layoutMenu();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (down == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                boolean towardsMenu = mode == LEFT ? velocityX > 0 : velocityX < 0;
                if (towardsMenu && !isMenuShowing() && touchModeAbove != TOUCHMODE_NONE && !isInIgnoredView(down)) {
                    showMenu();
                } else if (!towardsMenu && isMenuShowing()) {
                    showContent();
                }
                return true;
            }
        });
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    public void setMenu(int res) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, menu, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    /** The menu leaves this much of the content uncovered. */
    public void setBehindOffsetRes(int resID) {
        behindOffset = getResources().getDimensionPixelSize(resID);
        layoutMenu();
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Swipes that start on an ignored view don't open the menu. */
    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public void showMenu() {
        menu.setVisibility(VISIBLE);
    }

    public void showContent() {
        menu.setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && !isInMenu(ev)) {
            return true;
        }
        gestures.onTouchEvent(ev);
        return false;
    }

    /** Gets what no child took: touches on the uncovered content while the menu shows, and the rest of a swipe. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && !isInMenu(ev)) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestures.onTouchEvent(ev);
        }
        return true;
    }

    private void layoutMenu() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
        if (mode == LEFT) {
            params.rightMargin = behindOffset;
        } else {
            params.leftMargin = behindOffset;
        }
        menu.setLayoutParams(params);
    }

    private boolean isInMenu(MotionEvent ev) {
        return ev.getX() >= menu.getLeft() && ev.getX() < menu.getRight();
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Keeps one int state and draws it as a rounded track with a white knob: green with the knob right
 * when the state equals STATE_SWITCH_ON, grey with the knob left for any other value. A tap sets
 * the new state before calling the listener, so the listener sees the switch already flipped.
 * setState only redraws and calls no listener, so a listener can set the state back without
 * starting a loop.
 */
package com.teltelix.cardv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. State 4 is on, 1 is off. A tap flips it and reports the new state to the
 * listener, which may push the final state back through setState.
 */
public class SwitchView extends View {

    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 4;

    public interface SwitchListener {
        void onSwitchOn(View view);

        void onSwitchOff(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int state = STATE_SWITCH_OFF;
    private SwitchListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setOnStateChangedListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Every state other than ON counts as off, so a tap from any other value turns the switch
        // on.
        boolean on = state != STATE_SWITCH_ON;
        setState(on ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
        if (listener != null) {
            if (on) {
                listener.onSwitchOn(this);
            } else {
                listener.onSwitchOff(this);
            }
        }
        // super.performClick runs after the switch callbacks, so any plain OnClickListener also
        // sees the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp, truncated to pixels; a parent's exact or smaller limit wins.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean on = state == STATE_SWITCH_ON;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + h);
        // A radius of half the inner height makes the track ends semicircles; the knob is 2 dp
        // smaller, leaving a rim of track colour around it.
        float radius = h / 2;
        paint.setColor(on ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = on ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}

/*
 * Draws one dot per ViewFlow page, sized from a radius of 4 dp. setCurrent is the only way the
 * state changes: it stores the page index and count, requests a new layout only when the count
 * changes, and redraws. onMeasure and onDraw use the same spacing of four radii per dot, so the
 * measured width fits the row exactly.
 */
package com.teltelix.cardv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a ViewFlow: one per real page, the current one filled.
 */
public class CircleFlowIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At a density of 2 the radius is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    /** Called by the ViewFlow when it shows another page. */
    public void setCurrent(int current, int count) {
        this.current = current;
        if (this.count != count) {
            this.count = count;
            // Only the dot count affects the size, so a page change alone needs just a redraw.
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots of radius 8 give 3 × 32 = 96 px, plus padding.
        int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        // Starts at the first dot's centre: with a width of 120, 3 dots and a step of 32, x = 12 +
        // 16 = 28, so the dots fall at 28, 60 and 92.
        float x = (getWidth() - count * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            // The current dot is opaque white at full radius, and the others are translucent white
            // at three quarters of the radius.
            paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x, y, i == current ? radius : radius * 0.75f, paint);
        }
    }
}

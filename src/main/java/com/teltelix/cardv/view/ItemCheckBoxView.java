/*
 * Draws a round check mark whose look comes from a listener queried on every draw: nothing when no
 * listener is set or it says the cell cannot be checked, a filled blue circle with a white tick
 * when checked, otherwise a translucent dark disc with a white ring. Setting the listener redraws
 * at once, but later changes in the listener's answers only show once the owner invalidates the
 * view.
 */
package com.teltelix.cardv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The check box of a grid cell. It keeps no state: each draw asks its listener whether the box
 * may be checked (no box is drawn otherwise) and whether it is checked. Clicks go to the grid.
 */
public class ItemCheckBoxView extends View {

    public interface CheckInfoListener {
        boolean isCheckable(ItemCheckBoxView view);

        boolean isChecked(ItemCheckBoxView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private CheckInfoListener listener;

    public ItemCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckInfoListener(CheckInfoListener listener) {
        this.listener = listener;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 24 dp in pixels, truncated, and resolveSize lets an exact or
        // smaller parent limit win; at density 2 this asks for 48 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (listener == null || !listener.isCheckable(this)) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulling the radius in by 2 px keeps the circle and the 2 px ring drawn on its edge
        // inside the view; a 48 px view gives r = 22.
        float r = Math.min(cx, cy) - 2;
        if (listener.isChecked(this)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(33, 150, 243));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width and the three tick points are fractions of r, so the tick keeps its
            // shape at any size; r = 22 gives a 5.5 px stroke.
            paint.setStrokeWidth(r / 4);
            paint.setColor(Color.WHITE);
            tick.reset();
            tick.moveTo(cx - r / 2, cy);
            tick.lineTo(cx - r / 8, cy + r / 2.5f);
            tick.lineTo(cx + r / 2, cy - r / 3);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}

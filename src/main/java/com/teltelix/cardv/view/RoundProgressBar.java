/*
 * Draws itself from one int: setProgress stores it and invalidates, and onDraw works out the ring
 * geometry from the current size each time. The value is not clamped, so a caller must keep it
 * within 0 to 100 for a sensible arc and label.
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
 * A download ring: a grey circle, an arc for the progress (0 to 100) and the percentage inside.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a sixth of the half side and the radius is pulled in by one stroke, so the
        // ring stays inside the view: a 96 px view gives half side 48, stroke 8, r = 40.
        float stroke = Math.min(cx, cy) / 6;
        float r = Math.min(cx, cy) - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x99FFFFFF);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent;
        // progress 25 gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // far enough to centre the digits on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

/*
 * Moves the image through one Matrix: fit resets it to fitted and centred whenever the drawable or
 * the view size changes, the scale detector multiplies it around the fingers' focus, and
 * one-finger moves translate it. After each change keepInView corrects the translation and gives
 * the matrix to the view. zoom is the scale relative to the fitted one, kept between 1 and
 * MAX_ZOOM, and panning is only allowed above 1.
 */
package com.teltelix.cardv.view.touchImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for a photo: the image starts fitted and centred, two fingers zoom it (up to four
 * times) and one finger pans the zoomed image within the view.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp limits the step itself: zoom 3.5 with a scale factor of 1.5 would give
                // 5.25, so newZoom is 4 and the matrix is scaled by 4 / 3.5, about 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling around the focus keeps the point between the fingers still on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        // The view has no width yet here, so fit returns at once; the real fit comes from
        // onSizeChanged.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the whole image in the view, centred. */
    private void fit() {
        Drawable drawable = getDrawable();
        // matrix is still null while ImageView's constructor sets an image from XML.
        if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit: a 2000 by 1000 image in a 1000 by 1000 view
        // gets 0.5, becomes 1000 by 500 and is moved down 250.
        float scale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        // zoom restarts at 1 so later clamps are measured from the fitted size.
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Centres the image along a side where it is smaller than the view, else closes any gap. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Mapping the image's own rectangle through the matrix gives where it now lies on screen.
        matrix.mapRect(bounds);
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift along one axis. An image no larger than the view is centred: start 100,
     * end 600, size 1000 gives 250 - 100 = 150. A larger one has a gap at its start closed by
     * moving start to 0, or a gap at its end closed by moving end to size; with no gap it stays.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Panning needs one finger, no scale gesture running and a zoomed image; at zoom 1 the
            // image fits and keepInView would centre it anyway.
            if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInView();
            }
            // The last position is kept even when not panning, so a pan that starts later does not
            // jump.
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Pan on from the finger that stays down.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            // Of the first two pointers, the one not lifting gives the new last position.
            lastX = event.getX(index);
            lastY = event.getY(index);
            break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}

/*
 * Lets a caller learn the view's final size: each onMeasure first does the normal ImageView
 * measuring, then passes the measured width and height to the listener, if one is set.
 */
package com.teltelix.cardv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports each measured size to its listener.
 */
public class MyImageView extends ImageView {

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }

    private OnMeasureListener listener;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured values are only set by super.onMeasure, so the report must come after it;
        // measuring can run several times per layout, and each run reports.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (listener != null) {
            listener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}

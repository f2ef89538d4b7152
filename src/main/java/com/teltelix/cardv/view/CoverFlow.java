/*
 * Shrinks each Gallery child about its own centre according to how far it lies from the gallery's
 * centre, through the static transformation hook.
 */
package com.teltelix.cardv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items shrink the farther they are from the centre.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, getChildStaticTransformation is never called.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int width = child.getWidth();
        // A child that is not laid out yet gets no transform, which also avoids dividing by zero
        // below.
        if (width == 0) {
            return false;
        }
        float centre = getWidth() / 2f;
        // The distance is measured in child widths and capped at 1: a child 100 px wide, centred
        // 50 px off, gives 0.5 and a scale of 0.875, and the scale never drops below 0.75.
        float offset = Math.min(1f, Math.abs(child.getLeft() + width / 2f - centre) / width);
        float scale = 1f - 0.25f * offset;
        t.getMatrix().setScale(scale, scale, width / 2f, child.getHeight() / 2f);
        return true;
    }
}

/*
 * Reacts to frame-strip selection by loading the selected frame and the frames on either side of
 * it, so moving one step shows an image that is already loaded.
 */
package com.teltelix.cardv.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.teltelix.cardv.view.FrameImageView;

class ClipItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ClipVideoActivity activity;

    ClipItemSelectedListener(ClipVideoActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Calls loadFrame() on the selected frame and on its neighbours, if they exist.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i("ClipVideoActivity", "select index =" + position);
        FrameImageView current = (FrameImageView) view;
        current.loadFrame();
        if (position > 0) {
            ((FrameImageView) activity.getItemView(position - 1)).loadFrame();
        }


        // The upper bound is durationSeconds: with durationSeconds 10, position 9 still loads
        // position 10, while position 10 loads nothing after it.
        if (position < activity.durationSeconds) {
            ((FrameImageView) activity.getItemView(position + 1)).loadFrame();
        }


    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Forwards every radio choice from the single-choice adapter to setPhotoSize with the chosen
 * position, without comparing it to the current selection.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.adapter.SingleChoiceAdapter;

class CapturePicSizeSelectListener implements SingleChoiceAdapter.OnChoiceListener {
    final CapturePicSizeActivity activity;

    CapturePicSizeSelectListener(CapturePicSizeActivity activity)
    {
        this.activity = activity;
    }

    public void onChoiceSelected(int pos)
    {
        this.activity.setPhotoSize(pos);
    }
}

/*
 * Passes a radio choice to saveCycleTime only when it differs from the activity's selectedIndex,
 * so reselecting the current duration does nothing.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.adapter.SingleChoiceAdapter;

class CyclicTimeSelectListener implements SingleChoiceAdapter.OnChoiceListener {
    final CyclicTimeActivity activity;

    CyclicTimeSelectListener(CyclicTimeActivity activity)
    {
        this.activity = activity;
    }

    public void onChoiceSelected(int position)
    {
        if (this.activity.selectedIndex != position)
            this.activity.saveCycleTime(position);
    }
}

/*
 * Reacts to a choice in the sensitivity list by saving it through the activity, and sends no
 * request when the chosen id already equals selectedLevel.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.adapter.SingleChoiceAdapter;

class GSensorSelectListener implements SingleChoiceAdapter.OnChoiceListener {
    final GSensorActivity activity;
    GSensorSelectListener(GSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoiceSelected(int choiceId) {
        if (activity.selectedLevel!=choiceId) {
            activity.saveSensitivity(choiceId);
        }

    }
}

/*
 * Click handler that starts clipping by calling startClip on the owning ClipVideoActivity,
 * whichever view was clicked.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class ClipClickListener implements View.OnClickListener {
    final ClipVideoActivity activity;

    ClipClickListener(ClipVideoActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.startClip();
    }
}

package com.teltelix.cardv.activity;

import android.view.View;

class ClipClickListener implements View.OnClickListener {
    final ClipVideoActivity activity;

    ClipClickListener(ClipVideoActivity paramClipVideoActivity)
    {
        this.activity = paramClipVideoActivity;
    }

    public void onClick(View v) {
        // Every click starts a new clip.
        activity.startClip();
    }
}

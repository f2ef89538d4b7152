// Stand-in for VLC for Android's org.videolan.vlc.VLCCallbackTask: runs the subclass's run() in
// the background.
package org.videolan.vlc;

import android.content.Context;
import android.os.AsyncTask;

public abstract class VLCCallbackTask extends AsyncTask<Void, Void, Void> {

    /** The context is the calling screen; this stand-in shows no progress on it. */
    public VLCCallbackTask(Context context) {
    }

    public abstract void run();

    @Override
    protected Void doInBackground(Void... params) {
        run();
        return null;
    }
}

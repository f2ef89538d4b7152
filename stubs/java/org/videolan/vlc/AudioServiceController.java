// Stand-in for VLC for Android's org.videolan.vlc.AudioServiceController. There is no playback
// service: binding remembers the screen, and load() opens the stand-in player on it (like the real
// one, it does nothing while no screen is bound).
package org.videolan.vlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

public class AudioServiceController {
    private static final AudioServiceController instance = new AudioServiceController();

    private Context context;

    public static AudioServiceController getInstance() {
        return instance;
    }

    public synchronized void bindAudioService(Context context) {
        this.context = context;
    }

    public synchronized void unbindAudioService(Context context) {
        if (this.context == context) {
            this.context = null;
        }
    }

    /** May be called from any thread; the player is started on the main thread. */
    public synchronized void load(final String location, boolean noVideo) {
        final Context bound = context;
        if (bound == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerActivity.start(bound, location);
            }
        });
    }
}

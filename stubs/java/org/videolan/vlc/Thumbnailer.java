// Stand-in for VLC for Android's org.videolan.vlc.Thumbnailer. It takes the calls and makes no
// thumbnails, so the local video list keeps its placeholders.
package org.videolan.vlc;

import android.content.Context;
import android.view.Display;

import com.teltelix.cardv.activity.LocalVideoThumbNailActivity;
import com.teltelix.cardv.entity.LocalVideo;

public class Thumbnailer {

    public Thumbnailer(Context context, Display display) {
    }

    public void start(LocalVideoThumbNailActivity activity) {
    }

    public void stop() {
    }

    public void clearJobs() {
    }

    public void addJob(LocalVideo video) {
    }
}

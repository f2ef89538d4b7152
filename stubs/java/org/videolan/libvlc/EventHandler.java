// Stand-in for VLC for Android's org.videolan.libvlc.EventHandler: passes player events to the
// registered handlers as messages whose data bundle holds the event under "event". The values are
// libvlc's event types.
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {
    public static final int MediaParsedChanged = 3;
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerTimeChanged = 0x10b;
    public static final int MediaPlayerPositionChanged = 0x10c;
    public static final int MediaPlayerSeekableChanged = 0x10d;
    public static final int MediaPlayerPausableChanged = 0x10e;
    public static final int MediaPlayerVout = 0x112;
    public static final int HardwareAccelerationError = 0x3000;

    private static final EventHandler instance = new EventHandler();

    private final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Only LibVLC here calls it, with MediaPlayerPlaying, MediaPlayerPaused or MediaPlayerStopped;
     * the other events above, which the real player sends, never arrive.
     */
    synchronized void callback(int event) {
        for (Handler handler : handlers) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putInt("event", event);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}

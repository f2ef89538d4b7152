// Stand-in for VLC for Android's org.videolan.vlc.Util: the shared LibVLC instance and time text.
package org.videolan.vlc;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util {
    private static LibVLC libVlc;

    public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
        if (libVlc == null) {
            libVlc = new LibVLC();
        }
        return libVlc;
    }

    /** "m:ss", or "h:mm:ss" from one hour on; a minus sign before negative times. */
    public static String millisToString(long millis) {
        String sign = millis < 0 ? "-" : "";
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        seconds %= 60;
        if (hours > 0) {
            return String.format("%s%d:%02d:%02d", sign, hours, minutes, seconds);
        }
        return String.format("%s%d:%02d", sign, minutes, seconds);
    }
}

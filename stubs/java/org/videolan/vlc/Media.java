// Stand-in for VLC for Android's org.videolan.vlc.Media: one item of LibVLC's media list.
package org.videolan.vlc;

public class Media {
    private final String location;

    /** noParse: the real class skips reading the file's metadata; this one never reads it. */
    public Media(String location, Boolean noParse) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}

// Stand-in for VLC for Android's org.videolan.libvlc.LibVlcException (the native player could not start).
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException() {
        super();
    }
}

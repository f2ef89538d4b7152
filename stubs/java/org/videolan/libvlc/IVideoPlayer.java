// Stand-in for VLC for Android's org.videolan.libvlc.IVideoPlayer: the screen LibVLC reports video sizes to.
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int sar_num, int sar_den, int visible_width, int visible_height);
}

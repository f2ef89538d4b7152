// Stand-in for VLC for Android's org.videolan.libvlc.LibVLC. No native player here: this one draws
// nothing; it keeps a media list and a play clock (length read with Android's
// MediaMetadataRetriever for local files, 0 for streams), reports Playing/Paused/Stopped to
// EventHandler, and grabs thumbnails with MediaMetadataRetriever.
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import org.videolan.vlc.Media;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    private List<Media> mediaList = new ArrayList<Media>();
    private boolean playing;
    private long length;
    private long time;
    private long playingSince;

    public static String PathToURI(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /** Nothing is drawn, so the surface is not used and no video size is reported. */
    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void attachSurface(Surface surface, IVideoPlayer player, int width, int height) {
    }

    public void detachSurface() {
    }

    /** Starts a new, empty media list. */
    public void setMediaList() {
        mediaList = new ArrayList<Media>();
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void playIndex(int position) {
        length = readLength(mediaList.get(position).getLocation());
        time = 0;
        playing = false;
        play();
    }

    public void play() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
        }
    }

    public void pause() {
        if (playing) {
            time = getTime();
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
        }
        time = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!playing) {
            return time;
        }
        long now = time + SystemClock.uptimeMillis() - playingSince;
        return length > 0 ? Math.min(now, length) : now;
    }

    public void setTime(long time) {
        this.time = time;
        playingSince = SystemClock.uptimeMillis();
    }

    public long getLength() {
        return length;
    }

    /** RGBA pixels of a frame of the file scaled to width x height, or null when none can be read. */
    public byte[] getThumbnail(String mrl, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath(mrl));
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true).copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer pixels = ByteBuffer.allocate(scaled.getByteCount());
            scaled.copyPixelsToBuffer(pixels);
            return pixels.array();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long readLength(String mrl) {
        if (mrl.contains("://") && !mrl.startsWith("file://")) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath(mrl));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String localPath(String mrl) {
        return mrl.startsWith("file://") ? Uri.parse(mrl).getPath() : mrl;
    }
}

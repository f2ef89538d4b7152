package com.teltelix.cardv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Shows the frame of a video at a given second. The frame is grabbed off the UI thread on the
 * first call of loadFrame(), so only the items the user comes near are decoded.
 */
public class FrameImageView extends ImageView {

    private final String videoPath;
    private final int second;
    private boolean loading;

    public FrameImageView(Context context, String videoPath, int second) {
        super(context);
        this.videoPath = videoPath;
        this.second = second;
    }

    /** Loads the frame, once. */
    public void loadFrame() {
        if (loading) {
            return;
        }
        loading = true;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    return retriever.getFrameAtTime(second * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {
                    return null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap frame) {
                if (frame != null) {
                    setImageBitmap(frame);
                }
            }
        }.execute();
    }
}

/*
 * Ties the video surface's lifecycle to LibVLC. Each size or format change reattaches the surface
 * with the new dimensions, and destruction detaches it so rendering stops before the surface goes
 * away. Creation does nothing, because Android always calls surfaceChanged after it.
 */
package com.teltelix.cardv.activity;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;

class ClipSurfaceCallback implements SurfaceHolder.Callback {
    final ClipVideoActivity activity;

    ClipSurfaceCallback(ClipVideoActivity activity)
    {
        this.activity = activity;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(format == PixelFormat.RGBX_8888) {
            Log.d("ClipVideoActivity", "Pixel format is RGBX_8888");
        } else if(format == PixelFormat.RGB_565) {
            Log.d("ClipVideoActivity", "Pixel format is RGB_565");
        } else if(format == ImageFormat.YV12) {
            Log.d("ClipVideoActivity", "Pixel format is YV12");
        } else {
            Log.d("ClipVideoActivity", "Pixel format is other/unknown");
        }

        // The pixel format is only logged, and attachment uses just the surface, width and height.
        activity.libVlc.attachSurface(holder.getSurface(), activity, width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.libVlc.detachSurface();
    }
}

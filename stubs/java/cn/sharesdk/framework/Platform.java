// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share target, known by its name, and
// the parameters of one share.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /** The system share sends the image file (OnekeyShare's image path), so the bitmap is not kept. */
        public void setImageData(Bitmap imageData) {
        }
    }
}

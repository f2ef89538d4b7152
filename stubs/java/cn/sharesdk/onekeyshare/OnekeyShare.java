// Stand-in for ShareSDK's one-step share, cn.sharesdk.onekeyshare.OnekeyShare: show() hands the
// image and the text to Android's own share intent (ACTION_SEND in a chooser). Android's chooser
// stands for every platform at once, so the app's customize callback is asked for each platform it
// names and its adjustments go into the one share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private String imagePath;
    private ShareContentCustomizeCallback customizeCallback;

    /** No platform sign-in is involved in the system share. */
    public void disableSSOWhenAuthorize() {
    }

    /** The system share has no editing page to skip. */
    public void setSilent(boolean silent) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(new Platform(WechatMoments.NAME), params);
            customizeCallback.onShare(new Platform(SinaWeibo.NAME), params);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(imagePath != null ? "image/*" : "text/plain");
        if (imagePath != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        if (params.getText() != null) {
            send.putExtra(Intent.EXTRA_TEXT, params.getText());
        }
        context.startActivity(Intent.createChooser(send, null));
    }
}

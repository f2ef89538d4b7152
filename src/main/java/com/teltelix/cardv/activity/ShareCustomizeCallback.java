/*
 * Adjusts ShareSDK share parameters per platform just before content from LocalPhotoViewActivity
 * is shared.
 */
package com.teltelix.cardv.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.huichewang.carcam.R;

/**
 * Customizes shared content per platform using ShareSDK
 */
final class ShareCustomizeCallback implements ShareContentCustomizeCallback {
    final LocalPhotoViewActivity activity;

    ShareCustomizeCallback(LocalPhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // Wechat Moments gets the activity's bitmap as raw image data, while Sina Weibo gets the
        // share_text string as its text.
        if (WechatMoments.NAME.equals(platform.getName())) {
            paramsToShare.setImageData(activity.bitmap);
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            // Any other platform keeps its parameters unchanged.
            paramsToShare.setText(activity.getResources().getString(R.string.share_text));
        }
    }
}

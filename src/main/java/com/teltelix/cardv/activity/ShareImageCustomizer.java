package com.teltelix.cardv.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

class ShareImageCustomizer implements ShareContentCustomizeCallback {
    private final RecPhotoViewActivity photoActivity;

    ShareImageCustomizer(RecPhotoViewActivity photoViewActivity) {
        this.photoActivity = photoViewActivity;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // 编辑图片分享内容的回调函数
        if (WechatMoments.NAME.equals(platform.getName())) {
            // Only WeChat Moments gets the raw bitmap; other platforms keep the prepared params.
            // returnedBitmap is set by PhotoLoadListener's completed load.
            paramsToShare.setImageData(photoActivity.returnedBitmap);
        }
    }
}

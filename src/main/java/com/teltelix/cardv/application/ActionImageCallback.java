/*
 * Handles the server's reply about home page and advert images. A non-empty reply is parsed, and
 * its images are handed to the application for loading and caching. The reply text is then saved
 * as config and read back into the application's shared actionImage. An empty reply reports a home
 * page failure. A reply that parses to null, or whose result_code is not "1", changes nothing and
 * reports no failure.
 */
package com.teltelix.cardv.application;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.entity.ActionImage;
import com.teltelix.cardv.entity.Adv;
import com.teltelix.cardv.entity.Homepage;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;

import java.io.File;

class ActionImageCallback implements Callback {

	final CarDvApplication application;
    
    ActionImageCallback(CarDvApplication application) {
    	this.application = application;
    }
    
	@Override
	public void run(String results) {
		if (!TextUtils.isEmpty(results)) {
			// The host is rewritten before parsing, so both the parsed URLs and the saved config
			// text carry the new host.
			results = results.replace("images-old.example", "images.example");
			final ActionImage actionImage = JSON.parseObject(results, ActionImage.class);
			boolean saveActionImage = true;
			// 保存首页图片
			if (actionImage != null && "1".equals(actionImage.getResult_code())) {
				if (application.actionImage == null) {
					application.loadHomepageImage(actionImage);
					application.cacheAdvImages(actionImage);
				}
				else {
					boolean homepageLoaded = false;
					// 首页图片
					Homepage homepage_new = actionImage.getHomepage();
					Homepage homepage_old = application.actionImage.getHomepage();
					// True only when both home pages exist and name the same image string; this
					// stops adverts from being recached below.
					boolean isHomepageUrl_equal = homepage_new != null && homepage_old != null
							&& homepage_new.getImage().equals(homepage_old.getImage());
					if (homepage_new != null) {
						String imageName = AppUtils.getFileName(homepage_new.getImage());
						File imageFile = new File(AppConstants.HOMEPAGE_DIR + imageName);
						if (homepage_new != null) {
							application.loadHomepageImage(actionImage);
							homepageLoaded = true;
						}
					}
					
					// 广告图片
					Adv adv_new = actionImage.getAdv();
					Adv adv_old = application.actionImage.getAdv();
					// Example: the same home page image with adverts present skips advert caching
					// but still saves, because the home page was loaded. No new home page and no
					// adverts leaves saveActionImage false, so nothing is saved.
					if (adv_new != null && !isHomepageUrl_equal) {
						application.cacheAdvImages(actionImage);
					} else {
						saveActionImage = homepageLoaded;
					}
				}
				
				if (saveActionImage) {
					application.saveConfig(CarDvApplication.appContext, results);
					application.actionImage = application.loadActionImage(CarDvApplication.appContext);
				}
			}
		} else {
			// The request failed: a waiting register callback is told.
			application.onHomepageFailed();
		}
	}
}

/*
 * Image-loader listener that writes a downloaded home page bitmap into the home page directory.
 * Only a completed load does anything; start, failure and cancel are ignored, and unlike the
 * advert listener nothing is reported back to the application.
 */
package com.teltelix.cardv.application;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltelix.cardv.entity.ActionImage;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.BitmapHelper;

import java.io.IOException;

class HomepageImageListener implements ImageLoadingListener {

	final CarDvApplication application;
    
	private final ActionImage mActionImage;
    
    HomepageImageListener(CarDvApplication application, ActionImage actionImage) {
    	this.application = application;
    	this.mActionImage = actionImage;
    }
    
	@Override
	public void onLoadingStarted(final String imageUri, final View view) {
	}

	@Override
	public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
	}


	@Override
	public void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
		try {
			// The file is named from the stored ActionImage's home page URL, not from imageUri,
			// using the same AppUtils.getFileName call ActionImageCallback applies to that URL. A
			// save IOException is only printed.
			String imageName = AppUtils.getFileName(mActionImage.getHomepage().getImage());
			BitmapHelper.saveBitmap(null, bitmap, AppConstants.HOMEPAGE_DIR, imageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingCancelled(final String imageUri, final View view) {
	}
}

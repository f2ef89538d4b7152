/*
 * Image-loader listener for one advert image. A completed load saves the bitmap into the advert
 * directory, under the file name taken from the URL given at construction. Failure, cancel and
 * completion each call onImageLoaded once, so the application hears back about every image
 * whatever the outcome.
 */
package com.teltelix.cardv.application;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.BitmapHelper;

import java.io.IOException;

class ImageDownloadListener implements ImageLoadingListener {

	final CarDvApplication application;
	
	private final String mUrl;
    
    ImageDownloadListener(CarDvApplication application, String url) {
    	this.application = application;
    	this.mUrl = url;
    }
    
	@Override
	public void onLoadingStarted(final String imageUri, final View view) {
	}

	@Override
	public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
		application.onImageLoaded();
	}


	@Override
	public void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
		try {
			String imageName = AppUtils.getFileName(mUrl);
			BitmapHelper.saveBitmap(null, bitmap, AppConstants.ADV_DIR, imageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Called even when saving threw, after the exception is printed.
		application.onImageLoaded();
	}

	@Override
	public void onLoadingCancelled(final String imageUri, final View view) {
		application.onImageLoaded();
	}
}

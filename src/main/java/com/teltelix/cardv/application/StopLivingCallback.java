/*
 * Runs after a stop-live request: it marks the camera as not recording. When the video player is
 * the top activity, it also pauses that player's live view.
 */
package com.teltelix.cardv.application;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;

class StopLivingCallback implements Callback {

	final CarDvApplication application;
    
    StopLivingCallback(CarDvApplication application) {
    	this.application = application;
    }
    
	@Override
	public void run(String result) {
		CameraState.getInstance().setRecording(false);
        if (application.topActivity instanceof VideoPlayerActivity) {
			((VideoPlayerActivity) application.topActivity).pauseLiving();
		}
	}
}

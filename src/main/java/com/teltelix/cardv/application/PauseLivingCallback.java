/*
 * Runs after a pause-live request: it clears the camera lock and marks the camera as recording. It
 * pauses the live view only when the application's top activity is the video player.
 */
package com.teltelix.cardv.application;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.CameraState;

class PauseLivingCallback implements Callback {

	final CarDvApplication application;
    
    PauseLivingCallback(CarDvApplication application) {
    	this.application = application;
    }
    
	@Override
	public void run(String result) {
		CameraState.getInstance().locked = false;
        CameraState.getInstance().setRecording(true);

        if (application.topActivity instanceof VideoPlayerActivity) {
			((VideoPlayerActivity) application.topActivity).pauseLiving();
		}
	}
}

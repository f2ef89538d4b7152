/*
 * Background task that loads the camera's stream URL into the VLC audio service controller and
 * then marks the stream as loaded on the Wi-Fi screen.
 */
package com.teltelix.cardv.activity;

import android.content.Context;

import com.teltelix.cardv.utils.CameraState;

import org.videolan.vlc.AudioServiceController;
import org.videolan.vlc.VLCCallbackTask;

class WifiAudioLoadTask extends VLCCallbackTask {
    final WifiSelectActivity activity;

    WifiAudioLoadTask(WifiSelectActivity paramWifiSelectActivity, Context context)
  {
     super(context);
     this.activity = paramWifiSelectActivity;
  }
  public void run()
  {
    String streamUrl = CameraState.getInstance().getStreamUrl();
    AudioServiceController.getInstance().load(streamUrl, false);
    // The flag is set only after load has returned, so it is not set if load throws.
    activity.streamLoaded = true;
  }
}

package com.teltelix.cardv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltelix.cardv.application.CarDvApplication;

/**
 * Keeps the camera settings the device accepted in the preferences file "camera_settings".
 */
public class AppHelper {

    private SharedPreferences getPreferences() {
        return CarDvApplication.instance.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    /**
     * Saves the settings now held in CameraState, after the device accepted a change.
     */
    public void saveChanges() {
        CameraState state = CameraState.getInstance();
        getPreferences().edit()
                .putInt("quality", state.quality)
                .putInt("resolution", state.resolution)
                .putInt("mode", state.cyclicTime)
                .putInt("brightness", state.motionDetection)
                .putInt("exposure", state.gsensorLevel)
                .putInt("saturation", state.parkLevel)
                .commit();
    }

    /**
     * Forgets the saved settings.
     */
    public void reset() {
        getPreferences().edit().clear().commit();
    }
}

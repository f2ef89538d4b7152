/*
 * Holds one process-wide record of the connected camera's state and settings, reached through
 * getInstance, with public fields that callers read and write directly. Integer settings start at
 * -1, which getStreamUrl treats as no camera type known. setRecording both stores the flag and
 * broadcasts a "recordState" intent through the application instance, so receivers of that intent
 * can read the new value with getRecording. getCameraLabel maps cameraType and dualView to a
 * localized label.
 */
package com.teltelix.cardv.utils;

import android.content.Intent;
import android.util.Log;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.LocalVideo;
import com.teltelix.cardv.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class CameraState {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final CameraState INSTANCE = new CameraState();
    private String currentWifi;

    private CameraState(){
    }

    public int selectedIndex = 0;
    public boolean streamEnabled = true;
    public List<String> fileNames= new ArrayList<>();
    public boolean paused = false;
    public boolean audioEnabled = true;
    public int resolution = -1;
    public int quality = -1;
    public int audioRecording = -1;
    public int gsensorLevel = -1;
    public int motionDetection = -1;
    public int contrast = -1;
    public int parkLevel = -1;
    public int cameraType = -1;
    public boolean dualView = false;
    public boolean muted = false;
    public boolean locked = false;
    public String deviceName;
    public String modelCode;
    public int cyclicTime;
    public boolean recording;
    public ArrayList<LocalVideo> localVideos;
    public ArrayList<Photo> photos = new ArrayList<>();

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static CameraState getInstance(){
        return INSTANCE;
    }

    public boolean getRecording(){
        return recording;
    }

    public void setRecording(boolean isRecording){
        Log.i("RecordingState", "isRecording = " + isRecording);
        recording = isRecording;
        // The intent carries no extras, so receivers must call getRecording to learn the new
        // value.
        Intent intent = new Intent("recordState");
        CarDvApplication.instance.sendBroadcast(intent);
    }

    public String getCurrentWifi(){
        return currentWifi;
    }

    public void setCurrentWifi(String ssid){
        currentWifi = ssid;
    }

    public String getStreamUrl(){
        // Any type of 0 or above selects the device URL on port 8192; the default -1 falls back to
        // the RTSP address on port 554.
        if(cameraType >= 0){
            return AppConstants.DEVICE_URL + ":8192";
        }else{
            return "rtsp://" + AppConstants.DEVICE_HOST + ":554/xxx.mp4";
        }
    }

    public String getCameraLabel(){
        int resId = R.string.front_camera;
        if(CameraState.getInstance().cameraType == 1){
            resId = R.string.front_major;
        }else if(CameraState.getInstance().cameraType == 2){
            resId = R.string.behind_major;
        }else if(CameraState.getInstance().cameraType == 3){
            resId = R.string.behind_camera;
        }

        // Dual view with type 4 switches the label to front_major; other types, including -1, 0
        // and 4 without dual view, keep front_camera.
        if(CameraState.getInstance().dualView && CameraState.getInstance().cameraType == 4){
            resId = R.string.front_major;
        }
        return CarDvApplication.instance.getResources().getString(resId);
    }
}

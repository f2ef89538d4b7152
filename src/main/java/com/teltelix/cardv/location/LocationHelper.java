/*
 * Starts an AMap location request as soon as it is constructed, using the "lbs" provider. The
 * first AMapLocation callback writes the address, city, latitude and longitude into the private
 * "map" preferences under the keys mymap, City, jd and wd, then destroys the location client. The
 * preferences are opened before the request starts because the callback depends on them. The plain
 * Location callbacks are left empty.
 */
package com.teltelix.cardv.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 高德地图定位
 */
public class LocationHelper implements AMapLocationListener {

    private SharedPreferences preferences;

    private Activity activity;

    private LocationManagerProxy locationClient;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        // This must come before startLocation, because the callback writes to these preferences.
        preferences = activity.getSharedPreferences("map", Context.MODE_PRIVATE);
        startLocation();
    }

    private void startLocation() {
        Log.e("定位信息:", "开始定位");
        // 60 * 1000 gives a 60000 ms minimum interval between updates, and 15 is the minimum
        // distance; passing this object routes results to the AMapLocation callback.
        locationClient = LocationManagerProxy.getInstance(activity);
        // This object is passed as the listener, so fixes arrive in onLocationChanged(AMapLocation).
        locationClient.requestLocationData("lbs", 60 * 1000, 15,
                this);
    }

    /**
     * These empty methods only satisfy the interface. Results are handled in onLocationChanged(AMapLocation).
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("定位信息:", "定位成功");
        String mymap = preferences.getString("aaaaaa", "");
        String strMap = amapLocation.getAddress();
        String strCity = amapLocation.getCity();
        double latitude = amapLocation.getLatitude();
        double longitude = amapLocation.getLongitude();
        // saveLocation ends by destroying the client, so only the first delivered fix is stored.
        saveLocation(mymap, strMap, strCity, latitude, longitude);
    }

    /**
     * Coordinates are stored as text, e.g. 31.2 becomes "31.2". commit() writes synchronously.
     * Stops the updates that the constructor started.
     */
    public void saveLocation(String mymap, String strMap, String strCity,
            double latitude, double longitude) {
        Log.e("定位信息:", strMap + "______________" + strCity);
        SharedPreferences.Editor editor = preferences.edit();
        // Note that "jd" receives the latitude and "wd" the longitude; readers of these
        // preferences must use the same mapping.
        editor.putString("mymap", strMap);
        editor.putString("City", strCity);
        editor.putString("jd", latitude + "");
        editor.putString("wd", longitude + "");
        editor.commit();
        locationClient.destroy();
    }

}

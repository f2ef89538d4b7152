// Stand-in for the AMap location SDK's (old API) com.amap.api.location.LocationManagerProxy: passes
// on what Android's LocationManager reports. The provider "lbs" (AMap's network location) is
// Android's network provider; other names are Android provider names.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final Activity activity;
    private final LocationManager locationManager;
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    private LocationManagerProxy(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, addressOf(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        listeners.add(forward);
        // minTime goes to Android as it is; AMap reads -1 as a request for a single fix, which
        // this stub does not do.
        locationManager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
                minTime, minDistance, forward);
    }

    /** Stops every request made through this proxy. */
    public void destroy() {
        for (LocationListener listener : listeners) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
    }

    private Address addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}

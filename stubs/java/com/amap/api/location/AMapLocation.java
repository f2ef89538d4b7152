// Stand-in for the AMap location SDK's (old API) com.amap.api.location.AMapLocation: an Android
// Location with the address and city Android's Geocoder gives for it (null when it gives none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private final String address;
    private final String city;

    public AMapLocation(Location location, Address address) {
        super(location);
        this.address = address == null ? null : address.getAddressLine(0);
        this.city = address == null ? null : address.getLocality();
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}

// Stand-in for AMap location's com.amap.api.location.AMapLocation: a fix of Android's
// LocationManager (error code 0), or an error with no position.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_FIX_CACHE = 4;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;

    AMapLocation(Location fix, int locationType) {
        super(fix);
        this.locationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public int getLocationType() { return locationType; }

    // Read by the served map (3dmap) when it runs its own location; no address is known here.
    public String getAdCode() { return ""; }
    public String getAddress() { return ""; }
    public String getCountry() { return ""; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getCityCode() { return ""; }
    public String getDistrict() { return ""; }
    public String getRoad() { return ""; }
    public String getLocationDetail() { return ""; }
}

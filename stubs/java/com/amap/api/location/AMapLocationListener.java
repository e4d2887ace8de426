// Stand-in for AMap location's com.amap.api.location.AMapLocationListener (the served location SDK
// reports no fix here; see AMapLocationClient).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

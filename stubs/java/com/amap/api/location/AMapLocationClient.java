// Stand-in for AMap location's com.amap.api.location.AMapLocationClient (the served location 5.5.0
// reports no fix under the host: it asks AMap's servers for cell/Wi-Fi positions): it reports the
// fixes of Android's LocationManager (GPS and/or network provider by mode), on the main thread.
// Without location permission it reports error 12; with mock disabled a mock fix gives error 15.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            // A network-provider fix always gets the Wi-Fi type here, while AMap itself can also
            // report a cell-station type.
            report(fix, LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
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
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        String[] providers = option.mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER}
                : option.mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? new String[]{LocationManager.GPS_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            Location last = null;
            for (String p : providers) {
                if (manager.getAllProviders().contains(p)) {
                    manager.requestLocationUpdates(p, option.interval, 0, fixes, Looper.getMainLooper());
                    Location l = manager.getLastKnownLocation(p);
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
            }
            if (option.cache && last != null) {
                final Location cached = last;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        report(cached, AMapLocation.LOCATION_TYPE_FIX_CACHE);
                    }
                });
            }
        } catch (SecurityException e) {
            stopLocation();
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(12, "缺少定位权限"));
            }
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(fixes);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location fix, int type) {
        if (!started || listener == null) {
            return;
        }
        if (option.once) {
            stopLocation();
        }
        if (!option.mock && fix.isFromMockProvider()) {
            listener.onLocationChanged(new AMapLocation(15, "模拟位置"));
            return;
        }
        listener.onLocationChanged(new AMapLocation(fix, type));
    }
}

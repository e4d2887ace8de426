// Stand-in for AMap location's com.amap.api.location.AMapLocationClientOption: the settings the
// stand-in AMapLocationClient follows (mode = which LocationManager providers, interval, once,
// cache = start with the last known fix, mock = accept mock fixes). Address, Wi-Fi scan and HTTP
// timeout are kept but unused: no AMap server is reached.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean once;
    boolean cache = true;
    boolean mock = true;
    boolean needAddress = true;
    boolean wifiActiveScan = true;
    long httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { this.once = once; return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean cache) { this.cache = cache; return this; }
    public AMapLocationClientOption setMockEnable(boolean mock) { this.mock = mock; return this; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) { this.wifiActiveScan = wifiActiveScan; return this; }
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) { this.httpTimeOut = httpTimeOut; return this; }
}

/*
 * Runs repeated location fixes from the AMap client and hands data requests to a model chosen by
 * the subclass. getData and updata each build a new model with getModle and forward the map to it.
 * getData also keeps the map in mInfos. startLocation sets up a high-accuracy client, and each
 * successful fix stores the coordinates and then calls calcLocation, which subclasses implement.
 * mData is a list shared with subclasses and with callers through its getter and setter.
 */
package com.bm.usecar.fragment;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bm.usecar.bean.QueryLocationBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public abstract class LocationPresenter implements AMapLocationListener {

    protected AMapLocationClient mLocationClient;

    protected AMapLocationClientOption mLocationOption;

    protected Map<String, String> mInfos;

    /**
     * Both coordinates stay 0.0 until the first fix with error code 0 arrives.
     */
    protected double mCurrentLatitude = 0.0;

    protected double mCurrentLongitude = 0.0;

    private Activity mActivity;

    protected ArrayList<QueryLocationBean.DataBean> mData = new ArrayList<>();

    private LocationModel mModel;

    public LocationPresenter(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        mActivity = reference.get();
    }

    protected void initModel() {
        mModel = getModle();
    }

    protected abstract LocationModel getModle();

    /**
     * A new model is built on every call, so no state carries over from a previous model. The map
     * is kept for subclasses.
     */
    public void getData(Map<String, String> infos) {
        initModel();
        mInfos = infos;
        mModel.getData(infos);
    }

    public void updata(Map<String, String> infos) {
        initModel();
        mModel.update(infos);
    }

    public void startLocation() {
        mLocationClient = new AMapLocationClient(mActivity);
        mLocationClient.setLocationListener(this); // 设置定位监听
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为高精度定位模式
        //设置定位参数
        mLocationOption.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setLocationCacheEnable(true); // 设置是否使用缓存定位，默认为true
        mLocationOption.setOnceLocation(false); // 设置是否只定位一次,默认为false
        mLocationOption.setWifiActiveScan(true); // 设置是否强制刷新WIFI，默认为true，强制刷新
        mLocationOption.setMockEnable(false); // 设置是否允许模拟位置,默认为false，不允许模拟位置
        // Because setOnceLocation is false, fixes repeat every 5000 ms until the client is
        // stopped. Network requests time out after 30000 ms.
        mLocationOption.setInterval(5 * 1000);
        mLocationOption.setHttpTimeOut(30000);
        mLocationClient.setLocationOption(mLocationOption);

        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a successful fix. Null results and other codes are ignored, so
            // the coordinates keep their previous values.
            if (aMapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
                mCurrentLatitude = aMapLocation.getLatitude();// 获取纬度
                mCurrentLongitude = aMapLocation.getLongitude();// 获取经度
                aMapLocation.getAccuracy();// 获取精度信息
                calcLocation();
            }
        }
    }

    public abstract void calcLocation();

    public ArrayList<QueryLocationBean.DataBean> getmData() {
        return mData;
    }

    public void setmData(ArrayList<QueryLocationBean.DataBean> mData) {
        this.mData = mData;
    }
}

/*
 * Location presenter for the fixed-point driver page. On construction it subscribes to the model
 * and starts loading stations into mData. calcLocation then compares the current position held in
 * the base class with each station to decide whether the driver stands inside a station's range.
 * The fragment reads back the start station name found there through getmStartName.
 */
package com.bm.usecar.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bm.usecar.app.App;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.util.OnSuccessListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class DriverFixedPresenter extends LocationPresenter implements AMapLocationListener {
    private boolean mIsEnable = false;
    private DriverFixedModel mModel;
    private String mStartId;
    private DriverFixedFragment mFramgent;
    private String mStartName;
    public DriverFixedPresenter(Activity activity, DriverFixedFragment framgent) {
        super(activity);
        WeakReference<DriverFixedFragment> ref=new WeakReference<DriverFixedFragment>(framgent);
        mFramgent=ref.get();
        mModel=new DriverFixedModel(App.getInstance());
        mModel.setOnSucessListener(new OnSuccessListener<ArrayList<QueryLocationBean.DataBean>>() {
            @Override
            public void onSucess(ArrayList<QueryLocationBean.DataBean> t) {
               mData=t;
            }

            @Override
            public void onCommitFail() {

            }

            @Override
            public void onCommitSuccess(Object t) {

            }
        });
        mModel.getStationData();

    }
    @Override
    protected LocationModelImpl getModle() {
        return mModel;
    }
    /**
     * The first station in list order whose straight-line distance in metres is below its
     * driverRange wins; for example, range 500 and distance 320 set mIsEnable and record that
     * station's id and name. With no match, mIsEnable turns false but mStartId and mStartName keep
     * their earlier values.
     */
    @Override
    public void calcLocation() {
        for (int i = 0; i < mData.size(); i++) {
            QueryLocationBean.DataBean dataBean = mData.get(i);
            double longitude = dataBean.getLongitude();
            double latitude = dataBean.getLatitude();
            float driverRange = dataBean.getDriverRange();
            float res = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                    new LatLng(mCurrentLatitude, mCurrentLongitude));
            if (res < driverRange) {
                mIsEnable = true;
                mStartId=dataBean.getId();
                mStartName=dataBean.getAdress();
                return;
            }
        }
        mIsEnable = false;
    }
    /**
     * Exact match on the station address; returns "" when no station has that name.
     */
    public String  findFinishId(String finishName){
        for (int i = 0; i < mData.size(); i++) {
            QueryLocationBean.DataBean dataBean = mData.get(i);
            if(TextUtils.equals(finishName,dataBean.getAdress())){
                return dataBean.getId();
            }
        }
        return "";
    }


    public void commitData(Map<String, String> data) {
        updata(data);

    }
    /**
     * Stops location updates when the client exists; the fragment calls this from onDestroy.
     */
    public void onDestory() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    public String getmStartName() {
        return mStartName;
    }
}

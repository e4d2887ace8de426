/*
 * Decides whether the device's current position lies within the passenger range of the start
 * station that the fragment names, and reports the result back to the fragment. The station list
 * arrives through mListener from the shared static model, is kept in the inherited mData and is
 * also saved to storage under "stations". Both calcLocation and findFinishId read that list, so
 * they rely on onSucess having delivered it first. The model's commit results are passed straight
 * on to the fragment.
 */
package com.bm.usecar.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bm.usecar.app.App;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.OnSuccessListener;
import com.bm.usecar.util.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PassFixedPresenter extends LocationPresenter implements AMapLocationListener {

    /**
     * Static, so every presenter instance shares one model; each constructor points it at its own
     * listener, and onDestory detaches it.
     */
    private static PassFixedModel mModel = new PassFixedModel(App.getInstance());
    private PassFixedFramgent mFramgent;
    private boolean mIsEnable = false;
    private String mStartId;

    public PassFixedPresenter(Activity activity, PassFixedFramgent passFixedFramgent) {
        super(activity);
        WeakReference<PassFixedFramgent> framgentWeakReference =
                new WeakReference<PassFixedFramgent>(passFixedFramgent);
        mFramgent = framgentWeakReference.get();
        mModel.setOnSucessListener(mListener);
    }

    public OnSuccessListener<ArrayList<QueryLocationBean.DataBean>> mListener = new
            OnSuccessListener<ArrayList<QueryLocationBean.DataBean>>() {
                @Override
                public void onSucess(ArrayList<QueryLocationBean.DataBean> data) {
                    // Replaces the inherited station list that calcLocation and findFinishId
                    // search.
                    mData = data;
                    SystemUtils.saveObject(App.getInstance(), "stations", data);
                }

                @Override
                public void onCommitSuccess(Object object) {
                    mFramgent.onCommitSuccess();
                }

                @Override
                public void onCommitFail() {
                    mFramgent.onCommitFail();
                }


            };

    @Override
    protected LocationModelImpl getModle() {
        return mModel;
    }

    @Override
    public void calcLocation() {
        // Picks stations by exact address-text match with the start name. Example: with a range of
        // 500, a measured distance of 320 enables the start with that station's coordinates, while
        // 620 moves on to the next station with the same address.
        String start = mFramgent.getStart();
        for (int i = 0; i < mData.size(); i++) {
            QueryLocationBean.DataBean dataBean = mData.get(i);
            if (TextUtils.equals(start, dataBean.getAdress())) {
                double longitude = dataBean.getLongitude();
                double latitude = dataBean.getLatitude();
                float passengerRange = dataBean.getPassengerRange();
                // AMapUtils.calculateLineDistance gives the straight-line distance in metres.
                float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(mCurrentLatitude, mCurrentLongitude));
                // Strict comparison, so a distance exactly equal to the range does not count.
                if (distance < passengerRange) {
                    mIsEnable = true;
                    mStartId =  dataBean.getId();
                    mFramgent.calcLocation(mIsEnable,mStartId, mCurrentLatitude, mCurrentLongitude, latitude, longitude);
                    return;
                }
            }
        }
        mIsEnable = false;
        // With no station in range, coordinates 0,0 are sent, and mStartId keeps whatever value an
        // earlier match set.
        mFramgent.calcLocation(mIsEnable, mStartId,mCurrentLatitude, mCurrentLongitude, 0d, 0d);
    }

    /**
     * Returns the id of the first station whose address equals the name, or "0" when none matches.
     */
    public String findFinishId(String mFinishStation) {
        for (int i = 0; i < mData.size(); i++) {
            QueryLocationBean.DataBean dataBean = mData.get(i);
            if (TextUtils.equals(mFinishStation, dataBean.getAdress())) {
                return dataBean.getId();
            }
        }
        return "0";
    }

    public void onDestory() {
        // Stops model callbacks reaching this presenter and stops location updates when a client
        // exists.
        mModel.setOnSucessListener(null);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        LogUtil.showLog("定位关闭");
    }

}

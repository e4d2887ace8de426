/*
 * Drives the waiting-for-match screen. It checks whether the current position lies within a stored
 * station's range, and it runs two self-repeating timers on one Handler: a one-second elapsed-time
 * display and a five-second server poll. It also builds the signed cancel and delete requests for
 * PassMatchModel. Model results come back through mListener and go straight to
 * WaitingMatchActivity. Each timer re-posts itself from handleMessage, so it runs until its stop
 * method removes it. onDestory stops both timers, detaches the listener and stops location.
 */
package com.bm.usecar.activity.passenger;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bm.usecar.app.App;
import com.bm.usecar.bean.PollDriverBean;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.fragment.LocationModelImpl;
import com.bm.usecar.fragment.LocationPresenter;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.OnSuccessListener;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 等待匹配
 */

public class PassMatchPresenter extends LocationPresenter {
    private static final int CALC = 100;
    private static final int POLL = 200;
    /**
     * Poll interval in milliseconds: both the first delay in startPoll and the gap between later
     * polls.
     */
    private final static int TIME = 5000;//时间
    private String mPointName;
    private String mStartId;
    private long mInTime;//拉取时间
    private WaitingMatchActivity mWaitingMatchActivity;
    private PassMatchModel mModle = new PassMatchModel(App.getInstance());
    /**
     * Set by calcLocation: true only while the last fix fell inside some station's driverRange.
     */
    private boolean mIsEnable;//是否在起点，可以等车
    /**
     * CALC re-posts itself every 1000 ms and POLL every TIME ms, so each loop continues until its
     * message is removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CALC:
                    // Elapsed time is now minus the stored "passCtime" value, which must hold a
                    // numeric string, since Long.parseLong throws otherwise.
                    String time = TimeUtil.longToTimeStr
                            (TimeUtil.getCurrentTimeInLong() -
                                    Long.parseLong(SystemUtils.getString(mWaitingMatchActivity,
                                            "passCtime")));
                    mWaitingMatchActivity.setTime(time);
                    mHandler.sendEmptyMessageDelayed(CALC, 1000);
                    break;
                case POLL:
                    // mInfos comes from LocationPresenter; the poll reuses whatever request
                    // parameters it holds at each tick.
                    getData(mInfos);
                    mHandler.sendEmptyMessageDelayed(POLL, TIME);
                    break;
            }
        }
    };
    private OnSuccessListener<PollDriverBean> mListener = new OnSuccessListener<PollDriverBean>() {
        @Override
        public void onSucess(PollDriverBean data) {
            mWaitingMatchActivity.onSucess(data);
        }

        @Override
        public void onCommitSuccess(Object status) {
            mWaitingMatchActivity.onCommitSuccess(status);
        }

        @Override
        public void onCommitFail() {
            mWaitingMatchActivity.onCommitFail();
        }
    };

    public PassMatchPresenter(WaitingMatchActivity mWaitingMatchActivity) {
        super(mWaitingMatchActivity);
        this.mWaitingMatchActivity = new WeakReference<>(mWaitingMatchActivity).get();
        // The stored "stations" object is cast directly, so it must have been saved as an
        // ArrayList of QueryLocationBean.DataBean.
        mData = (ArrayList<QueryLocationBean.DataBean>) SystemUtils.
                getObject("stations", this.mWaitingMatchActivity);
        mModle.setOnSucessListener(mListener);
    }

    @Override
    protected LocationModelImpl getModle() {
        return mModle;
    }

    @Override
    public void calcLocation() {
        System.out.println("定位");
        // The first station in list order that is within range wins. For example, with driverRange
        // 500 and a distance of 320 m, that station's id and address are reported and the loop
        // stops.
        for (int i = 0; i < mData.size(); i++) {
            QueryLocationBean.DataBean dataBean =
                    mData.get(i);
            double longitude = dataBean.getLongitude();
            double latitude = dataBean.getLatitude();
            float driverRange = dataBean.getDriverRange();
            LatLng startPoint = new LatLng(latitude, longitude);
            LatLng endPoint = new LatLng(mCurrentLatitude, mCurrentLongitude);
            // Straight-line distance in metres between the station and the current fix, compared
            // against that station's own range.
            float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
            if (distance < driverRange) {
                mStartId = dataBean.getId();
                mIsEnable = true;
                mPointName = dataBean.getAdress();
                mWaitingMatchActivity.calcLocation(mIsEnable, mPointName, mStartId, mCurrentLatitude, mCurrentLongitude);
                return;
            }
        }
        // When no station matches, mPointName and mStartId keep their values from the last match
        // (or null), and those are still passed along.
        mIsEnable = false;
        mWaitingMatchActivity.calcLocation(false, mPointName, mStartId, mCurrentLatitude, mCurrentLongitude);
    }

    /**
     * 开始计时
     */
    public void startCalcTime() {
        // A delay of 0 shows the first elapsed-time tick at once instead of after a second.
        mHandler.sendEmptyMessageDelayed(CALC, 0);
    }

    public void stopCalc() {
        mHandler.removeMessages(CALC);
    }

    /**
     * 开始拉取数据
     */
    public void startPoll() {
        mInTime = TimeUtil.getCurrentTimeInLong();
        // The first poll fires only after TIME (5000 ms), not immediately.
        mHandler.sendEmptyMessageDelayed(POLL, TIME);
    }

    public void stopPoll() {
        mHandler.removeMessages(POLL);
    }

    public void deleteMesg(String orderNo, String pointId, String carUUID) {
        LinkedHashMap<String, String> cancelMap = new LinkedHashMap<>();
        cancelMap.put("orderNo", orderNo);
        cancelMap.put("pointId", pointId);
        cancelMap.put("carUUID", carUUID);
        // The signature is computed from the listed keys before appSign is added, so appSign is
        // not part of what it signs.
        String sgin = MD5ChangeUtile.getSginString(new String[]{
                        "orderNo",
                        "carUUID",
                        "pointId"},
                cancelMap);// 用指定的key和原始值获得sgin值
        cancelMap.put("appSign", sgin);
        mModle.deleteMesg(cancelMap);
    }

    /**
     * 取消订单
     *
     * @param pointId
     * @param type
     * @param carUUID
     */
    public void abandon(String pointId, String type, String carUUID, String orderNo) {
        LinkedHashMap<String, String> abandonMap = new LinkedHashMap<>();
        abandonMap.put("pointId", pointId);
        abandonMap.put("type", type);
        // A null or empty carUUID is sent as "", so the key is always present when the signature
        // is built.
        if (!TextUtils.isEmpty(carUUID))
            abandonMap.put("carUUID", carUUID);
        else
            abandonMap.put("carUUID", "");
        abandonMap.put("orderNo", orderNo);
        String sgin = MD5ChangeUtile.getSginString(new String[]{
                        "orderNo",
                        "carUUID", "type",
                        "pointId"},
                abandonMap);// 用指定的key和原始值获得sgin值
        abandonMap.put("appSign", sgin);
        mModle.abandon(abandonMap);
    }

    public void onDestory() {
        // Detaching the listener first keeps late network responses from reaching the closing
        // activity.
        mModle.setOnSucessListener(null);
        stopPoll();
        stopCalc();
        if (mHandler != null) {
            // After this, startCalcTime and startPoll can no longer be called, because mHandler is
            // null.
            mHandler = null;
        }
        if (mLocationClient != null)
            mLocationClient.stopLocation();
    }
}

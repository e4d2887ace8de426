/*
 * Attendance clock-in screen: it loads the list of sign points, tracks the device position every
 * five seconds, and enables the sign button only while the position lies inside some point's
 * range. On each resume it fetches the server time and today's punches. It then runs a one-second
 * Handler loop that advances a local clock, plus a second loop that counts worked time while a
 * clock-in exists without a clock-out. Tapping the enabled button posts a signed punch stamped
 * with the local clock, and mFirstSign decides whether the reply fills the clock-in row or the
 * clock-out row.
 */
package com.bm.usecar.activity.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SignPoint;
import com.bm.usecar.bean.SignTimeBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_attendence)
public class SignActivity extends BaseFragmentActivity implements AMapLocationListener {

    /**
     * Handler message that redraws and advances the local clock; each handling schedules the next
     * one a second later.
     */
    private static final int LOCAL=300;
    private boolean mCanSign=false;//是否可打卡

    @InjectAll
    protected Views u;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String mCurrentLocation;
    /**
     * Handler message for the worked-time counter, which adds 1000 to timeLong on every one-second
     * tick.
     */
    private static final int REFRESH =404;
    /**
     * Holds worked time in the units TimeUtil.formatLongToTimeStr formats; one tick adds 1000, so
     * one second counts as 1000.
     */
    private long timeLong;//用于在currentTime的基础上累加
    class Views {
        TextView location_current,time_current,work_sign_location,work_sign_time,working_time,afterwork_sign_location,afterwork_sign_time;
        TextView date_week,date_day,date_year_month;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        ImageView sign_iv;
        TextView sign_marker;
        ImageView sign_disable_iv;
    }

    /**
     * Both loops run on this Handler, and onDestroy removes their pending messages so neither
     * keeps ticking after the screen closes.
     */
    private Handler mHandler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case LOCAL:
                setLocalTime();
                break;
            case REFRESH:
                timeLong+=1000;
                u.working_time.setText(TimeUtil.formatLongToTimeStr(timeLong));
                // Rescheduling here keeps the counter running until a clock-out or onDestroy
                // removes REFRESH.
                sendEmptyMessageDelayed(REFRESH,1000);
                break;
        }
    }};


    @Override
    public void init() {
        super.init();
        setTitleName("打卡");
        setIbRightImg(R.mipmap.sign_time_setting);
        mUserId=SystemUtils.getString(this,"userId");
        // The button starts disabled; only a location fix inside a sign point's range turns it on.
        initSigeIcon(mCanSign);
        initPointData();
        requestPermissions("android.permission.ACCESS_COARSE_LOCATION");
    }

    private double mLatitude;
    private double mLongitude;
    private ArrayList<SignPoint.WpListBean> mPointList;
    private String mUserId;
    @Override
    public void startLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        mLocationOption.setHttpTimeOut(30000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private String mAddress;
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                mLatitude = amapLocation.getLatitude();// 获取纬度
                mLongitude = amapLocation.getLongitude();// 获取经度
                amapLocation.getAccuracy();// 获取精度信息
                // 打卡点列表可能尚未加载完成
                if(mPointList!=null){
                for(int i=0;i<mPointList.size();i++){
                    double longitude = mPointList.get(i).getLongitude();
                    double latitude = mPointList.get(i).getLatitude();
                    // Gives the straight-line distance in metres, compared directly with
                    // getRangee(). For example, 150 against a range of 200 enables signing, while
                    // 250 does not.
                    float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(mLatitude, mLongitude));
                if(distance<mPointList.get(i).getRangee()){
                    mCurrentLocation =mPointList.get(i).getAdress();
                    mAddress =mPointList.get(i).getAdress();
                    initSigeIcon(true);
                    //可以打卡了
                    u.location_current.setText(mCurrentLocation);
                    // Returning skips the disable call below, so the first matching point supplies
                    // the address.
                    return;
                }}}
                // Reached when no point matches or the point list has not arrived yet.
                initSigeIcon(false);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Keeps mCanSign in step with which of the two images is visible, so the click guard and the
     * screen agree.
     */
    private void initSigeIcon(boolean canSign) {
        mCanSign=canSign;
        u.sign_iv.setVisibility(canSign?View.VISIBLE:View.GONE);
        u.sign_disable_iv.setVisibility(canSign?View.GONE:View.VISIBLE);
        if(canSign){
            u.sign_marker.setText("已进入打卡范围：");
            u.sign_marker.setTextColor(getResources().getColor(R.color.black));
        }else{
            u.sign_marker.setText("未在打卡范围内");
            u.sign_marker.setTextColor(getResources().getColor(R.color.line_gray));
        }
    }


    /**
     * Handles the title bar buttons and the sign image.
     */
    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_right:
                IntentUtil.StartIntent(this,TimeSettingActivity.class);
                break;
            case R.id.sign_iv://打卡 成功后更新值
                //提交打卡
                if(!mCanSign)return;
                updateSign();
                break;
        }
    }

    private long mLocalDate;//当前本地时间
    private String mNowDate;//当前服务器时间
    private long preTime;
    /**
     * Shows mLocalDate, advances it one second and schedules the next call, so the displayed time
     * runs on from the server time set in requestTimeData.
     */
    private void setLocalTime() {
        String time = TimeUtil.getTime(mLocalDate,TimeUtil.DATE_FORMAT_HOUR);
        u.time_current.setText(time);
        mLocalDate+=1000;
        // Stops a second chain from starting when requestTimeData calls this again on resume; a
        // second chain would advance the clock twice per second.
        if(!mHandler.hasMessages(LOCAL)){
            mHandler.sendEmptyMessageDelayed(LOCAL,1000);
        }//走表
    }

    /**
     * 如果没有下班签到时间，工时栏通过当前时间减去上班时间获取，并开启计时器累加刷新
     */
    private void calcTime() {
        // With no clock-in today, the next successful sign is treated as the clock-in.
        if(mWorkSignTime==null){
            mFirstSign=true;
            u.working_time.setText("00:00:00");
            return;
        }
        //如果下班没有打过卡(下班时间为空)，如果有上班时间，当前时间-上班时间，并开启计时器
        if(mAfterSignTima==null){
            //下班没有打卡，开始工时计算
            String nowTime = mNowDate.substring(11).trim();
            //获取没有空格的时间
            setTimeLong(nowTime);
            // Applies the same guard as the LOCAL loop, so repeated resumes keep a single counter
            // running.
            if(!mHandler.hasMessages(REFRESH)){
            mHandler.sendEmptyMessageDelayed(REFRESH,1000);
        }
        }
    }





    private String mWorkSignTime;
    private String mAfterSignTima;
    private boolean mFirstSign=false;
    /**
     * Reads fixed positions of mNowDate: 0 to 4 for the year, 5 to 7 for the month and 8 to 10 for
     * the day. A shorter string throws here.
     */
    private void setDate() {
        u.date_week.setText(TimeUtil.getWeek(mNowDate));
        u.date_day.setText(mNowDate.substring(8,10));//获取日
        u.date_year_month.setText(mNowDate.substring(0,4)+"年"+mNowDate.substring(5,7)+"月");

    }

    /**
     * Stores the clock-out time, so calcTime sees the day as finished and starts no counter.
     */
    private void setDownTime(SignTimeBean.DataBean.TimeBean timeBean) {
        mAfterSignTima=timeBean.getPunchTime();
        u.afterwork_sign_time.setText(mAfterSignTima);
        u.afterwork_sign_location.setText(timeBean.getAddress());
    }

    /**
     * Stores the clock-in time, which setTimeLong later subtracts from the current time.
     */
    private void setUpTime(SignTimeBean.DataBean.TimeBean timeBean) {
        mWorkSignTime=timeBean.getPunchTime();
        u.work_sign_time.setText(mWorkSignTime);
        u.work_sign_location.setText(timeBean.getAddress());
    }

    /**
     * Computes worked time as now minus clock-in, both parsed as times of day. For example,
     * 08:30:00 in and 17:45:00 now gives 9:15:00. This value is also the base the REFRESH ticks
     * add to.
     */
    private void setTimeLong(String nowTime) {
        long worktime=TimeUtil.getTimeFromDay(mWorkSignTime);
        long aftertime=TimeUtil.getTimeFromDay(nowTime);
        timeLong=aftertime-worktime;
        String time = TimeUtil.formatLongToTimeStr(timeLong);
        u.working_time.setText(time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestTimeData();
    }

    private void requestTimeData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("staffId",mUserId);
        // Only the fields listed here go into the appSign digest, which is added to the params
        // afterwards.
        String[] signs = {"staffId"};
        String sign = MD5ChangeUtile.getSginString(signs,params);
        params.put("appSign",sign);
        ServiceFactory.getService().signTime(params).enqueue(new Callback<SignTimeBean>() {
            @Override
            public void onResponse(Call<SignTimeBean> call, Response<SignTimeBean> response) {
                SignTimeBean signTimeBean = response.body();
                // Status 0 marks success; any other status or an empty body leaves the screen
                // unchanged.
                if(signTimeBean!=null&&signTimeBean.getStatus()==0){
                SignTimeBean.DataBean data = signTimeBean.getData();
                if(data!=null){
                    mNowDate = data.getNowDate();
                    if(mNowDate!=null){
                        setDate();
                        // Restarts the clock from server time, and the LOCAL guard keeps it to a
                        // single loop.
                        mLocalDate=TimeUtil.getLong(mNowDate);
                        setLocalTime();
                    }
                    SignTimeBean.DataBean.TimeBean timeBeanUp = data.getUpTime();
                    if(timeBeanUp!=null){
                        setUpTime(timeBeanUp);
                    }
                    SignTimeBean.DataBean.TimeBean timeBeanDown = data.getDownTime();
                    if(timeBeanDown!=null){
                        setDownTime(timeBeanDown);
                    }
                    String dateTime = data.getDateTime();
                    if(dateTime!=null){
                        // Shows a worked time supplied by the server as it is, and starts no local
                        // counter.
                        u.working_time.setText(dateTime);//服务器传值获取时间
                    }else{
                    calcTime();
                    }
                }}
            }
            @Override
            public void onFailure(Call<SignTimeBean> call, Throwable t) {}});
    }

    /**
     * Loaded once from init; until it arrives, every location fix leaves the button disabled.
     */
    private void initPointData() {
        ServiceFactory.getService().signPoint().enqueue(new Callback<SignPoint>() {
            @Override
            public void onResponse(Call<SignPoint> call, Response<SignPoint> response) {
                SignPoint signPoint = response.body();
                if(signPoint!=null&&signPoint.getStatus()==0){
                ArrayList<SignPoint.WpListBean> list = signPoint.getData();
                if(list!=null){
                    // Replaces the list only on a non-null payload, so a bad reply keeps any
                    // earlier list.
                    mPointList=list;
                }}
            }
            @Override
            public void onFailure(Call<SignPoint> call, Throwable t) {
                Toast.makeText(SignActivity.this,"请检查网络连接",Toast.LENGTH_SHORT).show();
            }});
    }

    /**
     * Posts a clock-in or clock-out; the server receives the local clock as punchTime, not the
     * device time.
     */
    private void updateSign(){
        HashMap<String, String> params = new HashMap<>();
        params.put("staffId",mUserId);
        params.put("address", mAddress);
        // mLocalDate is the server time advanced by the LOCAL loop, sent as a number string.
        params.put("punchTime",mLocalDate+"");//时间戳
        String[] signs = {"punchTime", "staffId", "address"};
        String sign = MD5ChangeUtile.getSginString(signs,params);
        params.put("appSign",sign);
        showProgressDialog();
        ServiceFactory.getService().sign(params).enqueue(new Callback<SimpleBean>() {

            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean simpleBean = response.body();
                if(simpleBean!=null){
                if(simpleBean.getStatus()==0)//打卡成功,上下班更新的栏目不一样
                {String currentTime = u.time_current.getText().toString();
    // mFirstSign is set only by calcTime when no clock-in existed, so any other successful sign
    // fills the clock-out row.
    if(mFirstSign){
        //上班工时
        u.work_sign_time.setText(currentTime);
        u.work_sign_location.setText(mCurrentLocation);
        timeLong=0;
        //同时开始走表
        mHandler.sendEmptyMessage(REFRESH);
        mFirstSign=false;
        mWorkSignTime=currentTime;
    }
    else{
        //下班
        u.afterwork_sign_time.setText(currentTime);
        u.afterwork_sign_location.setText(mCurrentLocation);
        // Stops the counter, then recomputes worked time from the clock-in to this clock-out.
        mHandler.removeMessages(REFRESH);
        setTimeLong(currentTime);
                    }}
                    // The server message is shown for every non-empty reply, whether the status
                    // means success or not.
                    Toast.makeText(SignActivity.this,simpleBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(SignActivity.this,"打卡失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(REFRESH);
        mHandler.removeMessages(LOCAL);
        if(mLocationClient!=null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }


}

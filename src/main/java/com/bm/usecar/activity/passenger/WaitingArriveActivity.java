/*
 * Runs the passenger's waiting screen for one order. A map follows the device location with a car
 * marker, a Handler polls the order from the server every five seconds, and a commit button moves
 * the title through three stages before opening driver evaluation. init reads orderNo, sets up the
 * map and calls requestPermissions for coarse location. The overridden startLocation starts a
 * location client whose fixes update mCurrentLatitude and mCurrentLongitude, which each poll
 * sends. onResume schedules the polling chain, and onDestroy stops polling, location updates and
 * the map view.
 */
package com.bm.usecar.activity.passenger;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.PngOrderBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.RoundImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_waiting_arrive, parent = R.id.fl_content, isTitle = false, isFull = false)
public class WaitingArriveActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views u;

    private AMapLocationClient mLocationClient;
    private AMap aMap;

    /**
     * Together these two flags encode the stage. true/false means waiting for the driver,
     * false/true means waiting to board, and false/false means the trip is under way.
     */
    private boolean mIsFirst = true;
    private boolean mIsSecond = false;

    private PopupWindow mWindow;
    //轮询数据  乘客端
    private static final int ORDER_POLL = 1000;
    private static final int TIME       = 5000;

    /**
     * These stay 0.0 until the first successful fix, so polls sent before then report "0.0" for
     * both coordinates.
     */
    protected double mCurrentLatitude = 0.0;
    protected double mCurrentLongitude = 0.0;
    private String orderNo;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case ORDER_POLL:
                    // Each poll schedules the next one, so the chain keeps going until
                    // removeMessages clears the pending message.
                    requestOrder();
                    mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);//5秒钟后发送
                    Toast.makeText(WaitingArriveActivity.this, "获取数据", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    public void init() {
        super.init();
        setTitleName("等待司机到达");
        hideLeft();
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");

        initMap();
    }

    private void initMap() {
        // The MapView gets its onCreate call here with a fresh Bundle, so no saved map state is
        // restored; getMap follows it.
        u.map.onCreate(new Bundle());
        aMap = u.map.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true); // 设置为true表示启动显示定位蓝点。
        requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_call:

                SystemUtils.call(this, "110");
                break;

            case R.id.tv_commit:
                // The first tap moves to "等待上车" and the second to "行程进行中". The third, with both
                // flags false, closes this screen and opens EvaluateDriverActivity.
                if (mIsFirst) {
                    setTitleName("等待上车");
                    mIsFirst = false;
                    mIsSecond = true;
                } else if (mIsSecond) {
                    setTitleName("行程进行中");
                    mIsSecond = false;
                } else {
                    finish();
                    IntentUtil.StartIntent(this, EvaluateDriverActivity.class);
                }

                break;
            case R.id.tv_right:
                showPopupWindow();
                break;
        }
    }

    private void showPopupWindow() {
        // A new popup is built on each tap. Being focusable and outside-touchable with a
        // background set lets it close when the user touches outside it. Tapping its text finishes
        // the activity.
        mWindow = new PopupWindow(this);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);

        final View view = View.inflate(this, R.layout.layout_waiting_dri, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        mWindow.setContentView(view);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.showAsDropDown(ib_right);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    class Views {
        /**
         * Only ib_call and tv_commit are bound to onBtnClick here.
         */
        @InjectBinder(method = "onBtnClick", listeners = OnClick.class)
        ImageButton ib_call;
        RoundImageView riv_drive;
        TextView tv_driver_name;
        TextView tv_carinfo;
        TextView tv_carid;
        @InjectBinder(method = "onBtnClick", listeners = OnClick.class)
        TextView tv_commit;
        MapView map;
    }

    @Override
    protected void startLocation() {
        super.startLocation();
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // An error code of 0 means the fix succeeded; failed fixes leave the last
                    // coordinates in place.
                    if (amapLocation.getErrorCode() == 0) {
                        amapLocation.getLocationType();

                        mCurrentLatitude = amapLocation.getLatitude();
                        mCurrentLongitude = amapLocation.getLongitude();
                        amapLocation.getAccuracy();

                        // Centres on the fix at zoom 18 with no tilt or bearing.
                        CameraUpdate cameraUpadate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mCurrentLatitude, mCurrentLongitude), 18, 0, 0));
                        aMap.animateCamera(cameraUpadate);
                        addMarker();
                    }
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();     //设置定位模式为高精度模式

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);   //设置是否返回地址信息
        mLocationOption.setLocationCacheEnable(true);   //设置是否开启缓存
        mLocationOption.setOnceLocation(false);   //设置是否只定位一次
        mLocationOption.setWifiActiveScan(true);   //设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);   //设置是否允许模拟位置
        mLocationOption.setInterval(5000);   //设置定位间隔,单位毫秒
        mLocationOption.setHttpTimeOut(30000);   //设置网络请求超时时间,单位毫秒

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 在当前位置添加车辆标记
     */
    private void addMarker() {
        // Clearing the map first removes every earlier overlay, so only the car marker for the
        // latest fix remains.
        aMap.clear();
        //定位标记
        LatLng location = new LatLng(mCurrentLatitude, mCurrentLongitude);
        MarkerOptions mMarkerOption = new MarkerOptions();
        //设置图片
        mMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_icon));
        mMarkerOption.position(location);
        aMap.addMarker(mMarkerOption);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //避免多次 onResume 时重复轮询
        mHandler.removeMessages(ORDER_POLL);
        // The first poll runs TIME (5 s) after resuming, not at once.
        mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);


    }

    /**
     * Sends the stored userId as "driverId", together with orderNo and the latest coordinates.
     * Since the Handler polls every five seconds, the position the server sees is at most one poll
     * old.
     */
    public void requestOrder() {
        String userId = SystemUtils.getString(this, "userId");

        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("driverId", userId);
        map.put("orderNo", orderNo);
        // Coordinates are sent as strings made by concatenation, for example 39.9 becomes "39.9".
        map.put("pngLongitude", mCurrentLongitude + "");
        map.put("pngLatitude", mCurrentLatitude + "");

        // The signature covers the four keys in the listed order; appSign is added after signing
        // and so is not part of it.
        String sginString = MD5ChangeUtile.getSginString(new String[]{"pngLatitude", "pngLongitude","orderNo", "driverId"}, map);
        map.put("appSign", sginString);
        ServiceFactory.getService().queryPngOrder(map).enqueue(new retrofit2.Callback<PngOrderBean>() {


            @Override
            public void onResponse(Call<PngOrderBean> call, Response<PngOrderBean> response) {

                PngOrderBean pngOrderBean = response.body();
                if (pngOrderBean != null) {
                    pngOrderBean.getStatus();
                }
            }

            @Override
            public void onFailure(Call<PngOrderBean> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message ends the polling chain. The location client exists only if
        // startLocation ran, hence the null check before stopping it.
        mHandler.removeMessages(ORDER_POLL);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        u.map.onDestroy();
    }


}

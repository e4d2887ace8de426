/*
 * Shows a passenger's booked trip on a map with the driver's details, from waiting for the driver,
 * through the ride, to the end of the order. Every 5 seconds a Handler message polls the order,
 * which updates the driver's coordinates, the title and the commit button, and may close the
 * screen or open the driver evaluation screen. A continuous location client updates the current
 * position and redraws the markers on each fix. The commit button first submits boarding, which
 * saves the pickup point, then arrival with the straight-line distance from that point; the right
 * title button cancels. The fields mIsFirst, isCancel and the coordinate strings are shared by
 * these paths, and onDestroy stops the poll and the location client.
 */
package com.bm.usecar.activity.passenger;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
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
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AMapLocationListener, so this activity itself receives the fixes requested in
 * startLocation through onLocationChanged.
 */
@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_app_waiting_arrive, isTitle = false, isFull = false)
public class AppWaitingArriveActivity extends BaseFragmentActivity implements
        AMapLocationListener {

    private static final int ORDER_POLL = 1000;
    /**
     * TIME (5000 ms) is both the poll delay and the location interval set in startLocation.
     */
    private static final int TIME = 5 * 1000;
    /**
     * Built without a Looper, so it binds to the thread creating the activity and handleMessage
     * runs there. Each ORDER_POLL message starts an asynchronous request and re-posts itself, so
     * one chain polls about every 5000 ms without waiting for replies, until onDestroy removes it.
     * Posting another ORDER_POLL elsewhere would start a second chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_POLL:
                    requestOrder();
                    mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);
                    break;
            }
        }
    };
    @InjectAll()
    protected Views views;
    private String orderNo;
    private String phone;
    /**
     * True until boarding is submitted. It chooses boarding or arrival in the commit handler,
     * picks the passenger marker icon, and decides whether the driver marker is drawn.
     */
    private boolean mIsFirst = true;
    /**
     * Pickup coordinates as decimal strings, also stored under
     * passengerSLatitude/passengerSLongitude so arrival distance can still be computed if this
     * screen is reopened after boarding.
     */
    private String sLatitude;
    private String sLongitude;
    /**
     * Driver coordinates from the last successful poll; null until one arrives, and sent as empty
     * strings in the submit request.
     */
    private String dvgLatitude;
    private String dvLongitude;
    /**
     * Set once cancel is tapped, and cleared again when the cancel does not go through.
     */
    private boolean isCancel;
    private String driverNumber;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isLocation;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    /**
     * Set once the trip is past the "3001" state and never reset here; while true the back key
     * does nothing.
     */
    protected boolean isTravling;
    /**
     * Filled by each successful poll and passed to the evaluation screen; null if no poll has
     * succeeded yet.
     */
    protected String driverId;
    /**
     * Default position until the first successful fix; polls, submits and the camera all use these
     * two fields.
     */
    protected double mCurrentLatitude = 39.908683;
    protected double mCurrentLongitude = 116.397507;
    private ContentResolver mContentResolver;

    @SuppressWarnings("deprecation")
    private PowerManager.WakeLock wakeLock;

    public void init() {
        super.init();
        setTitleName("等待司机到达");
        // The flag stays on this window for the activity's whole life, separate from the wake lock
        // handled in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentResolver = getContentResolver();
        final Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");

        String name = intent.getStringExtra("name");
        String icon = intent.getStringExtra("icon");
        phone = intent.getStringExtra("phone");
        String carNo = intent.getStringExtra("carNo");
        driverNumber = intent.getStringExtra("driverNumber");
        String colorbrand = intent.getStringExtra("colorbrand");
        // 0:未乘车;1乘车中
        String isAboard = intent.getStringExtra("isAboard");

        // tourStatus "3001" hides the commit button and leaves back enabled. Any other value, null
        // included, marks the trip active and hides the left button. isAboard "0" then means
        // boarding is pending (mIsFirst true); any other value, null included, means the ride is
        // under way.
        String tourStatus = intent.getStringExtra("tourStatus");
        // Restores a pickup point saved by an earlier boarding tap, so arrival can be submitted
        // after a relaunch.
        sLatitude = SystemUtils.getString(this, "passengerSLatitude");
        sLongitude = SystemUtils.getString(this, "passengerSLongitude");
        setRightName("取消行程");
        if (TextUtils.equals(tourStatus, "3001")) {
            setTitleName("行程待开始");
            views.tv_commit.setVisibility(View.GONE);
        } else {
            isTravling = true;
            views.tv_commit.setVisibility(View.VISIBLE);
            hideLeft();
            if (TextUtils.equals(isAboard, "0")) {
                setTitleName("等待司机到达");
                mIsFirst = true;
                views.tv_commit.setText("确认乘车");
            } else {
                setTitleName("行程中");
                mIsFirst = false;
                views.tv_commit.setText("到达目的地");
            }
        }
        Picasso.with(this)
                .load("https://images.example/img" + icon)
                .into(views.riv_drive);

        views.tv_name.setText(name);
        views.tv_carid.setText(carNo);
        views.tv_carinfo.setText(colorbrand);
        // The first poll fires 5 s after init, not immediately.
        mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);

        initMap();
    }

    private void initMap() {
        // An empty Bundle is passed, so map state saved in onSaveInstanceState is not restored
        // here.
        views.map.onCreate(new Bundle());// 此方法必须调用
        aMap = views.map.getMap();
        // activate only moves the camera to the current field coordinates at zoom 18 and never
        // hands a location to the listener. The positions drawn on the map come from addMarker.
        aMap.setLocationSource(new LocationSource() {

            @Override
            public void activate(
                    com.amap.api.maps.LocationSource.OnLocationChangedListener listener) {
                aMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(new LatLng(
                                mCurrentLatitude, mCurrentLongitude), 18, 0, 0)));
            }

            @Override
            public void deactivate() {

            }
        });
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18));

        // This class never calls startLocation itself; it overrides the base activity's hook.
        requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ib_call:
                // A null or empty phone is ignored without a message.
                if (!TextUtils.isEmpty(phone)) {
                    SystemUtils.call(this, phone);
                }
                break;
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // 取消行程
                if (TextUtils.isEmpty(orderNo)) {
                    showToast("订单号为空");
                    return;
                }
                // Set before the request so any poll reply arriving meanwhile is dropped and
                // cannot navigate away during the cancel.
                isCancel = true;
                requestCancel();
                break;
            case R.id.tv_commit:
                // 提交

                if (TextUtils.isEmpty(orderNo)) {
                    showToast("订单号为空");
                    return;
                }
                // Stays disabled until a submit response or failure re-enables it, so rapid taps
                // cannot send two submits.
                views.tv_commit.setEnabled(false);

                // Boarding: the current position becomes the pickup point and is saved to prefs;
                // the request uses type "1" with mileage "0".
                if (mIsFirst) {
                    sLatitude = mCurrentLatitude + "";
                    sLongitude = mCurrentLongitude + "";
                    SystemUtils.saveString(this, "passengerSLatitude", sLatitude);
                    SystemUtils.saveString(this, "passengerSLongitude", sLongitude);
                    requestSubmitBespeak(orderNo, "1", "0");
                } else {
                    // Arrival: the in-memory pickup point is tried first, then the saved one; with
                    // neither, nothing is sent.
                    if (TextUtils.isEmpty(sLatitude)
                            || TextUtils.isEmpty(sLongitude)) {
                        sLatitude = SystemUtils.getString(this, "passengerSLatitude");
                        sLongitude = SystemUtils.getString(this, "passengerSLongitude");
                        if (TextUtils.isEmpty(sLatitude)
                                || TextUtils.isEmpty(sLongitude)) {
                            showToast("起始经纬度不能为空");
                            return;
                        }

                    }
                    // 当前的点坐标
                    LatLng currentLatLng = new LatLng(mCurrentLatitude,
                            mCurrentLongitude);
                    // 上车点经纬度
                    LatLng geoLatLng = new LatLng(
                            Double.parseDouble(sLatitude),
                            Double.parseDouble(sLongitude));
                    // Straight-line distance in metres between pickup and current point, not route
                    // length. For example, 2500 m becomes 2.5 and is sent as "2.5".
                    float distance = AMapUtils.calculateLineDistance(
                            geoLatLng, currentLatLng);
                    // 单位：千米
                    distance = distance / 1000;
                    requestSubmitBespeak(orderNo, "2", distance + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startLocation() {
        // Continuous mode (setOnceLocation false) with interval TIME gives a fix about every 5 s
        // until onDestroy stops the client. Mock locations are rejected and network requests time
        // out after 30 s.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setLocationCacheEnable(true);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(TIME);
        option.setHttpTimeOut(30 * 1000);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes and fixes with a non-zero error code leave the previous coordinates in place;
        // only error code 0 updates them.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                // 当前位置经纬度
                mCurrentLatitude = aMapLocation.getLatitude();
                mCurrentLongitude = aMapLocation.getLongitude();

                // The map is redrawn only on a fix, so new driver coordinates from a poll appear
                // at the next fix.
                addMarker();
            } else {
                Log.e("AmapError",
                        "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());

            }
        }
    }

    private void addMarker() {
        // The camera follows the passenger at zoom 18 on every fix.
        aMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(new LatLng(
                        mCurrentLatitude, mCurrentLongitude), 18, 0, 0)));
        // 清画结果
        aMap.clear();
        // clear() removes every marker first, so only the markers added below remain after each
        // fix.
        LatLng latLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
        MarkerOptions options = new MarkerOptions();
        // Before boarding the passenger gets current_marker; afterwards car_icon, since the
        // passenger is then in the car.
        if (mIsFirst) {
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.current_marker));
        } else {
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.car_icon));
        }
        options.position(latLng);
        aMap.addMarker(options);
        // The driver marker is drawn only before boarding, and only once a poll has supplied both
        // coordinates. Non-numeric text would make parseDouble throw NumberFormatException.
        if (mIsFirst) {
            if (!TextUtils.isEmpty(dvgLatitude)
                    && !TextUtils.isEmpty(dvLongitude)) {
                LatLng driverLatLng = new LatLng(Double.parseDouble(dvgLatitude), Double.parseDouble(dvLongitude));
                MarkerOptions driverOptions = new MarkerOptions();

                driverOptions.icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.car_icon));

                driverOptions.position(driverLatLng);
                aMap.addMarker(driverOptions);

            }
        }
    }


    /**
     * Writes Settings.System.LOCK_PATTERN_ENABLED as 1 or 0 through setBoolean.
     */
    public void setLockPatternEnabled(boolean enabled) {
        setBoolean(Settings.System.LOCK_PATTERN_ENABLED, enabled);
    }

    /**
     * Uses mContentResolver, which is only set in init.
     */
    private void setBoolean(String systemSettingKey, boolean enabled) {
        Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1
                : 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        views.map.onPause();
        // 释放屏幕常亮锁
        if (wakeLock != null) {
            // Pairs with the acquire in onResume, so each resume/pause cycle holds exactly one
            // lock.
            wakeLock.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        views.map.onSaveInstanceState(outState);
    }

    /**
     * Each resume turns off the lock-pattern setting and acquires a new bright wake lock.
     * ON_AFTER_RELEASE keeps the screen on briefly after onPause releases it.
     */
    protected void onResume() {
        super.onResume();
        views.map.onResume();
        // 设置 android系统不自动锁屏
        setLockPatternEnabled(false);
        // 设置手机屏幕常亮
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "----");
        wakeLock.acquire();

    }

    /**
     * 取消行程
     */
    public void requestCancel() {
        // The body carries orderNo and driverNumber, with an empty string when driverNumber is
        // missing. appSign is added after signing, so it is not part of its own input.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderNo", orderNo);
        map.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        // The signer receives this key order; changing it changes the signature input.
        String[] keys = new String[]{"orderNo", "driverNumber"};
        String appSign = MD5ChangeUtile.getSginString(keys, map);
        map.put("appSign", appSign);
        Call<SimpleBean> call = ServiceFactory.getService().CalBespeakByPassenger(map);
        call.enqueue(new Callback<SimpleBean>() {

            @Override
            public void onResponse(Call<SimpleBean> call,
                                   Response<SimpleBean> response) {
                // The dialog is hidden on every reply, success or not.
                hideProgressDialog();
                SimpleBean bean = response.body();
                if (bean != null && bean.getStatus() == 0) {
                    showToast("取消成功");
                    // Only data "1001" leads to the evaluation screen after a cancel. Any other
                    // success just closes. A non-zero status or a null body leaves the screen open
                    // with no message, following the polls again.
                    if (TextUtils.equals((String) bean.getData(), "1001")) {
                        finish();
                        Intent intent = new Intent(
                                AppWaitingArriveActivity.this,
                                EvaluateDriverActivity.class);
                        intent.putExtra("driverId", driverId);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                } else {
                    // Clearing the flag lets poll replies take effect again.
                    isCancel = false;
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
                // A network failure also clears the flag and keeps the screen open.
                isCancel = false;
            }
        });

    }

    /**
     * 提交 orderNo	订单号 type	类型（1上车 2下车） mileage 里程（千米）
     */
    public void requestSubmitBespeak(final String orderNo, String type, String mileage) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderNo", orderNo);
        map.put("type", type);
        map.put("mileage", mileage);
        map.put("cLongitude", mCurrentLongitude + "");
        map.put("cLatitude", mCurrentLatitude + "");
        // These are sent as "" until a poll has returned driver coordinates.
        map.put("dLongitude", TextUtils.isEmpty(dvLongitude) ? "" : dvLongitude);
        map.put("dLatitude", TextUtils.isEmpty(dvgLatitude) ? "" : dvgLatitude);
        map.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        // This order differs from the insertion order above; only this array goes to the signer.
        String[] keys = new String[]{"driverNumber",
                "dLatitude",
                "dLongitude",
                "cLatitude",
                "cLongitude",
                "mileage",
                "type",
                "orderNo"
        };
        String appSign = MD5ChangeUtile.getSginString(keys, map);
        map.put("appSign", appSign);
        Call<StringBean> call = ServiceFactory.getService().SubmitBespeak(map);
        call.enqueue(new Callback<StringBean>() {

            @Override
            public void onResponse(Call<StringBean> call,
                                   Response<StringBean> response) {
                hideProgressDialog();
                // Re-enabled on every reply, so a rejected submit can be tried again.
                views.tv_commit.setEnabled(true);
                StringBean body = response.body();
                if (body != null) {
                    if (body.getStatus() == 0) {
                        logUtil("body.getData()", body.getData());
                        String data = body.getData();
                        logUtil("data", data);
                        // Data "1000" closes the screen without opening the evaluation screen.
                        if (TextUtils.equals(data, "1000")) {
                            finish();
                        } else {
                            // Boarding succeeded: the screen switches to the ride state, and with
                            // mIsFirst false the next tap submits arrival and the markers swap
                            // icons.
                            if (mIsFirst) {
                                isTravling = true;
                                setTitleName("行程中");
                                views.tv_commit.setText("到达目的地");
                                mIsFirst = false;
                            } else {
                                // Arrival succeeded: opens evaluation with the driverId from the
                                // last poll (null if none) and the orderNo parameter.
                                finish();
                                Intent intent = new Intent(
                                        AppWaitingArriveActivity.this,
                                        EvaluateDriverActivity.class);
                                intent.putExtra("driverId", driverId);
                                intent.putExtra("orderNo", orderNo);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // A non-zero status shows the server message; a null body shows nothing.
                        showToast(body.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                hideProgressDialog();
                views.tv_commit.setEnabled(true);
            }
        });

    }

    /**
     * 轮询订单状态
     */
    public void requestOrder() {


        // Sends the current position with the order; no progress dialog, since this runs every 5
        // s.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderNo", orderNo);
        map.put("pngLongitude", mCurrentLongitude + "");
        map.put("pngLatitude", mCurrentLatitude + "");
        map.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        String[] keys = new String[]{
                "driverNumber",
                "orderNo",
                "pngLongitude",
                "pngLatitude",
        };
        String appSign = MD5ChangeUtile.getSginString(keys, map);
        map.put("appSign", appSign);
        Call<PngOrderBean> call = ServiceFactory.getService().queryPngOrder(map);
        call.enqueue(new Callback<PngOrderBean>() {

            @Override
            public void onResponse(Call<PngOrderBean> call,
                                   Response<PngOrderBean> response) {
                PngOrderBean body = response.body();
                if (body != null && body.getStatus() == 0) {
                    // While a cancel is pending the reply is dropped before any field or view
                    // changes.
                    if (isCancel) {
                        return;
                    }
                    PngOrderBean.Data data = body.getData();
                    String tourStatus = data.getTourStatus();
                    String orderStatus = data.getOrderStatus();

                    // Overwritten on every poll, possibly with null, which removes the driver
                    // marker at the next fix.
                    dvgLatitude = data.getDvgLatitude();
                    dvLongitude = data.getDvLongitude();
                    driverId = data.getDriverId();
                    String order_no = data.getOrderNo();
                    logUtil("PngOrderBean", data.toString());

                    // With an empty tourStatus only the coordinates and driverId above are
                    // updated.
                    if (!TextUtils.isEmpty(tourStatus)) {
                        logUtil("tourStatus", tourStatus);

                        if (TextUtils.equals(tourStatus, "3001")) {
                            setTitleName("行程待开始");
                            views.tv_commit.setVisibility(View.GONE);
                        } else if (TextUtils.equals(tourStatus, "3002")) {
                            if (mIsFirst) {
                                setTitleName("等待司机到达");
                            } else {
                                setTitleName("行程中");
                            }
                            isTravling = true;
                            hideLeft();
                            views.tv_commit.setVisibility(View.VISIBLE);
                            // orderStatus "1002" clears the cache and closes. "1004" or "1005"
                            // also opens evaluation with type 1. Any other orderStatus keeps the
                            // screen open.
                            if (TextUtils.equals(orderStatus, "1002")) {
                                requestDelCache();
                                finish();
                            } else if (TextUtils.equals(orderStatus, "1004") || TextUtils.equals(orderStatus, "1005") ) {
                                requestDelCache();
                               finish();
                                Intent intent = new Intent(
                                        AppWaitingArriveActivity.this,
                                        EvaluateDriverActivity.class);
                                intent.putExtra("driverId", driverId);
                                intent.putExtra("orderNo", order_no);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        } else if (TextUtils.equals(tourStatus, "3003")) {
                            requestDelCache();
                            finish();
                            Intent intent = new Intent(
                                    AppWaitingArriveActivity.this,
                                    EvaluateDriverActivity.class);
                            intent.putExtra("driverId", driverId);
                            intent.putExtra("orderNo", order_no);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }

                    }
                }
            }

            // Failed polls are ignored; the Handler has already scheduled the next one.
            @Override
            public void onFailure(Call<PngOrderBean> call, Throwable t) {
            }
        });
    }


    /**
     * Sends the cache deletion without waiting. The callers finish right after, and the reply does
     * not change any state here.
     */
    public void requestDelCache() {

        // Insertion order is driverNumber then orderNo, but the key array given to the signer
        // lists orderNo first.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        map.put("orderNo", orderNo);

        String[] keys = new String[]{
                "orderNo",
                "driverNumber"
        };
        String appSign = MD5ChangeUtile.getSginString(keys, map);
        map.put("appSign", appSign);
        Call<SimpleBean> call = ServiceFactory.getService().delOrderCache(map);
        call.enqueue(new Callback<SimpleBean>() {

            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (body != null) {
                    body.getStatus();

                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
            }
        });
    }

    /**
     * super is not called. While isTravling is true the back key is ignored; otherwise it just
     * finishes.
     */
    public void onBackPressed() {
        if (!isTravling) {
            finish();
        }
    }

    class Views {

        MapView map;

        RoundImageView riv_drive;

        TextView tv_name;

        TextView tv_carid;

        TextView tv_carinfo;

        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        ImageButton ib_call;

        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView tv_commit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing ORDER_POLL ends the poll chain, but a request already enqueued can still reply
        // after this.
        mHandler.removeMessages(ORDER_POLL);
        if (mLocationClient != null) {
            // Null when startLocation never ran, so updates are stopped only if a client exists.
            mLocationClient.stopLocation();
        }
        views.map.onDestroy();
    }
}

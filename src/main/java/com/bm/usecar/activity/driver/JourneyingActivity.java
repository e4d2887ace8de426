/*
 * Runs the driver's in-trip screen: it shows an AMap view, tracks the device position through an
 * AMapLocationClient and polls the server for the driver's orders every five seconds. Location
 * fixes and poll results meet in shared fields. The latest coordinates feed both the map markers
 * and every request, while the order list filled by requestOrder decides which pickup points
 * addMarker draws. The poll starts in init, re-arms itself through mHandler, and stops when the
 * activity is destroyed or when a lone remaining order comes back finished. Ending the trip posts
 * the driver's position and a type to finishTour, and a successful answer leads back to
 * MainActivity.
 */
package com.bm.usecar.activity.driver;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.DriverOrderBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_journeying,isFull =false,isTitle = false)
public class JourneyingActivity extends BaseFragmentActivity  {
    /**
     * Filled by the injection framework with the widgets declared in Views; init and every
     * lifecycle method here read views.map, so they rely on this injection having run.
     */
    @InjectAll
    protected Views views;

    private ContentResolver mContentResolver;
    /**
     * Request code for the passenger list opened from ib_left; onActivityResult matches it before
     * reading the result.
     */
    public static final int REQUESTCODE = 200;
    /**
     * Milliseconds between order polls, used both for the first delayed ORDER_POLL in init and for
     * every later one.
     */
    private static final int TIME = 5000;// 每5秒更新一次
    /**
     * Used as the message's what value, so removeMessages with it cancels whichever poll is queued
     * next.
     */
    private static final int ORDER_POLL = 1000;//订单轮询的标识
    private AMapLocationClient mLocationClient;
    /**
     * Last known position, read by the camera, the car marker and every request; these start
     * values stand until the first successful fix replaces them.
     */
    protected double mCurrentLatitude = 39.908683;
    protected double mCurrentLongitude = 116.397507;
    private AMap aMap;
    private LatLonPoint mEndPoint;
    protected double mEndLatitude = 0.0;
    protected double mEndLongitude = 0.0;
    private boolean hasRouteSearch;
    private String driverNumber;
    private String orders;
    /**
     * 控制定位的标识
     */
    private boolean isLocation;
    private RouteSearch routeSearch;
    private String type;

    /**
     * pngIds already announced as boarded, so each boarding toast appears once even though every
     * poll lists that passenger again.
     */
    private ArrayList<String> carInfo;
    /**
     * Orders from the latest successful poll minus those with status 1002; it is rebuilt on each
     * poll and read by addMarker.
     */
    private List<DriverOrderBean.Data> dataList = new ArrayList<>();
    /**
     * Overwritten for every entry in requestOrder, so after a poll these hold the last listed
     * order's values.
     */
    private String sLatitude;
    private String sLongitude;
    /**
     * A new lock is created and acquired in each onResume and released in onPause.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void init() {
        super.init();
        setTitleName("行程中");

        setRightName("终止行程");
        setLeftImg(R.mipmap.jour_pass_list);
        //保持屏幕常亮（保持屏幕处于开启的状态）
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContentResolver = getContentResolver();
        // A missing extra leaves driverNumber null; requestFinish turns that into an empty string,
        // while requestOrder and requestDelCache put it in as is.
        this.driverNumber = getIntent().getStringExtra("driverNumber");

        //获取传过来的订单号
        orders = getIntent().getStringExtra("orders");

        logUtil("driverNumber",driverNumber);
        carInfo = new ArrayList<>();
        initMap();
        requestOrder();
        // init requests the orders once straight away. This delayed message then starts the
        // self-repeating poll in mHandler.
        mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);
    }

    /**
     * Prepares the map and camera, then requests the coarse location permission as its last step.
     */
    private void initMap() {
        Bundle bundle = new Bundle();
        // Forwards the MapView's onCreate with a fresh empty Bundle, not saved state; the other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        views.map.onCreate(bundle);
        aMap = views.map.getMap();
        // When AMap activates this source it only centres the camera on the stored coordinates at
        // zoom 18; the listener it is given is not kept, so fixes reach the map through addMarker
        // instead.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {

                aMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(mCurrentLatitude, mCurrentLongitude), 18, 0, 0)));
            }

            @Override
            public void deactivate() {

            }
        });
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18));
        requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onBtnClick(View v) {
        // Both finish buttons share requestFinish and differ only in the type field: tv_right
        // sends "2", tv_commit sends "1". ib_left opens the passenger list for a result.
        switch (v.getId()) {
            case R.id.tv_right:
                type = "2";
                requestFinish(orders);
                break;
            case R.id.tv_commit:
                type = "1";
                requestFinish(orders);
                break;
            case R.id.ib_left:
                // If the passenger list returns RESULT_OK with type 1, onActivityResult closes
                // this screen as well.
                Intent intent = new Intent(this, DriPassJourInfoActivity.class);
                intent.putExtra("driverNumber",driverNumber);
                startActivityForResult(intent,REQUESTCODE);
                break;
        }
    }


    @Override
    protected void startLocation() {
        super.startLocation();
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Null results and results with a non-zero error code are dropped, so the previous
                // coordinates stay in use.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果
                        mCurrentLatitude = amapLocation.getLatitude();//获取纬度
                        mCurrentLongitude = amapLocation.getLongitude();//获取经度

                        amapLocation.getAccuracy();//获取精度信息
                        addMarker();
                    }
                }
            }
        });
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        //设置是否开启定位缓存
        mLocationOption.setLocationCacheEnable(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //设置联网超时时间,单位毫秒
        mLocationOption.setHttpTimeOut(30000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }



    /**
     * 在地图上添加marker
     */
    private void addMarker() {
        // Each call re-centres on the current fix, wipes all overlays with clear() and redraws
        // from scratch, so markers do not pile up between fixes.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(mCurrentLatitude, mCurrentLongitude), 18, 0, 0)));
        aMap.clear();

        if (!dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                DriverOrderBean.Data data = dataList.get(i);
                String status = data.getOrderStatus();
                // Orders that requestOrder handles as cancelled (1003) or finished (1005) stay in
                // dataList but get no marker.
                if (TextUtils.equals(status, "1003") || TextUtils.equals(status, "1005")) {
                    continue;
                }
                // Only passengers whose isAboard is "0" get a pin; once a poll reports "1" for
                // them, the next redraw leaves their pin out.
                if (TextUtils.equals(data.getIsAboard(), "0")){
                    String pngLatitude = data.getPngLatitude();
                    String pngLongitude = data.getPngLongitude();

                    // Double.valueOf throws on text that is not a number, so each pickup
                    // coordinate has to arrive as decimal text such as "31.2".
                    LatLng position = new LatLng(Double.valueOf(pngLatitude),Double.valueOf(pngLongitude));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.current_marker));
                    markerOptions.position(position);
                    aMap.addMarker(markerOptions);
                }

            }
        }
        // The car marker at the driver's own fix is added after all pickup pins.
        LatLng position = new LatLng(mCurrentLatitude, mCurrentLongitude);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.car_icon));
        markerOptions.position(position);
        aMap.addMarker(markerOptions);


    }
    /**
     * 显示选择对话框
     */
    private void showDialog() {
        // Reached after a successful finishTour answer or when a poll finds a single remaining
        // order finished; confirming closes this screen and opens MainActivity.
        ShowDialogUtil util = new ShowDialogUtil(this);
        util.setContent("行程结束，请到行程列表评价");
        util.setLayout(R.layout.layout_dialog_show2);
        util.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
                // finish() only schedules the close, so the StartIntent call after it still runs.
                finish();
                IntentUtil.StartIntent(JourneyingActivity.this, MainActivity.class);
            }
        });
        util.show();
    }

    /**
     * onResume calls this with false, storing 0 under the system setting lock_pattern_autolock.
     */
    public void setLockPatternEnabled(boolean enabled) {
        setBoolean("lock_pattern_autolock", enabled);
    }

    private void setBoolean(String systemSettingKey, boolean enabled) {
        // Writes through the content resolver kept in init; true is stored as 1 and false as 0.
        Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK and extra type 1 closes the screen; a missing
        // extra reads as 0 and keeps it open.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            int result = data.getIntExtra("type", 0);
            if (result == 1)
                finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        views.map.onPause();
        // Releases the lock taken in onResume; ON_AFTER_RELEASE lets the screen stay on briefly
        // after release before it can dim.
        if(wakeLock !=  null)
            wakeLock.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        views.map.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        views.map.onResume();

        // Each resume stores 0 for lock_pattern_autolock before taking the wake lock.
        setLockPatternEnabled(false);
        //获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the lock is held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "----");
        //点亮屏幕
        wakeLock.acquire();
    }

    /**
     * Posts the trip end to finishTour with the driver's latest coordinates; the type field is
     * read here, so onBtnClick sets it before calling. A progress dialog covers the wait and both
     * callbacks hide it.
     */
    public void requestFinish(String orders) {
        showProgressDialog();
        HashMap<String, String> info = new LinkedHashMap<>();
        info.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        // A null orders is sent as "" too.
        info.put("orderNos", TextUtils.isEmpty(orders) ? "" : orders);
        info.put("type", type);
        // Coordinates go out as Java's double text: 116.397507 + "" gives "116.397507".
        info.put("dLongitude", mCurrentLongitude + "");
        info.put("dLatitude", mCurrentLatitude + "");
        // appSign is computed by getSginString from info and these key names, so the five fields
        // are put first and appSign last.
        info.put("appSign", MD5ChangeUtile.getSginString(new String[]{"dLatitude", "dLongitude", "type", "orderNos", "driverNumber"}, info));
        ServiceFactory.getService().finishTour(info).enqueue(new retrofit2.Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean body = response.body();
                // A null body, as Retrofit gives for an HTTP error status, only hides the progress
                // dialog; status 0 means success, and any other status shows the server's msg.
                if (body != null) {
                    if (body.getStatus() == 0) {
                        showDialog();
                    } else {
                        showToast(body.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // A network failure only hides the progress dialog; the trip keeps running and the
                // button can be pressed again.
                hideProgressDialog();
            }
        });
    }
    /**
     * Sends driverId, driverNumber and the current position to queryDriverOrder, then rebuilds
     * dataList and acts on each order's status. Failures are ignored, and the next scheduled poll
     * tries again.
     */
    public void requestOrder() {
        logUtil("司机轮询接口",driverNumber);
        // driverId is the value SystemUtils has stored under userId.
        String dirverId = SystemUtils.getString(this, "userId");
        HashMap<String, String> info = new LinkedHashMap<>();
        info.put("driverId", dirverId);
        info.put("driverNumber", driverNumber);
        info.put("dvLongitude", mCurrentLongitude+"");
        info.put("dvgLatitude", mCurrentLatitude +"");
        // appSign is put last, after the four fields it is computed from.
        info.put("appSign", MD5ChangeUtile.getSginString(new String[]{"dvLongitude","dvgLatitude", "driverId", "driverNumber"}, info));
        ServiceFactory.getService().queryDriverOrder(info)
                .enqueue(new retrofit2.Callback<DriverOrderBean>() {
                    @Override
                    public void onResponse(Call<DriverOrderBean> call, Response<DriverOrderBean> response) {
                        DriverOrderBean bean = response.body();
                        if (bean != null) {
                            if (0 == bean.getStatus()) {
                                List<DriverOrderBean.Data> dataLists = bean.getData();

                                // The list mirrors only the latest answer; entries with status
                                // 1002 are left out, and the rest keep the server's order.
                                if (!dataList.isEmpty())
                                    dataList.clear();
                                for (int i = 0; i < dataLists.size(); i++) {
                                    DriverOrderBean.Data dataBean = dataLists.get(i);
                                    logUtil("bean-------------" + i,dataBean.toString());
                                    if (!TextUtils.equals(dataBean.getOrderStatus(), "1002"))
                                        dataList.add(dataBean);

                                }
                                // 1003 and 1005 send a cache delete and a toast on every poll that
                                // still lists the order; other statuses only announce newly
                                // boarded passengers.
                                for (int i = 0; i < dataList.size(); i++) {
                                    DriverOrderBean.Data data = dataList.get(i);
                                    String status = data.getOrderStatus();

                                    sLatitude = data.getDvgLatitude();
                                    sLongitude = data.getDvLongitude();
                                    logUtil("-------------", status);
                                    if (TextUtils.equals(status, "1003")) {
                                        requestDelCache(data.getOrderNo());
                                        showToast(data.getPngName() + "取消乘车");
                                        // The size check counts all entries, whatever their
                                        // status: with two orders, one cancelled, the size is 2
                                        // and the screen stays; with this order alone, the
                                        // server's msg is shown and the activity closes.
                                        if (dataList.size() == 1) {
                                            showToast(bean.getMsg());
                                            finish();
                                        }
                                    } else if (TextUtils.equals(status, "1005")) {
                                        requestDelCache(data.getOrderNo());
                                        showToast(data.getPngName() + "已完成");
                                            // A single remaining completed order ends the poll
                                            // and shows the end-of-trip dialog once.
                                            if (dataList.size() == 1) {
                                                // handleMessage queues the next poll right after
                                                // calling requestOrder, so this removes that already
                                                // pending message.
                                                mHandler.removeMessages(ORDER_POLL);
                                                showDialog();
                                        }
                                    } else {
                                        String isAboard = data.getIsAboard();
                                        String pngId = data.getPngId();
                                        // isAboard "1" with a pngId not yet in carInfo records the
                                        // id and shows the toast; later polls stay silent for that
                                        // passenger.
                                        if (TextUtils.equals(isAboard, "1"))
                                            if (!carInfo.contains(pngId)) {
                                                carInfo.add(pngId);
                                                showToast(data.getPngName() + "已经上车");
                                            }
                                    }

                                }
                            }

                        }


                    }

                    @Override
                    public void onFailure(Call<DriverOrderBean> call, Throwable t) {

                    }
                });
    }

    /**
     * Asks delOrderCache to drop the cached entry for one order. The outcome only reaches the log
     * and failures are ignored, but a later poll that still lists the order calls this again.
     */
    public void requestDelCache(String orderNo){
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        info.put("driverNumber", driverNumber);
        info.put("orderNo", orderNo);
        info.put("appSign", MD5ChangeUtile.getSginString(new String[]{"orderNo", "driverNumber"}, info));
        ServiceFactory.getService().delOrderCache(info)
                .enqueue(new retrofit2.Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        SimpleBean bean = response.body();
                        if (bean != null)
                            if (0 == bean.getStatus()) {
                               logUtil("requestDelCache","清除缓存接口成功");
                            }

                    }

                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {

                    }
                });
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it runs on the main
     * thread. Each ORDER_POLL sends one request and queues the next TIME ms later, forming a 5 s
     * loop that lasts until removeMessages cancels the pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == ORDER_POLL) {
                requestOrder();
                mHandler.sendEmptyMessageDelayed(ORDER_POLL,TIME);
            }

        }
    };


    @Override
    protected void onDestroy() {
        // Stops the poll loop, shuts down the location client if startLocation created one, and
        // destroys the map view.
        super.onDestroy();

        //移除消息
        mHandler.removeMessages(ORDER_POLL);

        // mLocationClient stays null unless startLocation ran, hence the check.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        views.map.onDestroy();
    }

    /**
     * An empty body swallows the back key; the trip screen is left through the finish calls in
     * this class's callbacks instead.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Widgets filled by InjectAll; the InjectBinder annotations route clicks on the two text views
     * to onBtnClick.
     */
    class Views {
        MapView map;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_finish;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_commit;
    }
}

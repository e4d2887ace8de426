/*
 * Runs the driver's order-taking screen: continuous location fixes are compared against a
 * server-supplied station list. Entering a station's pickup range (other than the driver's own end
 * station) opens a matching panel, and leaving it cancels or gives up matching. One Handler drives
 * four self-rescheduling 5-second polls: passenger list, all orders, station counts and route
 * search. Each poll is started behind a hasMessages guard so a code keeps a single chain, and
 * removeMessages stops it. Server responses move the screen between receiving, matching,
 * waiting-for-passengers and in-trip layouts, and key state is mirrored into SystemUtils storage
 * so a relaunch from the main screen can resume it. Finishing a trip checks the distance to the
 * end station and reports per-order straight-line mileage.
 */
package com.bm.usecar.activity.driver;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.adapter.MatchPassAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.AllOrderBean;
import com.bm.usecar.bean.DriverReceBean;
import com.bm.usecar.bean.MatchDataBean;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_receive_order, isFull = false, isTitle = false, parent = R.id.fl_content)
public class OrderReceiveActivity extends BaseFragmentActivity implements AMapLocationListener, MatchPassAdapter.OnMatchPassClickListener {

    /**
     * Populated by the injection annotation from the inner Views class. init, the network
     * callbacks and calcLocation all read layout state through it, and the isShown checks on
     * ll_agree_match and ll_wait_pass act as the screen's state flags, so changing a panel's
     * visibility changes later decisions.
     */
    @InjectAll
    protected Views views;
    /**
     * Handler message codes, one per self-rescheduling poll. A code is both the key checked with
     * hasMessages before a chain starts and the target of removeMessages when that poll must stop.
     */
    private static final int ORDER_POLL = 1000;
    private static final int ALL = 1001;
    private static final int STATIONINFO = 1002;
    private static final int ROUTESEARCH = 1003;
    private PowerManager.WakeLock wakeLock;
    /**
     * Poll period in milliseconds shared by every Handler chain; it equals the 5000 ms location
     * interval set in startLocation.
     */
    private static final int TIME = 5000;
    /**
     * Backing list of the adapter, holding only passengers with match status 2002 from the latest
     * passenger-list response. It is cleared and refilled in place, never replaced, and each
     * refill ends with notifyDataSetChanged.
     */
    private MatchPassAdapter mAdapter;
    private ArrayList<DriverReceBean.DataBean.PassListBean> mList;
    /**
     * Distinct match and tour statuses seen in the latest all-orders response; both sets are
     * cleared before each refill.
     */
    private Set<String> mMatchStatuSet = new HashSet<>();
    private Set<String> mTourStatuSet = new HashSet<>();
    /**
     * Either 1 or 2, sent as type by requestStartJourney. A successful step advances it from 1 to
     * 2, and the second step resets it to 1. It is also picked from the first passenger's tour
     * status, or from pageStatus, when the waiting panel opens.
     */
    private int mWaitingState = 1;
    private String mUserId;
    private String mCarUUID;
    private String mEndPointId;
    private boolean mIsJourneying = false;
    /**
     * True only when launched with a pageStatus extra, and only until the first calcLocation call,
     * which takes a resume branch once and clears it.
     */
    private boolean mIsFromMain = false;
    /**
     * Mirrors the persisted isMatchLayout key. When true on entering a station, calcLocation
     * resumes matching through agreeMatch instead of only showing counts.
     */
    private boolean mIsMatchLayout = false;
    /**
     * Free seat count. Zero disables the in-range branch of calcLocation. It is loaded from
     * driverSeat and overwritten by each all-orders response.
     */
    private int mNeedPeople;
    private String mCurrentId;
    /**
     * Station where the driver was last matched or cancelled. calcLocation will not reopen the
     * matching panel while the current station equals it.
     */
    private String mProStation;
    /**
     * Address of the station whose range holds the latest fix, set by onLocationChanged. It starts
     * empty.
     */
    private String mCurrentStation = "";
    private String pageStatus;
    private String driverNo;
    /**
     * Set by cancelOrder just before the request and read again when the response arrives: 2
     * selects whole-trip handling and 1 selects single-passenger handling.
     */
    private String cancelType;
    protected AMapLocationClient mLocationClient;
    protected AMapLocationClientOption mLocationOption;
    /**
     * Null until the station list arrives. While it is null, fixes never match a station and
     * finishJourney with type 1 does nothing.
     */
    private ArrayList<QueryLocationBean.DataBean> mAllStationInfo;
    /**
     * Used as the position until the first successful fix overwrites it.
     */
    protected double mCurrentLatitude = 39.908683;
    protected double mCurrentLongitude = 116.397507;
    /**
     * Coordinates of the driver's end station, taken from the station list. They stay 0 when the
     * end station id is not in the list, and requestRoute searches toward them either way.
     */
    protected double mEndLatitude = 0;
    protected double mEndLongitude = 0;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;

    private RouteSearch routeSearch;
    private AMap aMap;
    private ContentResolver mContentResolver;
    /**
     * Set by the route listener to whether the last search drew a path.
     */
    private boolean hasRouteSearch;
    /**
     * Number picked from the tapped row in onCallClick and dialled later by callPass.
     */
    private String phone;
    private String mDriverOrder;
    /**
     * Passengers with match 2002 and tour 3002 from the last all-orders response.
     * requestFinishJourney builds the mileage string from this list.
     */
    private List<AllOrderBean.DataBean.PassListBean> mPassList = new ArrayList<>();
    /**
     * Keeps requestGiveUpMatch to one send per departure. It is persisted so a relaunch does not
     * send it again, and agreeMatch resets it.
     */
    private boolean isGiveUpMatch = false;

    /**
     * Reads launch extras and persisted driver state, builds the list and the map, and then
     * fetches the station list that location matching depends on.
     */
    @Override
    public void init() {
        super.init();
        setTitleName("接单中");
        hideLeft();
        // Keeps the screen on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentResolver = getContentResolver();
        pageStatus = getIntent().getStringExtra("pageStatus");
        driverNo = getIntent().getStringExtra("driverNo");
        mUserId = SystemUtils.getString(this, "userId");
        mCarUUID = SystemUtils.getString(this, "carUUID");
        mEndPointId = SystemUtils.getString(this, "driverPointId");
        // An empty seat value becomes 0. That keeps calcLocation from matching any station until
        // an all-orders response supplies the real count.
        String driverSeat = SystemUtils.getString(this, "driverSeat");
        if (!TextUtils.isEmpty(driverSeat)) {
            mNeedPeople = Integer.parseInt(driverSeat);
        } else {
            mNeedPeople = 0;
        }
        mIsMatchLayout = SystemUtils.getBoolean(this, "isMatchLayout");
        isGiveUpMatch = SystemUtils.getBoolean(this, "isGiveUpMatch");
        mDriverOrder = SystemUtils.getString(this, "driverOrder");
        initLv();
        initMap();
        if (!TextUtils.isEmpty(pageStatus)) {// 从主页面过来
            setTitleName("");
            // The all-orders poll starts here so trip state comes back from the server. The
            // journey and station fields are restored from storage, and the stop and finish
            // buttons stay hidden until change() decides which one applies.
            if (!mHandler.hasMessages(ALL)) {
                mHandler.sendEmptyMessageDelayed(ALL, TIME);
            }
            mIsFromMain = true;
            mIsJourneying = SystemUtils.getBoolean(this, "driverJourning");
            mCurrentId = SystemUtils.getString(this, "driverCurrentId");
            mCurrentStation = SystemUtils.getString(this, "driverCurrentStation");
            mProStation = SystemUtils.getString(this, "preStation");
            views.rl_stop_receive.setVisibility(View.GONE);
            views.tv_finish.setVisibility(View.GONE);
        } else {
            // A fresh start clears the stored journey flag, so no earlier trip is assumed.
            SystemUtils.saveBoolean(this, "driverJourning", false);
        }

        logUtil("mDriverOrder", mDriverOrder);
        // driverOrder is cleared when passengers are matched or when the driver stops taking
        // orders. If it is empty at start, "8001" is written.
        if (!TextUtils.isEmpty(mDriverOrder)) {
            // With driverOrder set, the stored previous station is restored, so calcLocation keeps
            // skipping that station.
            mProStation = SystemUtils.getString(this, "preStation");
        } else {
            SystemUtils.saveString(this, "driverOrder", "8001");
        }

        // The station list must arrive before any fix can match a station or the route can get its
        // end point.
        requestGetAllStationInfo();
    }

    /**
     * The adapter gets this activity as its listener, so row call and cancel taps arrive in
     * onCallClick and onCancelClick.
     */
    private void initLv() {
        mList = new ArrayList<>();
        mAdapter = new MatchPassAdapter(this, mList, R.layout.item_dri_wait_pass, this);
        views.lv_receive.setAdapter(mAdapter);
    }

    private void initMap() {
        // The MapView lifecycle is forwarded by hand here and in onResume, onPause,
        // onSaveInstanceState and onDestroy.
        views.map.onCreate(new Bundle());
        aMap = views.map.getMap();
        // activate moves the camera to the stored coordinates at zoom 18 with no tilt or bearing.
        // The listener it receives is not kept, so later camera moves come from addMarker.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                // 镜头移动到我的位置
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(mCurrentLatitude, mCurrentLongitude),
                                18, 0, 0)));
            }

            @Override
            public void deactivate() {
            }
        });
        // 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示启动显示定位蓝点
        // 设置为false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18));

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                // Clearing first removes the previous route and every car marker added by
                // addMarker since the last result, so markers pile up for at most one route
                // period.
                aMap.clear();
                // 1000 is the success code checked here. Any other code only clears
                // hasRouteSearch, after the map has already been cleared.
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first returned path is drawn. An empty path list leaves the
                            // map cleared without a toast.
                            DrivePath drivePath = result.getPaths()
                                    .get(0);
                            DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
                                    OrderReceiveActivity.this,
                                    aMap, drivePath,
                                    result.getStartPos(),
                                    result.getTargetPos(), null);
                            drivingRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
                            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                            // Removing before adding keeps this overlay from being drawn twice.
                            drivingRouteOverlay.removeFromMap();
                            drivingRouteOverlay.addToMap();
                            hasRouteSearch = true;
                            logUtil("hasRouteSearch", "true");
                        } else if (result != null && result.getPaths() == null) {
                            hasRouteSearch = false;
                            showToast("没有路线");
                        }

                    } else {
                        hasRouteSearch = false;
                        showToast("没有路线");
                    }
                } else {
                    hasRouteSearch = false;
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

            }
        });
        requestPermissions("android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Dispatches the taps bound in Views; tv_right is handled through the title bar's text.
     */
    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wait_passenger:
                requestStartJourney();
                break;
            case R.id.tv_agree_match:// 同意匹配
                logUtil("同意匹配", "取消匹配");
                // Tag 1 pairs with the start-matching label and tag 2 with the cancel-matching
                // label. agreeMatch, requestGetSingleInfo and requestStopMatch keep text and tag
                // in step.
                String tag = (String) views.tv_agree_match.getTag();
                if (TextUtils.equals(tag, "1")) {
                    agreeMatch();
                } else {
                    // Storing the current station as the previous one before cancelling keeps
                    // calcLocation from reopening the panel at this same station.
                    SystemUtils.saveString(this, "preStation", mProStation = mCurrentStation);
                    cancelMatch();
                }

                break;
            case R.id.tv_finish:
                finishJourney("1");
                break;
            case R.id.tv_stop_receive:
                // Clearing driverOrder before leaving means the next init finds it empty and
                // writes 8001 again.
                SystemUtils.saveString(this, "driverOrder", "");
                finish();
                break;
            case R.id.tv_right:
                // The text itself picks the action. requestGetSingleInfo sets the cancel-trip
                // label while passengers are waiting, and change(true) sets the end-trip label
                // during a trip.
                String title = tv_right.getText().toString().trim();
                if (TextUtils.equals(title, "取消行程")) {
                    cancelOrder(-1);

                } else {
                    // Ending from the title stops the all-orders poll first and uses type 2, which
                    // skips the end-station range check.
                    mHandler.removeMessages(ALL);
                    finishJourney("2");
                }
        }
    }

    @Override
    public void onCallClick(int position) {
        // The phone is kept in a field because the dial happens later in callPass, after the
        // permission step.
        phone = mList.get(position).getPhone();
        requestPermissions("android.permission.CALL_PHONE");
    }

    @Override
    public void onCancelClick(int position) {
        cancelOrder(position);
    }

    /**
     * Position -1 cancels every listed passenger: pagIds are comma-joined with no order numbers,
     * so a, b, c gives "a,b,c" and an empty list gives "". Any other position cancels that row by
     * its pagId and orderNo.
     */
    private void cancelOrder(int position) {
        if (position == -1) {
            StringBuffer userIdsSb = new StringBuffer();
            for (int i = 0; i < mList.size(); i++) {
                userIdsSb.append(mList.get(i).getPagId());
                if (i != mList.size() - 1) {
                    userIdsSb.append(",");
                }
            }
            cancelType = "2";
            requestCancelOrder(userIdsSb.toString(), "");
        } else {
            String orderNo = mList.get(position).getOrderNo();
            String pagId = mList.get(position).getPagId();
            cancelType = "1";
            requestCancelOrder(pagId, orderNo);
        }
    }

    /**
     * 判断到达司机终点范围
     */
    private void finishJourney(String type) {
        // Type 1 only proceeds inside the driver range of the end station. With range 200, a
        // distance of 150 m submits and 250 m shows the not-arrived toast. If the list is missing
        // or lacks the end id, nothing happens and no toast appears.
        if (TextUtils.equals(type, "1")) {
            if (mAllStationInfo != null && !mAllStationInfo.isEmpty()) {
                for (int i = 0; i < mAllStationInfo.size(); i++) {
                    QueryLocationBean.DataBean dataBean = mAllStationInfo.get(i);
                    String id = dataBean.getId() + "";
                    if (TextUtils.equals(mEndPointId, id)) { // 如果是同一个
                        double latitude = dataBean.getLatitude();
                        double longitude = dataBean.getLongitude();
                        float range = dataBean.getDriverRange();    // 获取当前站点的范围
                        LatLng latLng = new LatLng(latitude, longitude);    // 站点坐标
                        LatLng prepLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);    // 当前位置坐标
                        float distance = AMapUtils.calculateLineDistance(latLng, prepLatLng);
                        if (distance < range) {
                            requestFinishJourney(type); // 完成行程
                        } else {
                            showToast("还未到目的地范围，无法完成行程！");
                        }
                        break;
                    }
                }
            }
        } else {
            requestFinishJourney(type); // 完成行程
        }
    }

    /**
     * Straight-line distance in kilometres from the current position to the station with this id.
     * For example, 2500 m gives 2.5. It returns 0 when the list is missing or the id is absent.
     */
    public float getMill(String endPointId) {
        float distance = 0.0f;
        if (mAllStationInfo != null && !mAllStationInfo.isEmpty()) {
            for (int i = 0; i < mAllStationInfo.size(); i++) {
                QueryLocationBean.DataBean dataBean = mAllStationInfo.get(i);
                String id = dataBean.getId();
                if (TextUtils.equals(id, endPointId)) {
                    double latitude = dataBean.getLatitude();
                    double longitude = dataBean.getLongitude();
                    LatLng latLng = new LatLng(latitude, longitude);    // 站点坐标
                    LatLng prepLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);    // 当前位置坐标
                    distance = AMapUtils.calculateLineDistance(latLng, prepLatLng) / 1000;
                    break;
                }
            }
        }
        return distance;
    }

    /**
     * Clears the persisted match flag before asking the server to stop. The panel is only hidden
     * once requestStopMatch gets a confirming response.
     */
    private void cancelMatch() {
        saveMatchLayout(false);
        requestStopMatch();
    }

    /**
     * Persists the current station id and name because requestGetSingleInfo, requestGiveUpMatch,
     * requestStartJourney and requestCancelOrder read them from storage rather than from the
     * fields.
     */
    private void agreeMatch() {
        isGiveUpMatch = false;
        SystemUtils.saveBoolean(this, "isGiveUpMatch", false);
        SystemUtils.saveString(this, "driverCurrentId", mCurrentId);
        SystemUtils.saveString(this, "driverCurrentStation", mCurrentStation);
        this.views.tv_agree_match.setText("取消匹配");
        this.views.tv_agree_match.setTag("2");
        showAgreeMatchLayout();
        saveMatchLayout(true);
        requestStartMatch();
        // The passenger poll starts with an immediate request and then runs every TIME ms, unless
        // a chain is already queued.
        if (!mHandler.hasMessages(ORDER_POLL)) {
            requestGetSingleInfo();
            mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);
        }
    }

    /**
     * Counts come from storage, written by requestGetStationInfo, so the panel shows the last
     * known numbers. Missing values show as 0.
     */
    private void showAgreeMatchLayout() {
        hideRight();
        String passCount = SystemUtils.getString(this, "passCount");
        String carCount = SystemUtils.getString(this, "carCount");

        views.tv_agree_station_name.setText(mCurrentStation);

        String people = "共有 " + (TextUtils.isEmpty(passCount) ? "0" : passCount) + " 位乘客";
        String car = "前方共有 " + (TextUtils.isEmpty(carCount) ? "0" : carCount) + " 台车辆等待";
        SpannableString personSpannable = new SpannableString(people);
        SpannableString carSpannable = new SpannableString(car);

        // The span runs from index 2 to length minus 3, covering the count and the spaces around
        // it. With passCount 5 the text has 8 characters and the span covers indices 2 to 4, " 5
        // ". AbsoluteSizeSpan with a plain int is in pixels.
        personSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FD1D32")), 2, people.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        personSpannable.setSpan(new AbsoluteSizeSpan(65), 2, people.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        views.tv_wait_people.setText(personSpannable);

        // Same scheme with a 5-character prefix: with carCount 3 the text has 12 characters and
        // indices 4 to 6 hold " 3 ".
        carSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FD1D32")), 4, car.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        carSpannable.setSpan(new AbsoluteSizeSpan(65), 4, car.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        views.tv_waiting_car.setText(carSpannable);
    }

    /**
     * Keeps the field and the stored isMatchLayout key in step so a relaunch resumes the same
     * choice.
     */
    private void saveMatchLayout(boolean b) {
        mIsMatchLayout = b;
        SystemUtils.saveBoolean(this, "isMatchLayout", b);
    }

    @Override
    public void callPass() {
        SystemUtils.call(this, phone);
    }


    /**
     * Requests continuous high-accuracy fixes every 5000 ms, with mock locations rejected and a 30
     * s network timeout. Each fix arrives in onLocationChanged.
     */
    @Override
    protected void startLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        mLocationOption.setHttpTimeOut(30000);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix or a non-zero error code is ignored, leaving the old coordinates and screen
        // state in place.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                // 获取纬度
                mCurrentLatitude = amapLocation.getLatitude();
                // 获取经度
                mCurrentLongitude = amapLocation.getLongitude();
                amapLocation.getAccuracy();
                // Stations are tested in list order and the first whose driver range contains the
                // fix wins. For example, 120 m with range 150 selects that station, so overlapping
                // ranges resolve to the earlier entry.
                if (mAllStationInfo != null && !mAllStationInfo.isEmpty()) {
                    for (int i = 0; i < mAllStationInfo.size(); i++) {
                        QueryLocationBean.DataBean dataBean = mAllStationInfo.get(i);
                        double longitude = dataBean.getLongitude();
                        double latitude = dataBean.getLatitude();
                        float range = dataBean.getDriverRange();// 获取当前站点的范围
                        LatLng latLng = new LatLng(latitude, longitude);    // 站点坐标
                        LatLng prepLatLng = new LatLng(mCurrentLatitude, mCurrentLongitude);    // 当前位置坐标
                        float distance = AMapUtils.calculateLineDistance(latLng, prepLatLng);
                        if (distance < range) {
                            mCurrentId = dataBean.getId();
                            mCurrentStation = dataBean.getAdress();
                            calcLocation(true);
                            return;
                        }
                    }
                }
                // No station in range, or no list yet, counts as being outside every station.
                calcLocation(false);
            }
        }
    }

    /**
     * 计算位置
     */
    public void calcLocation(boolean isEnable) {
        // The in-range branch needs free seats and a station other than the driver's end station.
        // Standing at the end station is treated as being outside.
        if (isEnable && mNeedPeople > 0 && !TextUtils.equals(mEndPointId, mCurrentId)) {// 在可上车点范围内
            logUtil("mIsEnable", "--" + isEnable);
            // Normal path: the panel opens only at a station different from the previous one and
            // while neither panel is shown, so repeated fixes at the same station change nothing.
            if (!mIsFromMain) {
                logUtil("mIsFromMain", "--" + mIsFromMain);
                if (!TextUtils.equals(mProStation, mCurrentStation)) {
                    logUtil("mProStation", "--" + mProStation);
                    logUtil("mCurrentStation", "--" + mCurrentStation);
                    if (!views.ll_agree_match.isShown() && !views.ll_wait_pass.isShown()) {
                        setTitleName("等待匹配乘客");
                        views.ll_agree_match.setVisibility(View.VISIBLE);
                        if (!mHandler.hasMessages(STATIONINFO)) {
                            requestGetStationInfo(mCurrentId, mEndPointId, mCarUUID);
                            mHandler.sendEmptyMessageDelayed(STATIONINFO, TIME);
                        }
                        logUtil("mIsMatchLayout", "--" + mIsMatchLayout);
                        // A persisted match flag resumes matching at once. Otherwise only the
                        // counts are shown and the driver must tap.
                        if (mIsMatchLayout) {
                            agreeMatch();
                        } else {
                            showAgreeMatchLayout();
                        }
                        requestGetStationInfo(mCurrentId, mEndPointId, mCarUUID);

                    }
                }
            } else {
                // The resume path runs once after a main-screen launch. A stored match flag
                // reopens matching; otherwise the passenger poll resumes.
                mIsFromMain = false;
                if (mIsMatchLayout) {
                    if (!views.ll_agree_match.isShown()) {
                        setTitleName("等待匹配乘客");
                        views.ll_agree_match.setVisibility(View.VISIBLE);
                        if (!mHandler.hasMessages(STATIONINFO)) {
                            requestGetStationInfo(mCurrentId, mEndPointId, mCarUUID);
                            mHandler.sendEmptyMessageDelayed(STATIONINFO, TIME);
                        }
                        agreeMatch();
                    }
                } else {
                    if (!mHandler.hasMessages(ORDER_POLL)) {
                        requestGetSingleInfo();
                        mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);
                    }
                }
            }
        } else {
            // Outside range right after a main-screen launch, only the passenger poll is resumed.
            if (mIsFromMain) {
                mIsFromMain = false;
                if (!mHandler.hasMessages(ORDER_POLL)) {
                    requestGetSingleInfo();
                    mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);
                }
            } else {
                logUtil("calcLocation", "2222222");
                // On leaving range, active matching (tag 2) is cancelled on the server. An idle
                // panel is only hidden and its count poll stopped.
                if (views.ll_agree_match.isShown()) {
                    String tagStr = (String) views.tv_agree_match.getTag();
                    if (TextUtils.equals(tagStr, "2")) {
                        cancelMatch();
                    } else {
                        saveMatchLayout(false);
                        views.ll_agree_match.setVisibility(View.GONE);
                        mHandler.removeMessages(STATIONINFO);
                    }
                }
                // Leaving range while waiting for passengers sends one give-up request, guarded by
                // isGiveUpMatch.
                if (views.ll_wait_pass.isShown()) {
                    if (!isGiveUpMatch) {
                        isGiveUpMatch = true;
                        SystemUtils.saveBoolean(this, "isGiveUpMatch", true);
                        requestGiveUpMatch();
                    }
                }
            }
        }
        // Runs after every successful fix, whichever branch was taken.
        addMarker();
    }

    /**
     * 在地图上添加自定义标记
     */
    private void addMarker() {
        // 当前点
        LatLng latLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
        // Each fix adds a new marker. The route listener's clear removes them when the next route
        // result arrives.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.car_icon));
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
        // 镜头移动到我的位置
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(mCurrentLatitude, mCurrentLongitude),
                        18, 0, 0)));
        // 每次绘制完标记后都需要更新行程的起点和路线长短
        if (!mHandler.hasMessages(ROUTESEARCH)) {
            // Zero delay starts the route chain at once, and the chain then repeats every TIME ms
            // by itself. The guard keeps later fixes from starting a second chain.
            mHandler.sendEmptyMessageDelayed(ROUTESEARCH, 0);
        }
    }

    /**
     * The start point follows the latest fix. The LatLonPoint is created once and moved on each
     * search.
     */
    private void requestRoute() {
        if (mStartPoint == null) {
            mStartPoint = new LatLonPoint(mCurrentLatitude, mCurrentLongitude);
        }
        mStartPoint.setLatitude(mCurrentLatitude);
        mStartPoint.setLongitude(mCurrentLongitude);
        // mEndPoint is reused too and moved to the end coordinates on every search, so a search
        // made before the station list set them is corrected by the next one.
        if (mEndPoint == null) {
            mEndPoint = new LatLonPoint(mEndLatitude, mEndLongitude);
        }
        mEndPoint.setLatitude(mEndLatitude);
        mEndPoint.setLongitude(mEndLongitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);

        // Default driving strategy, with no waypoints or avoid areas. The result arrives in
        // onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, RouteSearch.DrivingDefault, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * With flag true, the in-trip layout appears only when neither the waiting nor the matching
     * panel is shown. With flag false, the receiving layout returns whenever the waiting panel is
     * hidden, whatever the matching panel shows.
     */
    public void change(boolean flag) {
        if (flag) {
            if (!views.ll_wait_pass.isShown()) {
                if (!views.ll_agree_match.isShown()) {
                    setTitleName("行程进行中");
                    setRightName("终止行程");
                    views.rl_stop_receive.setVisibility(View.GONE);
                    views.tv_finish.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!views.ll_wait_pass.isShown()) {
                setTitleName("接单中");
                hideRight();
                views.rl_stop_receive.setVisibility(View.VISIBLE);
                views.tv_finish.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置锁屏图案自动锁定
     */
    public void setLockPatternEnabled(boolean enabled) {
        // Writes a system-wide Settings.System key as 1 or 0, through the content resolver stored
        // in init.
        setBoolean("lock_pattern_autolock", enabled);
    }

    private void setBoolean(String systemSettingKey, boolean enabled) {
        Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        views.map.onPause();
        // The release pairs with the acquire in onResume, which builds a new lock on every resume.
        if (wakeLock != null) {
            wakeLock.release();// 释放唤醒锁
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        views.map.onSaveInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        views.map.onResume();
        // Every resume writes the lock-pattern setting off.
        setLockPatternEnabled(false);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 获取屏幕常亮的唤醒锁，释放后屏幕保持亮一段时间
        wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "----");
        // Acquired without a timeout, so the screen stays bright until onPause releases the lock.
        wakeLock.acquire();// 获取唤醒锁
    }

    /**
     * 获取全部站点
     */
    public void requestGetAllStationInfo() {
        // An empty address is sent and signed. A successful response replaces the whole station
        // list.
        HashMap<String, String> params = new HashMap<>();
        params.put("address", "");
        // The signature is computed over the listed keys and then added as appSign. Every request
        // below follows the same pattern with its own key list.
        String signString = MD5ChangeUtile.getSginString(new String[]{"address"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().queryLocation(params).enqueue(new Callback<QueryLocationBean>() {
            @Override
            public void onResponse(Call<QueryLocationBean> call, Response<QueryLocationBean> response) {
                QueryLocationBean body = response.body();
                if (body != null) {
                    if (body.getStatus() == 0) {
                        mAllStationInfo = body.getData();
                        if (!mAllStationInfo.isEmpty()) {
                            for (int i = 0; i < mAllStationInfo.size(); i++) {
                                QueryLocationBean.DataBean dataBean = mAllStationInfo.get(i);
                                logUtil("dataBean", dataBean.toString());
                                String id = dataBean.getId();
                                // The loop stops at the driver's end station, whose coordinates
                                // become the route end.
                                if (TextUtils.equals(mEndPointId, id)) {
                                    mEndLatitude = dataBean.getLatitude();
                                    mEndLongitude = dataBean.getLongitude();
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<QueryLocationBean> call, Throwable t) {
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求站点匹配的人数和车辆
     */
    public void requestGetStationInfo(String pointId, String endPointId, String carNo) {
        // Asks for passenger and car counts for this start and end pair. A success writes them to
        // storage and redraws through showAgreeMatchLayout, which reads them back. Failures keep
        // the old counts.
        HashMap<String, String> params = new HashMap<>();
        params.put("carNO", carNo);
        params.put("pointId", pointId);
        params.put("endPointId", endPointId);
        String signString = MD5ChangeUtile.getSginString(new String[]{"pointId", "carNO", "endPointId"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().driverMatch(params).enqueue(new Callback<MatchDataBean>() {
            @Override
            public void onResponse(Call<MatchDataBean> call, Response<MatchDataBean> response) {
                MatchDataBean body = response.body();
                if (body != null && body.getStatus() == 0 && body.getData() != null) {
                    SystemUtils.saveString(OrderReceiveActivity.this, "passCount", body.getData().getPassCount() + "");
                    SystemUtils.saveString(OrderReceiveActivity.this, "carCount", body.getData().getCarCount() + "");
                    showAgreeMatchLayout();
                }
            }

            @Override
            public void onFailure(Call<MatchDataBean> call, Throwable t) {

            }
        });
    }

    /**
     * 获取所有订单信息
     */
    public void requestGetAllInfo() {
        // The all-orders poll refreshes the seat count and trip state from the server. Failures
        // are ignored and the next run retries.
        HashMap<String, String> params = new HashMap<>();
        params.put("carUUID", mCarUUID);
        params.put("longitude", mCurrentLongitude + "");
        params.put("latitude", mCurrentLatitude + "");
        params.put("driverId", mUserId);
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverId", "carUUID", "latitude", "longitude"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().getAllOrder(params).enqueue(new Callback<AllOrderBean>() {
            @Override
            public void onResponse(Call<AllOrderBean> call, Response<AllOrderBean> response) {
                AllOrderBean body = response.body();
                if (body != null) {
                    AllOrderBean.DataBean data = body.getData();
                    if (body.getStatus() == 0 && data != null) {
                        // mPassList is rebuilt from scratch on each successful response.
                        mPassList.clear();
                        mNeedPeople = data.getSeatCount();
                        SystemUtils.saveString(OrderReceiveActivity.this, "driverSeat", mNeedPeople + "");
                        List<AllOrderBean.DataBean.PassListBean> passList = data.getPassList();
                        if (!passList.isEmpty()) {
                            if (!mMatchStatuSet.isEmpty()) {
                                mMatchStatuSet.clear();
                            }
                            if (!mTourStatuSet.isEmpty()) {
                                mTourStatuSet.clear();
                            }
                            for (int i = 0; i < passList.size(); i++) {
                                AllOrderBean.DataBean.PassListBean dataBean = passList.get(i);
                                logUtil("requestGetAllInfo-passListBean" + i, dataBean.toString());
                                String matchStatus = dataBean.getMatchStatus();
                                String tourStatus = dataBean.getTourStatus();
                                mMatchStatuSet.add(matchStatus);
                                mTourStatuSet.add(tourStatus);
                                if (TextUtils.equals(matchStatus, "2005")) { // 已删除匹配
                                    String orderNo = dataBean.getOrderNo();
                                    String pId = dataBean.getPointId() + "";
                                    requestDeleteCache(orderNo, pId, mCarUUID);
                                } else if (TextUtils.equals(matchStatus, "2002") && TextUtils.equals(tourStatus, "3002")) {
                                    mPassList.add(dataBean);
                                }
                            }
                            // The journey flag is true exactly when at least one such passenger
                            // exists. It is persisted for a relaunch and applied to the layout.
                            if (mPassList.isEmpty()) {
                                mIsJourneying = false;
                            } else {
                                mIsJourneying = true;
                            }
                            SystemUtils.saveBoolean(OrderReceiveActivity.this, "driverJourning", mIsJourneying);
                            change(mIsJourneying);
                        } else if (mIsJourneying) {
                            finish();
                        } else {
                            logUtil("requestGetAllInfo", "mIsJourneying is false");
                            change(mIsJourneying);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AllOrderBean> call, Throwable t) {
            }
        });
    }

    /**
     * 司机获取乘客信息列表
     */
    public void requestGetSingleInfo() {
        // The station id and name come from storage, saved by agreeMatch, so the poll keeps asking
        // about the station where matching began even after the driver moves.
        String currId = SystemUtils.getString(this, "driverCurrentId");
        String currStation = SystemUtils.getString(this, "driverCurrentStation");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("driverId", mUserId);
        params.put("carUUID", mCarUUID);
        params.put("pointId", currId);
        params.put("pointName", currStation);
        params.put("longitude", mCurrentLongitude + "");
        params.put("latitude", mCurrentLatitude + "");
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverId", "carUUID", "pointId", "pointName", "latitude", "longitude"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().getPassList(params).enqueue(new Callback<DriverReceBean>() {
            @Override
            public void onResponse(Call<DriverReceBean> call, Response<DriverReceBean> response) {
                DriverReceBean body = response.body();
                if (body != null && body.getStatus() == 0) {
                    DriverReceBean.DataBean data = body.getData();
                    logUtil("DriverReceBean", String.valueOf(data));
                    // Cleared on each successful response so the list shows only the latest server
                    // view.
                    if (!mList.isEmpty()) {
                        mList.clear();
                    }
                    if (data != null) {
                        List<DriverReceBean.DataBean.PassListBean> passList = data.getPassList();
                        if (!passList.isEmpty()) {
                            // The first response with passengers records this station as the
                            // previous one, so calcLocation will not reopen matching here later.
                            if (!views.ll_wait_pass.isShown()) {
                                mProStation = mCurrentStation;
                                SystemUtils.saveString(OrderReceiveActivity.this, "preStation", mProStation);
                            }
                            saveMatchLayout(false);
                            for (int i = 0; i < passList.size(); i++) {
                                DriverReceBean.DataBean.PassListBean dataBean = passList.get(i);
                                logUtil("passListBean" + i, dataBean.toString());
                                String matchStatus = dataBean.getMatchStatus();
                                // driverNo ends up holding the last entry's value.
                                // requestStartJourney and requestCancelOrder send it.
                                driverNo = dataBean.getDriverNo();
                                if (TextUtils.equals(matchStatus, "2005")) { // 已删除匹配
                                    String orderNo = dataBean.getOrderNo();
                                    requestDeleteCache(orderNo, mCurrentId, mCarUUID);
                                } else if (TextUtils.equals(matchStatus, "2002")) {
                                    mList.add(dataBean);
                                }
                            }
                            // With matched passengers, the count poll stops, the match button goes
                            // back to start and the all-orders poll begins.
                            if (!mList.isEmpty()) {
                                SystemUtils.saveString(OrderReceiveActivity.this, "driverOrder", "");
                                mHandler.removeMessages(STATIONINFO);
                                views.ll_agree_match.setVisibility(View.GONE);
                                views.tv_agree_match.setText("开始匹配");
                                views.tv_agree_match.setTag("1");
                                views.tv_station_name.setText(mCurrentStation);
                                if (!mHandler.hasMessages(ALL)) {
                                    mHandler.sendEmptyMessageDelayed(ALL, TIME);
                                }
                                // The first passenger's tour status sets the panel: 3000 gives
                                // waiting state 1, 3001 gives state 2, and 3002 hides the panel
                                // and stops this poll.
                                String tourStatus = mList.get(0).getTourStatus();
                                if (TextUtils.equals(tourStatus, "3000")) {
                                    setTitleName("乘客列表");
                                    setRightName("取消行程");
                                    views.ll_wait_pass.setVisibility(View.VISIBLE);
                                    mWaitingState = 1;
                                    views.tv_wait_passenger.setText("到达地点，等待乘客上车");
                                } else if (TextUtils.equals(tourStatus, "3001")) {
                                    setTitleName("乘客列表");
                                    setRightName("取消行程");
                                    views.ll_wait_pass.setVisibility(View.VISIBLE);
                                    mWaitingState = 2;
                                    views.tv_wait_passenger.setText("开始行程");
                                } else if (TextUtils.equals(tourStatus, "3002")) {
                                    views.ll_wait_pass.setVisibility(View.GONE);
                                    mHandler.removeMessages(ORDER_POLL);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // With no passengers, the pageStatus launch extra decides whether to
                            // reopen the waiting panel in state 1 or 2. Other values leave the
                            // panel as it is.
                            if (TextUtils.equals(pageStatus, "6001")) {
                                setTitleName("乘客列表");
                                setRightName("取消行程");
                                views.ll_wait_pass.setVisibility(View.VISIBLE);
                                views.tv_station_name.setText(mCurrentStation);
                                mWaitingState = 1;
                                views.tv_wait_passenger.setText("到达地点，等待乘客上车");
                            } else if (TextUtils.equals(pageStatus, "6002")) {
                                setTitleName("乘客列表");
                                setRightName("取消行程");
                                views.ll_wait_pass.setVisibility(View.VISIBLE);
                                views.tv_station_name.setText(mCurrentStation);
                                mWaitingState = 2;
                                views.tv_wait_passenger.setText("开始行程");
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverReceBean> call, Throwable t) {
            }
        });
    }


    /**
     * 司机开始匹配
     */
    public void requestStartMatch() {
        // seat carries mNeedPeople and canPool is always "true". Only a non-zero status is
        // reported, as a toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("driverId", mUserId);
        params.put("carUUID", mCarUUID);
        params.put("startPointId", mCurrentId);
        params.put("endPointId", mEndPointId);
        params.put("seat", mNeedPeople + "");
        params.put("canPool", "true");
        params.put("longitude", mCurrentLongitude + "");
        params.put("latitude", mCurrentLatitude + "");
        String signString = MD5ChangeUtile.getSginString(new String[]{"endPointId", "seat", "canPool", "longitude", "latitude", "driverId", "carUUID", "startPointId"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().startReceiving(params).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (body != null && body.getStatus() != 0) {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
            }
        });
    }

    /**
     * 停止匹配
     */
    public void requestStopMatch() {
        // The progress dialog is hidden in both callbacks.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("carUUID", mCarUUID);
        params.put("pointId", mCurrentId);
        String signString = MD5ChangeUtile.getSginString(new String[]{"carUUID", "pointId"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().driverStop(params).enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                hideProgressDialog();
                StringBean body = response.body();
                if (body != null && body.getStatus() == 0) {
                    String data = body.getData();
                    if (!TextUtils.isEmpty(data)) {
                        // Per its toast, 4000 means passengers are already matched. The list is
                        // refreshed instead of the panel being hidden.
                        if (TextUtils.equals(data, "4000")) {
                            Toast.makeText(OrderReceiveActivity.this, "你已经匹配到乘客，请稍等", Toast.LENGTH_SHORT).show();
                            requestGetSingleInfo();
                        }
                    } else {
                        // Empty data confirms the stop: the panel is hidden, the button returns to
                        // start and orders are refreshed. Other non-empty data changes nothing.
                        mHandler.removeMessages(STATIONINFO);
                        views.ll_agree_match.setVisibility(View.GONE);
                        views.tv_agree_match.setText("开始匹配");
                        views.tv_agree_match.setTag("1");
                        requestGetAllInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 放弃匹配
     */
    public void requestGiveUpMatch() {
        // Uses the stored station id from agreeMatch, not mCurrentId, which may already point
        // elsewhere.
        String currId = SystemUtils.getString(this, "driverCurrentId");
        HashMap<String, String> params = new HashMap<>();
        params.put("carUUID", mCarUUID);
        params.put("pointId", currId);
        String signString = MD5ChangeUtile.getSginString(new String[]{"carUUID", "pointId"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().giveupDriverOrder(params).enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                StringBean body = response.body();
                if (body != null && body.getStatus() != 0) {
                    showToast(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 司机接送乘客
     */
    public void requestStartJourney() {
        // type carries mWaitingState, and pointId comes from the station stored by agreeMatch.
        showProgressDialog();
        String currId = SystemUtils.getString(this, "driverCurrentId");
        HashMap<String, String> params = new HashMap<>();
        params.put("carUUID", mCarUUID);
        params.put("pointId", currId);
        params.put("driverNumber", driverNo);
        params.put("type", mWaitingState + "");
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverNumber", "type", "carUUID", "pointId"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().driverCommit(params).enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                hideProgressDialog();
                StringBean body = response.body();
                if (body != null) {
                    if (body.getStatus() == 0) {
                        // State 2 stops the passenger poll and hands over to the all-orders poll.
                        switch (mWaitingState) {
                            case 1:
                                mWaitingState = 2;
                                views.tv_wait_passenger.setText("开始行程");
                                break;
                            case 2:
                                views.ll_wait_pass.setVisibility(View.GONE);
                                mHandler.removeMessages(ORDER_POLL);
                                requestGetAllInfo();
                                mWaitingState = 1;
                                views.tv_wait_passenger.setText("到达地点，等待乘客上车");
                                break;
                        }
                    } else {
                        showToast(body.getMsg());
                        String data = body.getData();
                        if (!TextUtils.isEmpty(data)) {
                            // 4001, logged as all orders cancelled, closes the waiting panel,
                            // stops the passenger poll and returns state 2 to 1.
                            if (TextUtils.equals(data, "4001")) {
                                requestGetAllInfo();
                                logUtil("4001", "你的订单已全部取消");
                                views.ll_wait_pass.setVisibility(View.GONE);
                                mHandler.removeMessages(ORDER_POLL);
                                if (mWaitingState == 2) {
                                    views.tv_wait_passenger.setText("到达地点，等待乘客上车");
                                    mWaitingState = 1;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消行程
     */
    public void requestCancelOrder(String userIds, String orderNos) {
        // userIds and orderNos come from cancelOrder. cancelType is read from the field, not
        // passed in.
        showProgressDialog();
        String currId = SystemUtils.getString(this, "driverCurrentId");
        HashMap<String, String> params = new HashMap<>();
        params.put("carUUID", mCarUUID);
        params.put("pointId", currId);
        params.put("userIds", userIds);
        params.put("orderNos", orderNos);
        params.put("type", cancelType);
        params.put("driverNumber", driverNo);
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverNumber", "type", "orderNos", "userIds", "carUUID", "pointId"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().driverCancel(params).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean body = response.body();
                if (body != null && body.getStatus() == 0) {
                    // A whole-trip cancel ends the waiting phase. A single cancel refreshes the
                    // list, which may keep the panel open.
                    if (TextUtils.equals(cancelType, "2")) {
                        views.ll_wait_pass.setVisibility(View.GONE);
                        mHandler.removeMessages(ORDER_POLL);
                        requestGetAllInfo();
                    } else {
                        showToast(body.getMsg());
                        requestGetSingleInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 完成行程
     */
    public void requestFinishJourney(String type) {
        showProgressDialog();
        // orderMileage holds orderNo/km pairs joined by commas, with km from getMill for each
        // passenger's pointId. Orders A at 2.5 km and B at 0.8 km give "A/2.5,B/0.8", and an empty
        // mPassList gives "".
        StringBuffer mileageSb = new StringBuffer();
        for (int i = 0; i < mPassList.size(); i++) {
            String orderNo = mPassList.get(i).getOrderNo();
            float mill = getMill(mPassList.get(i).getPointId() + "");
            if (i != mPassList.size() - 1) { // 不在最后一个
                mileageSb.append(orderNo + "/");
                mileageSb.append(mill + ",");
            } else {
                mileageSb.append(orderNo + "/");
                mileageSb.append(mill);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("carUUID", mCarUUID);
        params.put("orderMileage", mileageSb.toString());
        params.put("type", type);
        String signString = MD5ChangeUtile.getSginString(new String[]{"orderMileage", "type", "carUUID"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().driverFinish(params).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean body = response.body();
                if (body != null && body.getStatus() == 0) {
                    // Only success shows the closing dialog. A non-zero status leaves the screen
                    // as it is.
                    showDialog();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求删除缓存
     */
    public void requestDeleteCache(String orderNo, String pointId, String carUUID) {
        SystemUtils.getString(this, "driverCurrentId");
        // A cleanup request for a deleted match whose result does not change the screen. Only
        // transport failures show a toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        params.put("pointId", pointId);
        params.put("carUUID", carUUID);
        String signString = MD5ChangeUtile.getSginString(new String[]{"orderNo", "pointId", "carUUID"}, params);
        params.put("appSign", signString);
        ServiceFactory.getService().deleteMatch(params).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (body != null) {
                    body.getStatus();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Toast.makeText(OrderReceiveActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ----------------------------------Dialog

    private void showDialog() {
        // Confirming closes this screen and opens MainActivity.
        final ShowDialogUtil dialogUtil = new ShowDialogUtil(this);
        dialogUtil.setContent("行程结束，请到行程列表评价");
        dialogUtil.setLayout(R.layout.layout_dialog_show2);
        dialogUtil.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
                finish();
                IntentUtil.StartIntent(OrderReceiveActivity.this, MainActivity.class);
            }
        });
        dialogUtil.show();
    }

    /**
     * All four chains run on the main thread through this Handler. Each case does its work and
     * queues its next run TIME ms later, so a chain lasts until removeMessages or onDestroy.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_POLL:
                    requestGetSingleInfo();
                    mHandler.sendEmptyMessageDelayed(ORDER_POLL, TIME);
                    break;
                case ALL:
                    requestGetAllInfo();
                    mHandler.sendEmptyMessageDelayed(ALL, TIME);
                    break;
                case STATIONINFO:
                    requestGetStationInfo(mCurrentId, mEndPointId, mCarUUID);
                    mHandler.sendEmptyMessageDelayed(STATIONINFO, TIME);
                    break;
                case ROUTESEARCH:
                    requestRoute();
                    mHandler.sendEmptyMessageDelayed(ROUTESEARCH, TIME);
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every code stops the polls so no new run starts once the screen is gone. The
        // location client exists only if startLocation ran.
        mHandler.removeMessages(STATIONINFO);
        mHandler.removeMessages(ORDER_POLL);
        mHandler.removeMessages(ALL);
        mHandler.removeMessages(ROUTESEARCH);
        views.map.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * The empty override ignores the back key, so the screen is left only through finish(): stop
     * receiving, the end dialog, or an emptied trip.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Fields are populated by the injection on views. The three InjectBinder fields deliver clicks
     * to onBtnClick.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_finish;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_stop_receive;
        TextView tv_wait_passenger;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_agree_match;
        RelativeLayout rl_stop_receive;
        ListView lv_receive;
        MapView map;
        LinearLayout ll_agree_match;
        LinearLayout ll_wait_pass;
        TextView tv_wait_people;
        TextView tv_waiting_car;
        TextView tv_station_name;
        TextView tv_agree_station_name;
    }
}

/*
 * Shows a passenger's pending ride on a map until a driver is matched, the trip ends or the
 * passenger gives up. init reads the pickup, order and user identifiers from stored settings,
 * sends a signed request through PassMatchPresenter and starts polling. Each poll result reaches
 * onSucess, whose match status switches the screen between the queue and timer panel and the
 * driver panel. Abandon, cancel, driver-cancel and trip-end requests go to the presenter, and its
 * reply lands in onCommitSuccess or onCommitFail, which use the mAbandoning, mDriverCancel and
 * mFinishing flags to re-poll, close the screen or open driver evaluation. Location updates reach
 * calcLocation, which recentres the map and redraws the markers.
 */
package com.bm.usecar.activity.passenger;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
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
import com.bm.usecar.bean.PollDriverBean;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 未匹配到司机 正在等待
 */
@InjectLayer(value = R.layout.activity_waiting_match, isFull = false, isTitle = false, parent = R.id.fl_content)
public class WaitingMatchActivity extends BaseFragmentActivity {
    private PassMatchPresenter mPresenter;
    @InjectAll
    protected Views views;
    /**
     * Default map centre, used by the location source's activate until calcLocation supplies a
     * real position.
     */
    protected double mCurrentLatitude = 39.908683;
    protected double mCurrentLongitude = 116.397507;
    private AMap aMap;
    private String mPointId, mOrderNo, mStaffId, mPointName, mPhone, mDriverId;
    private float mDriverLatitude;
    private float mDriverLongitude;
    /**
     * Set once the queue timer is started, so repeated 2001 polls do not start it again.
     */
    private boolean mIsStartCalc = false;
    /**
     * Last match status from a poll; addMarker and calcLocation both branch on it.
     */
    private String mMatchStatus;
    // 司机计价器状态
    private String tourStatus;
    /**
     * Queue position shown by setTime, refreshed by waitingMatch on each 2001 poll.
     */
    private int mOrderCount = 0;
    private PopupWindow mWindow;
    // 是否正在放弃本次匹配或取消订单
    private boolean mAbandoning = false;
    // 判断司机取消订单
    private boolean mDriverCancel = false;
    // 判断订单是否完成
    private boolean mFinishing = false;
    /**
     * Becomes true on the first enabled location callback; only after that can a disabled callback
     * trigger an automatic abandon.
     */
    private boolean mIsMatching = false;
    /**
     * Starts from the intent extra and is replaced by every poll, so later abandon, delete and
     * poll requests carry the latest value.
     */
    private String mCarUUID = "";
    private boolean isFirst = false;
    private PowerManager.WakeLock wakeLock;
    // 1代表放弃本次匹配 2代表取消订单
    private String type;
    private ContentResolver mContentResolver;


    @Override
    public void init() {
        super.init();
        setTitleName("等待匹配车辆");
        hideLeft();
        //不锁屏设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContentResolver = getContentResolver();

        mPresenter = new PassMatchPresenter(this);
        mCarUUID = getIntent().getStringExtra("carUUID");
        mPointId = SystemUtils.getString(this, "startId");
        mPointName = SystemUtils.getString(this, "startStation");
        mOrderNo = SystemUtils.getString(this, "passOrderNo");
        mStaffId = SystemUtils.getString(WaitingMatchActivity.this, "userId");
        initMap();

        // Built only after the fields above are read, because getMap copies them into the request
        // and signs them.
        Map<String, String> map = getMap();
        mPresenter.getData(map);
        mPresenter.startPoll();
    }

    // 初始化地图
    private void initMap() {
        views.map.onCreate(new Bundle());// 初始化地图控件
        aMap = views.map.getMap();
        // Instead of feeding fixes to the listener, activate just moves the camera to the stored
        // coordinates at zoom 18 with no tilt or bearing.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                // 定位
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mCurrentLatitude, mCurrentLongitude), 18, 0, 0)));
            }

            @Override
            public void deactivate() {

            }

        });
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置地图放大 设为18级
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18));
        requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    /**
     * 点击事件
     */
    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            // The title bar's right text, labelled "取消订单" by matchSuccess, cancels the order (type
            // 2) rather than only leaving the queue.
            case R.id.tv_right:
                type = "2";
                abandonWait();
                break;
            case R.id.abandon_waiting:
                // 点击放弃本次匹配
                type = "1";
                abandonWait();
                break;
            case R.id.call_driver:
                // The call itself is placed by callPass, which dials the driver phone saved by
                // matchSuccess.
                requestPermissions(Manifest.permission.CALL_PHONE);
                break;
            case R.id.ib_right:
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView abandon_waiting;
        MapView map;
        TextView waiting_time;
        TextView waiting_num;
        RoundImageView driver_icon;
        TextView driver_name;
        TextView car_id;
        TextView car_info;
        ImageButton call_driver;
        LinearLayout driver_ll;
        LinearLayout wait_match_layout;
    }

    private void showPopupWindow() {
        // A new popup is built on every tap; the background drawable set below lets outside
        // touches dismiss it.
        mWindow = new PopupWindow(this);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);

        View inflate = View.inflate(this, R.layout.layout_waiting_dri, null);
        TextView cancleOrder = (TextView) inflate.findViewById(R.id.textView);

        mWindow.setContentView(inflate);

        mWindow.setBackgroundDrawable(new BitmapDrawable());

        mWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.showAsDropDown(ib_right);
        cancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the cancel request so the progress dialog is not
                // covered.
                mWindow.dismiss();
                type = "2";
                abandonWait();
            }
        });
    }

    /**
     * 拨打电话
     */
    @Override
    protected void callPass() {
        SystemUtils.call(this, mPhone);
    }

    /**
     * 重写定位
     */
    @Override
    protected void startLocation() {
        super.startLocation();
        mPresenter.startLocation();
    }

    /**
     * Called with each location result: if location turned unavailable after matching began while
     * still queued (2001), the passenger automatically abandons the match and the timer stops. The
     * map then follows the new position either way.
     */
    public void calcLocation(boolean isEnable, String address, String startId, final double lati, final double longi) {
        //判断 是否可以直接取消订单
        if (!isEnable) {
            if (mIsMatching) {
                //仍在等待匹配时放弃本次匹配
                if (TextUtils.equals(mMatchStatus, "2001")) {
                    type = "1";
                    abandonWait();
                    stopCalcTime();
                }
            }
        } else {
            mIsMatching = true;
        }
        mCurrentLatitude = lati;
        mCurrentLongitude = longi;
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lati, longi), 18, 0, 0)));
        addMarker();
    }

    /**
     * 绘制标记
     */

    private void addMarker() {
        // Clearing first means each call redraws both markers instead of stacking copies.
        aMap.clear();
        if (TextUtils.equals(mMatchStatus, "2002")) {
            // 取较小值作纬度、较大值作经度
            LatLng latLng = new LatLng(mDriverLongitude < mDriverLatitude ? mDriverLongitude : mDriverLatitude, mDriverLongitude > mDriverLatitude ? mDriverLongitude : mDriverLatitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_icon));
            aMap.addMarker(markerOption);
        }
        // The passenger's own marker is omitted while the trip is in progress (3002).
        if (!TextUtils.equals(tourStatus, "3002")) {
            LatLng latLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_marker));
            aMap.addMarker(markerOption);
        }
    }

    private void showDriver(PollDriverBean.DataBean data) {
        // 这里把匹配到司机的界面填充上
        views.wait_match_layout.setVisibility(View.GONE);
        views.driver_ll.setVisibility(View.VISIBLE);
        // The photo path from the poll is appended to the image base URL; a load failure shows
        // icon_bg instead.
        Picasso.with(this)
                .load("https://images.example/img" + data.getPhoto())
                .fit()
                .error(R.mipmap.icon_bg)
                .into(views.driver_icon);
        views.driver_name.setText(data.getName());
        views.car_id.setText(data.getCarNum());
        // Shown as colour, one space, then brand.
        String carInfo = data.getColor() + " " + data.getBrand();
        views.car_info.setText(carInfo);
    }

    private void waitingMatch(PollDriverBean.DataBean data) {
        // 这里是撮合没有发生时候的初始化页面
        views.wait_match_layout.setVisibility(View.VISIBLE);
        views.driver_ll.setVisibility(View.GONE);
        setTitleName("等待匹配车辆");
        hideRight();
        mOrderCount = data.getOrderCount();
        // The timer is started only on the first 2001 poll; its ticks come back through setTime.
        if (!mIsStartCalc) {
            mPresenter.startCalcTime();
            mIsStartCalc = true;
        }
    }

    public void setTime(String time) {
        // The prefix "您前方还有" is 5 characters and the suffix "位乘客" 3, so the span from 5 to
        // length-3 colours just the count: with 12, the text has length 10 and indices 5 to 7
        // cover "12".
        String num = "您前方还有" + mOrderCount + "位乘客";
        // 创建富文本
        SpannableString spanStr = new SpannableString(num);
        SpannableString str = new SpannableString(time);
        // 修改颜色
        int length;
        length = num.length() - 3;
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FD1D32")), 5, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        views.waiting_num.setText(spanStr);
        // The first three characters of the time text keep the default colour; the rest is red.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FD1D32")), 3, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        views.waiting_time.setText(str);
    }

    public void setLockPatternEnabled(boolean enabled) {
        setBoolean(Settings.System.LOCK_PATTERN_ENABLED, enabled);
    }

    private void setBoolean(String systemSettingKey,
                            boolean enabled) {
        // Stored as 1 for true and 0 for false in the system settings table.
        Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        views.map.onPause();
        // Releases the wake lock taken in onResume, so the screen lock is held only while this
        // screen is in front.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        views.map.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        views.map.onResume();
        setLockPatternEnabled(false);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the display fully lit while waiting; ON_AFTER_RELEASE keeps it on
        // briefly after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE, "----");
        wakeLock.acquire();
    }

    // 重写返回键 禁止返回键退出当前页面
    @Override
    public void onBackPressed() {
    }

    /*
     * 请求参数
     */
    private Map<String, String> getMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pointId", mPointId);
        map.put("staffId", mStaffId);
        map.put("pointName", mPointName);
        map.put("orderNo", mOrderNo);
        // 首次carUUID可能为空
        if (!TextUtils.isEmpty(mCarUUID)) {
            map.put("carUUID", mCarUUID);
        } else {
            map.put("carUUID", "");
        }
        // The keys are listed in a fixed order for the signature, so carUUID is always added, as
        // an empty string when missing, to keep that key present.
        String appSgin = MD5ChangeUtile.getSginString(new String[]{"carUUID", "orderNo", "pointName", "staffId", "pointId"}, map);
        map.put("appSign", appSgin);
        return map;
    }

    private void abandonWait() {
        // Ignores repeat taps while a request is pending; onCommitSuccess and onCommitFail clear
        // the flag.
        if (mAbandoning) return;
        showProgressDialog();
        // type must be set before this call: 1 leaves the current match, 2 cancels the order.
        mPresenter.abandon(mPointId, type, mCarUUID, mOrderNo);
        mAbandoning = true;
    }

    private void deleteMesg() {
        // Its reply goes to onCommitSuccess, where mDriverCancel or mFinishing decides what
        // happens next.
        mPresenter.deleteMesg(mOrderNo, mPointId, mCarUUID);
    }

    // 停止计时
    private void stopCalcTime() {
        mPresenter.stopCalc();
    }

    public void onSucess(PollDriverBean response) {
        PollDriverBean.DataBean data = response.getData();
        // Saved before the status switch so any request made from the branches below uses this
        // poll's value.
        mCarUUID = data.getCarUUID();

        mMatchStatus = data.getMatchStatus();
        // 根据不同的状态加载不同的界面
        switch (mMatchStatus) {
            case "2001":
                // 等待中 显示的是等待匹配 以及顺位时间
                waitingMatch(data);
                break;
            case "2002":
                // 匹配成功 显示司机信息
                matchSuccess(data);
                break;
            case "2004":
                // 订单被司机取消
                Toast.makeText(this, "该订单已被司机取消，请重新下单", Toast.LENGTH_SHORT).show();
                deleteMesg();
                // The flag makes onCommitSuccess close the screen once the delete request returns.
                mDriverCancel = true;
                break;

            case "2005":
            case "2006":
            case "2007":
                // 行程结束
                deleteMesg();
                // The flag makes onCommitSuccess close this screen and open driver evaluation, or
                // onCommitFail show a retry message.
                mFinishing = true;
                break;
            default:
                break;
        }
    }

    public void onCommitSuccess(Object currentStatus) {
        hideProgressDialog();
        if (mAbandoning) {
            if (currentStatus != null) {
                // The reply is expected as a numeric string: 5000 shows a notice and polls again
                // at once, 5001 opens driver evaluation, any other value only clears the flag.
                int status = Integer.parseInt((String) currentStatus);
                if (status == 5000) {
                    Toast.makeText(WaitingMatchActivity.this, "你已经匹配到司机，请稍等", Toast.LENGTH_SHORT).show();
                    mPresenter.getData(getMap());
                } else if (status == 5001) {
                    logUtil("currentStatus", "" + status);
                    startEvaDri();
                }
            } else {
                // A null reply closes the screen and stops both the poll and the queue timer.
                finish();
                mPresenter.stopPoll();
                stopCalcTime();
            }
            mAbandoning = false;
        }
        // Checked after the abandon branch, so one reply can act on more than one pending flag.
        if (mDriverCancel) {
            finish();
            mDriverCancel = false;
        }
        if (mFinishing) {
            mFinishing = false;
            finish();
            logUtil("mFinishing", "" + mFinishing);
            // Evaluation is started after finish so this screen is not kept in the back stack.
            startEvaDri();
        }
    }

    public void onCommitFail() {
        hideProgressDialog();
        // Clearing the flag lets the passenger tap abandon or cancel again.
        if (mAbandoning) {
            mAbandoning = false;
            Toast.makeText(this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
        }
        if (mFinishing) {
            mFinishing = false;
            Toast.makeText(this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void matchSuccess(PollDriverBean.DataBean data) {
        mDriverLatitude = data.getLatitude();
        mDriverLongitude = data.getLongitude();
        mPhone = data.getPhone();
        mDriverId = data.getDriverId();
        // The passenger is no longer queued, so the queue timer stops.
        stopCalcTime();

        // Offered for each tour status; the in-progress case below hides it again and shows the
        // dots button, which opens the popup.
        setRightName("取消订单");
        tourStatus = data.getTourStatus();
        // 接单之后，需要根据不同的状态显示不同的界面
        switch (tourStatus) {
            case "3000":
                // 等待到达
                setTitleName("等待司机到达");
                break;
            case "3001":
                // 等待上车
                setTitleName("等待上车");
                break;
            case "3002":
                // 行程进行中，不允许取消订单
                setTitleName("行程进行中");
                hideRight();
                setIbRightImg(R.mipmap.dots);
                break;
            default:
                break;
        }
        // Called after the switch so the driver panel appears for any tour status, including ones
        // not listed.
        showDriver(data);
    }

    private void startEvaDri() {
        Intent intent = new Intent(this, EvaluateDriverActivity.class);
        intent.putExtra("driverId", mDriverId);
        intent.putExtra("orderNo", mOrderNo);
        // Sends type 1 to the evaluation screen along with the driver and order identifiers.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view needs its own destroy call, and the presenter is released afterwards.
        views.map.onDestroy();
        mPresenter.onDestory();
    }
}

/*
 * Passenger screen for booking a seat on a fixed route between two stations. It restores the last
 * start, destination and seat count from SystemUtils storage, shows the user's position on an AMap
 * map, and submits the booking. Location runs through PassFixedPresenter, which getData creates
 * with this fragment: after the coarse-location permission check, startLocation is delegated to
 * it, and calcLocation receives the position, the start station id and whether submitting is
 * allowed. Station names change through LocationSelectActivity, whose picks arrive as RxBus
 * messages in receiveMessage, or through the swap button. configRiding validates and locks, getMap
 * builds and stores the parameters, and onCommitSuccess or onCommitFail unlocks.
 */
package com.bm.usecar.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bm.usecar.R;
import com.bm.usecar.activity.driver.LocationSelectActivity;
import com.bm.usecar.activity.passenger.WaitingMatchActivity;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.util.ButtonUtil;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PeopleDialogUtil;
import com.bm.usecar.util.SystemUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PassFixedFramgent extends AppBaseFragment implements View.OnClickListener {
    private static final String TAG = "PassFixedFramgent";
    public MapView mMapView;
    /**
     * Starting coordinates for the location source's camera, used until calcLocation supplies a
     * fix.
     */
    protected double mCurrentLatitude = 39.908683;
    protected double mCurrentLongitude = 116.397507;


    private static final int REQUEST_CODE_LOCATION = 100;

    private String mStartStation;
    /**
     * Initial ids are overwritten in getLayout by the stored values; after that, calcLocation sets
     * mStartId and getMap sets mFinishId from the destination name.
     */
    private String mStartId = "5";

    private String mFinishStation;
    public TextView mStart;
    public TextView mFinish;
    private TextView mPeople;
    private TextView mConfig;
    private View mContentView;
    private AMap aMap;
    private double mCurrentStationLa;
    private double mCurrentstationLo;
    private PassFixedPresenter mPresenter;
    private ImageButton mChange;
    private String mFinishId = "2";
    /**
     * True from the moment configRiding sends a request until onCommitSuccess or onCommitFail, so
     * repeated taps cannot submit twice.
     */
    private boolean mIsUp = false;
    /**
     * Only the first calcLocation moves the camera; later fixes just redraw the marker, leaving
     * any panning by the user in place.
     */
    private boolean isFirst = true;

    @Override
    public View getLayout() {
        mContentView = View.inflate(mActivity, R.layout.layout_passenger_fixed_riding, null);
        mMapView = (MapView) mContentView.findViewById(R.id.map);
        mStart = (TextView) mContentView.findViewById(R.id.tv_start);
        mFinish = (TextView) mContentView.findViewById(R.id.tv_end);
        mPeople = (TextView) mContentView.findViewById(R.id.tv_people_number);
        mChange = (ImageButton) mContentView.findViewById(R.id.start_dest_change);
        mConfig = (TextView) mContentView.findViewById(R.id.config_riding);
        mChange.setOnClickListener(this);
        mConfig.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mPeople.setOnClickListener(this);


        // Restores the values getMap saved on the last submission attempt, so the form reopens
        // with the previous route and seat count.
        mStartStation = SystemUtils.getString(mActivity, "startStation");
        mStartId = SystemUtils.getString(mActivity, "startId");
        mFinishStation = SystemUtils.getString(mActivity, "finishStation");

        mFinishId = SystemUtils.getString(mActivity, "finishId");
        String seat = SystemUtils.getString(mActivity, "seat");
        mPeople.setText(seat);


        mStart.setText(mStartStation);
        mFinish.setText(mFinishStation);
        return mContentView;
    }

    @Override
    protected void getData() {
        // Subscribes receiveMessage to RxBus so station picks can come back; unBingRxBus in
        // onDestroy ends the subscription.
        bingRxBus(setOnNext());
        mPresenter = new PassFixedPresenter(mActivity, this);
        mPresenter.getData(null);
        //判断权限
        judgePermission();
    }

    @Override
    public void initMap(Bundle savedInstanceState) {
        super.initMap(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        // The map is fetched once and reused on later calls.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }


        // The listener given to activate is not stored, so no positions are pushed to the map's
        // own location layer. The user's position is drawn by addMarker, and this source only
        // recentres the camera on the last known coordinates at zoom 18 with no tilt or rotation.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                // 设置屏幕移动
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mCurrentLatitude, mCurrentLongitude), 18, 0, 0));
                aMap.animateCamera(cu);
            }

            @Override
            public void deactivate() {

            }
        });

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);

        // Enabling my-location activates the source above, and the location button activates it
        // again, each time recentring on the stored coordinates.
        aMap.setMyLocationEnabled(true);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * 判断权限
     */
    private void judgePermission() {
        // Runtime permissions exist from API 23; older versions grant location at install, so
        // location starts directly. Only coarse location is asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean coarse_location = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!coarse_location) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        mPresenter.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or a cancelled one with empty grantResults, leaves location unstarted.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.tv_people_number):
                showPeopleDialog();
                break;
            case (R.id.tv_start):// 选择起点地址
                selectLocation("start");
                break;
            case (R.id.tv_end):// 选择目的地
                selectLocation("dest");
                break;
            case R.id.start_dest_change://起点终点切换
                changestation();
                break;
            case R.id.config_riding://预约拼车

                // configRiding runs only when isFastClick returns true; mIsUp inside it is a
                // second guard for the time a request is in flight.
                if (ButtonUtil.isFastClick()) {
                    configRiding();
                }else {
                    showToast("点击过于频繁");
                }

                break;
        }
    }

    /**
     * 显示对话框
     */
    private void showPeopleDialog() {
        // The chosen value becomes mPeople's text, which configRiding checks and getMap sends as
        // seat.
        PeopleDialogUtil dialogUtil = new PeopleDialogUtil(mActivity, 4);
        dialogUtil.show();
        dialogUtil.setDialogListener(new PeopleDialogUtil.DialogListener() {
            @Override
            public void onSave(String people) {
                mPeople.setText(people);
            }
        });

    }

    /**
     * 选择地址
     */
    private void selectLocation(String state) {
        Intent intent = new Intent(mActivity, LocationSelectActivity.class);
        // The state tag "start" or "dest" and the "from" tag equal the values receiveMessage
        // matches against getFrom and getTo.
        intent.putExtra("state", state);
        intent.putExtra("from", "PassFixedFramgent");
        mActivity.startActivity(intent);
    }

    /**
     * 切换起点终点
     */
    private void changestation() {
        // Only the names are swapped: mStartId still names the old start, and the destination id
        // is derived again from the name in getMap. Submitting stays off until calcLocation next
        // passes isEnable true.
        mStartStation = mStart.getText().toString().trim();
        mFinishStation = mFinish.getText().toString().trim();
        mFinish.setText(mStartStation);
        mStart.setText(mFinishStation);
        mConfig.setEnabled(false);
    }

    /**
     * Stores the new position and start id and sets the submit button from isEnable. aMap must
     * already exist, so initMap has to run before the first call.
     */
    public void calcLocation(boolean isEnable, String startId, double currentLatitude,
                             double currentLongitude, double currentStationLa, double currentstationLo) {
        this.mCurrentLatitude = currentLatitude;
        this.mCurrentLongitude = currentLongitude;
        this.mCurrentStationLa = currentStationLa;
        this.mCurrentstationLo = currentstationLo;
        mConfig.setEnabled(isEnable);
        this.mStartId = startId;
        if (isFirst) {
            isFirst = false;
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mCurrentLatitude, mCurrentLongitude), 18, 0, 0));
            aMap.animateCamera(cu);
        }
        LogUtil.showLog("定位" + currentLatitude);
        addMarker();
    }

    private void addMarker() {
        // clear removes every overlay, so exactly one position marker exists after each call.
        aMap.clear();
        LatLng latLng = new LatLng(mCurrentLatitude, mCurrentLongitude);
        MarkerOptions options = new MarkerOptions();
        // 显示的位置
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_marker));
        // 显示的内容
        aMap.addMarker(options);

    }

    /**
     * The AMap MapView needs the host's onPause, onResume, onSaveInstanceState and onDestroy
     * forwarded to it to manage its rendering and state.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

    }


    @Override
    public void receiveMessage(Object object) {
        super.receiveMessage(object);
        // Every object delivered here is cast to RxBusMessage; only messages addressed to
        // "PassFixedFramgent" are used, and their content is cast to a location bean.
        RxBusMessage message = (RxBusMessage) object;
        if (TextUtils.equals(message.getTo(), "PassFixedFramgent")) {
            if (TextUtils.equals(message.getFrom(), "dest")) {
                QueryLocationBean.DataBean dataBean = (QueryLocationBean.DataBean) message.getContent();
                // Only the destination name is kept; getMap looks up its id from this name with
                // mPresenter.findFinishId.
                mFinishStation = dataBean.getAdress();
                mFinish.setText(mFinishStation);
            }
        }
        if (TextUtils.equals(message.getTo(), "PassFixedFramgent")) {
            if (TextUtils.equals(message.getFrom(), "start")) {
                QueryLocationBean.DataBean dataBean = (QueryLocationBean.DataBean) message.getContent();
                mStartStation = dataBean.getAdress();
                mStart.setText(mStartStation);
                // As with a swap, the next calcLocation gives the id of the new start, or keeps
                // the submit button disabled.
                mConfig.setEnabled(false);
            }
        }
    }

    /**
     * 拼车配置确认
     */
    private void configRiding() {
        // Checks run in the order start, destination, same station, seat, and each returns with a
        // toast; e.g. start and destination both "A" stop at the third check and send nothing.
        String seat = mPeople.getText().toString().trim();//座位数
        mStartStation = mStart.getText().toString().trim();
        mFinishStation = mFinish.getText().toString().trim();

        if (TextUtils.isEmpty(mStartStation)) {
            Toast.makeText(mActivity, "请选择始发地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mFinishStation)) {
            Toast.makeText(mActivity, "请选择目的地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.equals(mStartStation, mFinishStation)) {
            showToast("起点和终点不能相同");
            return;
        }

        if (TextUtils.isEmpty(seat)) {
            Toast.makeText(mActivity, "请选择乘坐人数", Toast.LENGTH_SHORT).show();
            return;
        }
        //如果已经正在上传
        if (mIsUp) return;

        // The lock and the disabled button are undone only by onCommitSuccess or onCommitFail.
        mIsUp = true;
        mConfig.setEnabled(false);
        showProgressDialog();

        HashMap<String, String> params = getMap(); // 获取参数
        mPresenter.updata(params);
    }

    /**
     * 获取参数
     */
    @NonNull
    private HashMap<String, String> getMap() {
        // LinkedHashMap keeps the insertion order pagId, startPointId, endPointId, seat,
        // startName, endName, appSign; keys names the same six in reverse order, and appSign is
        // computed from them before it is added.
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("pagId", SystemUtils.getString(mActivity, "userId")); // 用户id
        mFinishId = mPresenter.findFinishId(mFinishStation);
        // Concatenating with "" turns a null id into the text "null".
        params.put("startPointId", "" + mStartId);// 始发地id
        params.put("endPointId", "" + mFinishId); // 目的地id
        // The untrimmed text is sent and stored as seat.
        String seat = mPeople.getText().toString();
        params.put("seat", seat);
        params.put("startName", mStartStation);
        params.put("endName", mFinishStation);
        String[] keys = new String[]{"endName", "startName", "seat", "endPointId", "startPointId", "pagId"};
        String appSign = MD5ChangeUtile.getSginString(keys, params);
        params.put("appSign", appSign);

        // 存起点，终点，座位
        SystemUtils.saveString(mActivity, "startStation", mStartStation);
        SystemUtils.saveString(mActivity, "startId", mStartId);
        SystemUtils.saveString(mActivity, "finishStation", mFinishStation);
        SystemUtils.saveString(mActivity, "finishId", mFinishId);
        SystemUtils.saveString(mActivity, "seat", seat);
        return params;
    }

    /**
     * Clears the submission lock, opens the matching screen and re-enables the button; the start
     * id and name are stored again, as at submission.
     */
    public void onCommitSuccess() {
        mIsUp = false;
        hideProgressDialog();
        Intent intent = new Intent(mActivity, WaitingMatchActivity.class);
        SystemUtils.saveString(mActivity, "startId", mStartId);
        SystemUtils.saveString(mActivity, "startStation", mStartStation);

        mActivity.startActivity(intent);
        mConfig.setEnabled(true);
    }

    /**
     * Clears the lock and re-enables the button so the user can resubmit; the form keeps its
     * values.
     */
    public void onCommitFail() {
        mIsUp = false;
        hideProgressDialog();
        mConfig.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map, the presenter and the RxBus subscription taken in getData.
        mMapView.onDestroy();
        mPresenter.onDestory();
        unBingRxBus();
    }

    /**
     * Returns the displayed start name untrimmed, which can differ from mStartStation, e.g. after
     * a swap mStartStation holds the old start.
     */
    public String getStart() {
        return mStart.getText().toString();
    }

}

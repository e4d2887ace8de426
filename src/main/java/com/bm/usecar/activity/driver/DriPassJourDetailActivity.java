/*
 * Shows the passengers on one trip, named by the "driverNumber" extra, and runs the trip's
 * actions: cancel one passenger or the whole trip, call a passenger, add passengers, and start the
 * trip. onResume reloads mList from queryDriverTourDetail. getOrders joins that list's order
 * numbers for the start and whole-trip-cancel requests. startLocation keeps the location client
 * running until the first successful fix is stored in mLatitude and mLongitude, which requestStart
 * sends. isAllCancel is set before each cancel request and decides whether a successful cancel
 * closes the screen or reloads the list. requestSeat stores the free seat count in seat and opens
 * the add-passenger dialog only when that count is non-zero.
 */
package com.bm.usecar.activity.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.adapter.DriPassJourneyAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.DriverTourDetailBean;
import com.bm.usecar.bean.IntBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_dri_pass_journey, isTitle = false, isFull = false)
public class DriPassJourDetailActivity extends BaseFragmentActivity implements View.OnClickListener, DriPassJourneyAdapter.OnOrderClickListener, AMapLocationListener {
    @InjectAll
    protected Views u;
    private DriPassJourneyAdapter mAdapter;
    private ArrayList<DriverTourDetailBean.Data> mList;
    private String driverNumber;
    /**
     * Stays 0 until requestSeat succeeds. It is then forwarded to JourneyInviteActivity from the
     * dialog.
     */
    private int seat;//可搭载人数
    //client
    private AMapLocationClient mLocationClient;
    /**
     * mLongitude and mLatitude stay null until onLocationChanged gets a fix with error code 0.
     * After that they keep the first fix, because the client is stopped.
     */
    private String mLongitude;
    private String mLatitude;
    /**
     * Rebuilt by each showMoreDialog call and dismissed in onClick before either option is
     * handled.
     */
    private AlertDialog mDialog;
    /**
     * True when the next successful cancel should close the screen. tv_right sets it; getPosition
     * sets it again for each single-passenger cancel.
     */
    private boolean isAllCancel;

    @Override
    public void init() {
        super.init();
        setTitleName("行程详情");
        setRightName("取消行程");
        driverNumber = getIntent().getStringExtra("driverNumber");
        logUtil("行程详情driverNumber", driverNumber);
        initListView();
        // Requests coarse location; startLocation is the override that creates and starts the
        // location client.
        requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initListView() {
        mList = new ArrayList<>();
        mAdapter = new DriPassJourneyAdapter(this, mList, R.layout.item_passenger_info);
        mAdapter.setListener(this);
        u.pass_journey_lv.setAdapter(mAdapter);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            //更多乘客
            case R.id.more_pass:
                requestSeat();
                break;
            //开始行程
            case R.id.start_journey:
                // Sends every order number in mList as last loaded, along with the stored
                // coordinates.
                requestStart(getOrders());
                break;
            case R.id.tv_right:
                //取消行程
                isAllCancel = true;
                requestCancelOrder(getOrders());
                break;
            default:
                break;
        }
    }

    /**
     * Joins order numbers with commas and no trailing comma. For orders A1, B2, C3 the result is
     * "A1,B2,C3"; one order gives "A1"; an empty list gives "".
     */
    private String getOrders() {
        StringBuilder sba = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            String orderNo = mList.get(i).getOrderNo();
            if (i != mList.size() - 1) {
                sba.append(orderNo + ",");
            } else {
                sba.append(orderNo);
            }
        }
        return sba.toString();
    }

    private void showMoreDialog() {
        // A new dialog and content view are created on each call. Both options use this activity's
        // onClick.
        mDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.layout_add_more, null);
        TextView tv_invite_pass = (TextView) view.findViewById(R.id.invite_pass);
        TextView tv_pass_journey = (TextView) view.findViewById(R.id.pass_journey);
        tv_invite_pass.setOnClickListener(this);
        tv_pass_journey.setOnClickListener(this);
        mDialog.setCanceledOnTouchOutside(true);//点击外部是否消失弹窗
        mDialog.show();
        //设置大小
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.width = 500;
        attributes.height = 500;
        mDialog.getWindow().setAttributes(attributes);
        //必须在最后设置显示
        mDialog.setContentView(view);


    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes whichever option was tapped.
        mDialog.dismiss();
        switch (v.getId()) {
            //邀请乘客
            case R.id.invite_pass:
                if (!mList.isEmpty()) {
                    Intent intent = new Intent(this, JourneyInviteActivity.class);
                    // Passes the ctime of the last passenger in mList, formatted by
                    // TimeUtil.getTime. With an empty list nothing is opened.
                    intent.putExtra("time", TimeUtil.getTime(mList.get(mList.size() - 1).getCtime()));
                    intent.putExtra("seat", seat);
                    intent.putExtra("driverNumber", driverNumber);
                    startActivity(intent);
                }
                break;
            //加入乘客行程
            case R.id.pass_journey:
                if (!mList.isEmpty()) {
                    // DriPassJourActivity gets this trip's number, so the order it joins is
                    // attached here and this screen reloads on resume.
                    Intent intent = new Intent(this, DriPassJourActivity.class);
                    intent.putExtra("time", TimeUtil.getTime(mList.get(mList.size() - 1).getCtime()));
                    intent.putExtra("driverNumber", driverNumber);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    //点击列表项

    @Override
    public void getPosition(int type, int mPosition) {
        // type comes from DriPassJourneyAdapter: 1 cancels this passenger's order, 2 dials their
        // phone, and any other value is ignored.
        DriverTourDetailBean.Data data = mList.get(mPosition);
        switch (type) {
            //点击取消乘客
            case 1:
                // Cancelling the only remaining passenger cancels the trip, so the success handler
                // finishes instead of reloading. A failed whole-trip cancel leaves no flag behind.
                isAllCancel = false;
                if (mList.size() == 1) {
                    //列表中最后一个乘客被取消   则订单取消
                    isAllCancel = true;
                }
                // Sends only this passenger's order number, unlike the whole-trip cancel, which
                // sends the joined list.
                requestCancelOrder(data.getOrderNo());
                break;
            //拨打电话
            case 2:
                SystemUtils.call(this, data.getPhone());
                break;
            default:
                break;
        }
    }


    //开启定位
    @Override
    public void startLocation() {
        // A new client is created with the application context, and this activity is registered as
        // its listener.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置获取地址信息
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(true);
        // Locates continuously every 5000 ms. Because onLocationChanged stops the client after the
        // first good fix, this works as a retry every five seconds until one arrives.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //单位是毫秒
        mLocationOption.setHttpTimeOut(30000);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored. A non-zero error code is only logged, and the client keeps
        // running, so the next interval tries again.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源
                // Stored as strings because the request parameters are a String map;
                // getLocationType's result is discarded.
                mLatitude = amapLocation.getLatitude() + "";//获取纬度
                mLongitude = amapLocation.getLongitude() + "";//获取经度
                //停止定位
                if (mLocationClient != null)
                    mLocationClient.stopLocation();
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so passengers added from the invite or join screens show up
        // here on return.
        super.onResume();
        //刷新列表
        requestList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is still running if no successful fix arrived.
        if (mLocationClient != null)
            mLocationClient.onDestroy();
    }

    /**
     * 获取行程信息
     * String driverNumber 行程编码
     */
    public void requestList() {
        // Signed over driverId and driverNumber. driverNumber is put as read from the intent,
        // without the empty-string substitution used by the other requests.
        String userId = SystemUtils.getString(this, "userId");
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("driverId", userId);
        param.put("driverNumber", driverNumber);
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverId", "driverNumber"}, param);
        param.put("appSign", signString);
        ServiceFactory.getService().queryDriverTourDetail(param).enqueue(new Callback<DriverTourDetailBean>() {
            @Override
            public void onResponse(Call<DriverTourDetailBean> call, Response<DriverTourDetailBean> response) {
                DriverTourDetailBean bean = response.body();
                // Only a non-null body with status 0 replaces the rows. Failures keep the previous
                // list.
                if (bean != null && bean.getStatus() == 0) {
                    if (!mList.isEmpty()) {
                        mList.clear();
                    }
                    mList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<DriverTourDetailBean> call, Throwable t) {

            }
        });
    }

    //network 取消行程接口
    // orderNos ,订单列表
    //driverNumber 行程编号

    /**
     * 请求取消订单
     */
    public void requestCancelOrder(String orderNos) {
        // The progress dialog is hidden in both callbacks.
        showProgressDialog();
        HashMap<String, String> param = new LinkedHashMap<>();
        // Either a single order number from getPosition or the comma-joined list from getOrders.
        param.put("orderNos", orderNos);
        param.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        String signString = MD5ChangeUtile.getSginString(new String[]{"orderNos", "driverNumber"}, param);
        param.put("appSign", signString);
        ServiceFactory.getService().cancleOrder(param).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean bean = response.body();
                // With a null body or non-zero status there is no toast and no refresh, and
                // isAllCancel keeps its current value.
                if (bean != null && bean.getStatus() == 0) {
                    showToast(bean.getMsg());
                    if (isAllCancel) {
                        //取消行程
                        finish();
                    } else {
                        //刷新列表
                        requestList();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }


    //network 开始按钮

    /**
     * 开始行程接口
     * String driverId  司机id
     * String orderNos  订单id
     * String longitude 经度
     * String latitude  纬度
     */
    public void requestStart(final String orderNos) {
        // The longitude and latitude come from the last successful fix and are signed together
        // with driverId and orderNos.
        showProgressDialog();
        String userId = SystemUtils.getString(this, "userId");
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("driverId", userId);
        param.put("orderNos", orderNos);
        param.put("longitude", mLongitude);
        param.put("latitude", mLatitude);
        String sginText = MD5ChangeUtile.getSginString(new String[]{"longitude", "latitude", "driverId", "orderNos"}, param);
        param.put("appSign", sginText);
        ServiceFactory.getService().startTour(param).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean bean = response.body();
                if (bean != null) {
                    showToast(bean.getMsg());
                    // On status 0 this screen closes and JourneyingActivity receives the trip
                    // number and the same comma-joined orders that were started.
                    if (bean.getStatus() == 0) {
                        //成功
                        finish();
                        logUtil("driverNumber", driverNumber);
                        Intent intent = new Intent(DriPassJourDetailActivity.this, JourneyingActivity.class);
                        intent.putExtra("driverNumber", driverNumber);
                        intent.putExtra("orders", orderNos);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // The toast is shown for any transport failure; a server-side rejection is shown
                // through the toast in onResponse instead.
                showToast("请检查网络设置");
                hideProgressDialog();
            }
        });
    }

    //network 更多乘客

    /**
     * String driverId,司机id
     * String driverNumber  行程编码
     */
    public void requestSeat() {
        // No progress dialog here; the dialog or the server's message appears only when the reply
        // arrives.
        String userId = SystemUtils.getString(this, "userId");
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("driverId", userId);
        param.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverId", "driverNumber"}, param);
        param.put("appSign", signString);
        ServiceFactory.getService().queryTourSeat(param).enqueue(new Callback<IntBean>() {
            @Override
            public void onResponse(Call<IntBean> call, Response<IntBean> response) {
                IntBean bean = response.body();
                if (bean != null && bean.getStatus() == 0) {
                    // A seat count of 0 shows the server's message instead of the dialog, so no
                    // passengers can be added.
                    seat = bean.getData();
                    if (seat != 0) {
                        showMoreDialog();
                    } else {
                        showToast(bean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<IntBean> call, Throwable t) {

            }
        });
    }

    /**
     * InjectBinder routes clicks on more_pass and start_journey to onBtnClick, where they start
     * the seat query and the trip start.
     */
    class Views {
        ListView pass_journey_lv;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView more_pass;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView start_journey;
    }

}

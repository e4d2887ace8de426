/*
 * Lets a driver set up a trip invitation with start and end places and a departure time, then
 * checks it with the server before moving to the employee list. init reads time, seat and
 * driverNumber from the intent and restores the last used places from SystemUtils preferences into
 * two AddressBean POI items. The place pickers, the swap button and the time picker update the POI
 * items and the time. next_bt copies the POI items into the flat fields, validates them, and saves
 * them back as the new defaults. It then calls requestCheck, whose status-0 reply opens
 * EmployeeListActivity with the trip data.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bigkoo.pickerview.TimePickerView;
import com.bm.usecar.R;
import com.bm.usecar.activity.attendance.employee.view.EmployeeListActivity;
import com.bm.usecar.activity.passenger.PessengerSelectPositionActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.AddressBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 行程邀请界面
 */
@InjectLayer(parent = R.id.fl_content, isTitle = false, isFull = false, value = R.layout.activity_journey_invite)
public class JourneyInviteActivity extends BaseFragmentActivity {
    private static final int DEST_SELECT = 200;  //目的地
    private static final int START_SELECT = 300; //出发地


    /**
     * The flat place fields are what gets saved and sent; next_bt refreshes them from sPoiItem and
     * ePoiItem, so between clicks they can lag behind the POI items.
     */
    private String longitude, latitude;//起点经度,起点纬度
    private String endLongitude, endLatitude;//终点经度,终点纬度
    /**
     * time holds the value sent to the server, including seconds when the picker set it.
     */
    private String time, formatTime;
    private int seat;// 邀请人数
    private String mStartStation, mFinishStation;
    private String driverNumber;
    /**
     * Sent as the state parameter: "1" when no time came in the intent and the driver picks one,
     * "0" when the time was passed in.
     */
    private String type;//预约班加

    private AddressBean.DataBean sPoiItem, ePoiItem;//起点poi  终点poi
    private String sGid;//起点id
    private String sAddress;//起点详细信息
    private String endGid;//终点id
    private String endAddress;//终点详细信息

    private static final String TAG = "JourneyInviteActivity";

    private TimePickerView timePickerView;

    @InjectAll
    protected Views u;

    @Override
    public void init() {
        super.init();
        setTitleName("行程邀请");
        //获取传过来的时间，（若无时间则让用户选择时间）
        time = getIntent().getStringExtra("time");
        //获取乘客座位
        seat = getIntent().getIntExtra("seat", 0);
        driverNumber = getIntent().getStringExtra("driverNumber");
        // With no incoming time, tv_time stays clickable so the picker can open; with a time, it
        // is shown and clicks on it are turned off.
        if (TextUtils.isEmpty(time)) {
            u.tv_time.setClickable(true);
            type = "1";
        } else {
            u.tv_time.setClickable(false);
            u.tv_time.setText(time);
            type = "0";
        }
        mStartStation = SystemUtils.getString(this, "inviteStartStation");
        longitude = SystemUtils.getString(this, "inviteSLongitude");
        latitude = SystemUtils.getString(this, "inviteSLatitude");
        sGid = SystemUtils.getString(this, "inviteSGid");
        sAddress = SystemUtils.getString(this, "inviteSAddress");
        // Rebuilding the POI items from the saved values lets next_bt work without a new pick,
        // because it copies its fields from these items.
        sPoiItem = new AddressBean.DataBean(sGid, mStartStation, longitude, latitude,sAddress);

        mFinishStation = SystemUtils.getString(this, "inviteFinishStation");
        endLongitude = SystemUtils.getString(this, "inviteFLongitude");
        endLatitude = SystemUtils.getString(this, "inviteFLatitude");
        endGid = SystemUtils.getString(this, "inviteFGid");
        endAddress = SystemUtils.getString(this, "inviteFAddress");
        ePoiItem = new AddressBean.DataBean(endGid,mFinishStation,endLongitude,endLatitude,endAddress);
        u.tv_start.setText(mStartStation);
        u.tv_end.setText(mFinishStation);
        initTimeView();
    }

    private void initTimeView(){
        //初始化时间控件
       timePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only a moment strictly after now is accepted; an earlier or equal pick shows a
                // toast and keeps the previous time.
                if (date.after(new Date(System.currentTimeMillis()))) {
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The stored value carries seconds for the request, while the label shows only
                    // hours and minutes.
                    time = dateFormat2.format(date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String format = dateFormat.format(date);
                    u.tv_time.setText(format);
                } else {
                    showToast("请输入未来日期");
                }
            }
        });
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time: //选择时间
                timePickerView.show();
                break;

            case R.id.tv_start:
                startSelect();
                break;
            case R.id.tv_end:
                destSelect();
                break;

            case R.id.ib_change:
                changestation();
                break;

            case R.id.next_bt:

                // Checks run in order: both place names, then distinct gids after the POI copy,
                // then a time. The first failure shows a toast and stops before anything is saved
                // or sent.
                if (TextUtils.isEmpty(mStartStation)) {
                    showToast("请选择起始地点");
                    return;
                }

                if (TextUtils.isEmpty(mFinishStation)) {
                    showToast("请选择结束地点");
                    return;
                }
                // Takes name, coordinates and gid from the chosen POI items, so a swap or a new
                // pick reaches the request even though the flat fields were not updated at that
                // time. Both mStartStation and sAddress get getAdress().
                if (sPoiItem != null) {
                    mStartStation = sPoiItem.getAdress();
                    longitude = sPoiItem.getLongitude();//更改经度
                    latitude = sPoiItem.getLatitude();//更改纬度
                    sGid = sPoiItem.getGid();
                    sAddress = sPoiItem.getAdress();
                }
                if (ePoiItem != null){
                    mFinishStation = ePoiItem.getAdress();
                    endLongitude = ePoiItem.getLongitude();
                    endLatitude = ePoiItem.getLatitude();
                    endGid = ePoiItem.getGid();
                    endAddress = ePoiItem.getAdress();
                }
                // TextUtils.equals is null-safe and treats two null gids as equal, so missing ids
                // on both ends also count as the same place.
                if (TextUtils.equals(sGid, endGid)) {
                    showToast("起点和终点不能相同");
                    return;
                }
                if (TextUtils.isEmpty(time)) {
                    showToast("请选择时间");
                    return;
                }

                //保存默认地址信息
                SystemUtils.saveString(this, "inviteStartStation", mStartStation);
                SystemUtils.saveString(this, "inviteSLongitude", longitude);
                SystemUtils.saveString(this, "inviteSLatitude", latitude);
                SystemUtils.saveString(this, "inviteSGid", sGid);
                SystemUtils.saveString(this, "inviteSAddress", sAddress);
                SystemUtils.saveString(this, "inviteFinishStation", mFinishStation);
                SystemUtils.saveString(this, "inviteFLongitude", endLongitude);
                SystemUtils.saveString(this, "inviteFLatitude", endLatitude);
                SystemUtils.saveString(this, "inviteFGid", endGid);
                SystemUtils.saveString(this, "inviteFAddress", endAddress);
                requestCheck(type);
                break;


            case R.id.ib_left:
                finish();
                break;
        }

    }

    /**
     * 出发地
     */
    private void startSelect() {
        // The picker gets type "2" and state "start" or "end", and it returns the chosen item
        // under "data" in onActivityResult.
        Intent intent = new Intent(this, PessengerSelectPositionActivity.class);
        intent.putExtra("state", "start");
        intent.putExtra("type", "2");
        startActivityForResult(intent, START_SELECT);
    }

    /**
     * 目的地
     */
    private void destSelect() {
        Intent intent = new Intent(this, PessengerSelectPositionActivity.class);
        intent.putExtra("state", "end");
        intent.putExtra("type", "2");
        startActivityForResult(intent, DEST_SELECT);
    }

    /**
     * 切换地点
     */
    private void changestation() {
        // The names are read from the labels before the swap. With A as start and B as end,
        // tv_start then shows B and tv_end shows A, while mStartStation stays A until next_bt
        // recopies it from the swapped POI items.
        mStartStation = u.tv_start.getText().toString().trim();
        mFinishStation = u.tv_end.getText().toString().trim();
        AddressBean.DataBean temp = sPoiItem;
        sPoiItem = ePoiItem;
        ePoiItem = temp;
        u.tv_start.setText(mFinishStation);
        u.tv_end.setText(mStartStation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are used; a cancelled picker keeps the previous POI item and
        // label.
        if (requestCode == START_SELECT && resultCode == RESULT_OK) {
            sPoiItem = (AddressBean.DataBean) data.getSerializableExtra("data");
            if (sPoiItem != null) {
                mStartStation = sPoiItem.getAdress();
                u.tv_start.setText(mStartStation);
            }
        } else if (requestCode == DEST_SELECT && resultCode == RESULT_OK) {
            ePoiItem = (AddressBean.DataBean) data.getSerializableExtra("data");
            if (ePoiItem != null) {
                mFinishStation = ePoiItem.getAdress();
                u.tv_end.setText(mFinishStation);
            }
        }
    }


    //调用接口进行验证
    public void requestCheck(String type) {
        showProgressDialog();
        String userId = SystemUtils.getString(this, "userId");
        // LinkedHashMap keeps the request parameters in insertion order.
        HashMap<String, String> par = new LinkedHashMap<>();
        par.put("driverId", userId);
        par.put("ctime", time);
        par.put("adress1", mStartStation);
        par.put("longitude1", longitude);
        par.put("latitude1", latitude);
        par.put("adress2", mFinishStation);
        par.put("latitude2", endLatitude);
        par.put("longitude2", endLongitude);
        par.put("daddress1",sAddress);
        par.put("daddress2",endAddress);
        par.put("gid1", sGid);
        par.put("gid2", endGid);
        par.put("state", type);
        // The key array sets the order getSginString uses, and it differs from the insertion
        // order, so adding or renaming a parameter means changing both the map and this array.
        // appSign is put in after signing, so it is not one of the signed values.
        String sign = MD5ChangeUtile.getSginString(new String[]{"state", "gid2","gid1","daddress2","daddress1", "longitude2","latitude2","adress2","latitude1","longitude1","adress1","driverId","ctime"}, par);
        par.put("appSign", sign);
        Call<SimpleBean> call = ServiceFactory.getService().queryTourTime(par);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // The progress dialog is hidden on both reply and failure; a null body shows no
                // message.
                hideProgressDialog();
                SimpleBean simpleBean = response.body();
                if (simpleBean != null) {
                    if (simpleBean.getStatus() == 0) {
                        intentToList();
                    } else {
                        showToast(simpleBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
            }
        });

    }

    //跳转到乘客列表界面
    private void intentToList() {
        // Calling finish() first still lets startActivity run, because finish only schedules this
        // screen's removal.
        finish();
        // Place names come from the labels rather than the fields, so they match what the driver
        // saw.
        String start = u.tv_start.getText().toString();
        String end = u.tv_end.getText().toString();
        Intent intent = new Intent(this, EmployeeListActivity.class);
        intent.putExtra("isInclude", true);
        intent.putExtra("driverNumber", driverNumber);
        intent.putExtra("time", time);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("slongitude", longitude);
        intent.putExtra("slatitude", latitude);
        intent.putExtra("elongitude", endLongitude);
        intent.putExtra("elatitude", endLatitude);
        intent.putExtra("seat", seat);
        startActivity(intent);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBingRxBus();
    }

    /**
     * All five views send clicks to onBtnClick, whose switch compares ids named like these fields.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_start;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_end;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_time;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        ImageButton ib_change;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView next_bt;
    }
}

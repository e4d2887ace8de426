/*
 * Lets a passenger publish a trip request with start and end places, a departure time and a seat
 * count. init restores the last published places from stored strings into sPoiItem and ePoiItem,
 * the place picker returns new choices through onActivityResult, and the swap button exchanges the
 * two places. On release, onBtnClick validates the input, copies fields out of the place objects
 * and calls requestPublish, which signs the parameters, saves the places for the next visit and
 * posts them. A status 0 reply closes the screen.
 */
package com.bm.usecar.activity.passenger;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bigkoo.pickerview.TimePickerView;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.AddressBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PeopleDialogUtil;
import com.bm.usecar.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_pass_jour_release, isFull = false, isTitle = false, parent = R.id.fl_content)
public class PassJourReleaseActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views views;
    /**
     * These strings mirror the fields of sPoiItem and ePoiItem and are refreshed from those
     * objects just before publishing. formatTime is set only by the time picker and stays null
     * until a future time is chosen.
     */
    private String mStartStation, mFinishStation, longitude, latitude, formatTime, sGid,
            endLongitude, endLatitude, eGid, sAddress, eAddress;
    private TimePickerView timePickerView;
    /**
     * The request codes let onActivityResult tell a start pick from an end pick.
     */
    private static final int DEST_SELECT = 200;
    private static final int START_SELECT = 300;
    private AddressBean.DataBean sPoiItem;
    private AddressBean.DataBean ePoiItem;

    @InjectInit
    public void init() {
        super.init();
        setTitleName("发布行程");
        //从缓存获取上一次选择的起始站
        mStartStation = SystemUtils.getString(this, "releaseStartStation");
        longitude = SystemUtils.getString(this, "releaseSLongitude");
        latitude = SystemUtils.getString(this, "releaseSLatitude");
        sGid = SystemUtils.getString(this, "releaseSGid");
        sAddress=SystemUtils.getString(this, "releaseSADDRESS");
        // Building the item even from empty stored values keeps sPoiItem non-null on the first
        // visit, so release reads its fields rather than the loose strings.
        sPoiItem = new AddressBean.DataBean(sGid, mStartStation, longitude, latitude,
                sAddress);

        //从缓存获取上一次选择的终点站
        mFinishStation = SystemUtils.getString(this, "releaseFinishStation");
        endLongitude = SystemUtils.getString(this, "releaseFLongitude");
        endLatitude = SystemUtils.getString(this, "releaseFLatitude");
        eGid = SystemUtils.getString(this, "releaseFGid");
        eAddress=SystemUtils.getString(this, "releaseFADDRESS");
        ePoiItem = new AddressBean.DataBean(eGid, mFinishStation, endLongitude, endLatitude,
                eAddress);

        // formatTime starts null on every visit, so a time must be picked again whatever tv_time
        // shows.
        views.tv_start.setText(mStartStation);
        views.tv_end.setText(mFinishStation);
        initTimeView();
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_start:
                startSelect();
                break;
            case R.id.tv_end:
                destSelect();
                break;
            case R.id.tv_time:
                timePickerView.show();
                break;
            case R.id.start_dest_change:
                changestation();
                break;
            case R.id.tv_people_number:
                showPeopleDialog();
                break;
            case R.id.release_journey:
                String userId = SystemUtils.getString(this, "userId");
                String peopleNumber = views.tv_people_number.getText().toString().trim();
                String time = views.tv_time.getText().toString().trim();

                // The checks run in order: start name, end name, same place, seat count, time. The
                // first failure shows a toast and stops.
                if (TextUtils.isEmpty(mStartStation)) {
                    showToast("请选择起始地点");
                    return;
                }
                if (TextUtils.isEmpty(mFinishStation)) {
                    showToast("请选择结束地点");
                    return;
                }
                // Values from the chosen places overwrite the fields, so the request carries the
                // place's address as both startName and daddress1.
                if (null != sPoiItem) {
                    mStartStation = sPoiItem.getAdress();
                    longitude = sPoiItem.getLongitude();
                    latitude = sPoiItem.getLatitude();
                    sGid = sPoiItem.getGid();
                    sAddress=sPoiItem.getAdress();
                }
                if (null != ePoiItem) {
                    mFinishStation = ePoiItem.getAdress();
                    endLongitude = ePoiItem.getLongitude();
                    endLatitude = ePoiItem.getLatitude();
                    eGid = ePoiItem.getGid();
                    eAddress=ePoiItem.getAdress();
                }
                // Places are compared by gid, not by name, and TextUtils.equals treats two null
                // gids as equal, so two places that both lack a gid also block release.
                if (TextUtils.equals(sGid, eGid)) {
                    showToast("起点和终点不能相同");
                    return;
                }

                if (TextUtils.isEmpty(peopleNumber)) {
                    showToast("请选择乘坐人数");
                    return;
                }
                if (TextUtils.isEmpty(formatTime)) {
                    showToast("请选择时间");
                    return;
                }
                // The button stays disabled until the request returns, so extra taps cannot post
                // the trip twice; both callbacks enable it again.
                views.release_journey.setEnabled(false);
                requestPublish(userId, peopleNumber, formatTime);

                break;
        }
    }

    /**
     * 起止站点调换
     */
    private void changestation() {
        // The names are read back from the views, while the place objects themselves are swapped,
        // so a later release uses the swapped gids and coordinates.
        mStartStation = views.tv_start.getText().toString().trim();
        mFinishStation = views.tv_end.getText().toString().trim();

        AddressBean.DataBean poiItemTemp = sPoiItem;
        sPoiItem = ePoiItem;
        ePoiItem = poiItemTemp;

        views.tv_start.setText(mFinishStation);
        views.tv_end.setText(mStartStation);
    }

    /**
     * 显示出行人数对话框
     */
    private void showPeopleDialog() {
        // The chosen number comes back as text into tv_people_number, and release sends that text
        // as seat unchanged.
        final PeopleDialogUtil dialog = new PeopleDialogUtil(this, 4);
        dialog.show();
        dialog.setDialogListener(new PeopleDialogUtil.DialogListener() {
            @Override
            public void onSave(String num) {
                views.tv_people_number.setText(num);
            }
        });
    }

    /**
     * 起始站点选择
     */
    private void startSelect() {
        // "state" tells the picker which end is being chosen, and the result comes back in
        // onActivityResult under START_SELECT.
        Intent intent = new Intent(this, PessengerSelectPositionActivity.class);
        intent.putExtra("state", "start");
        intent.putExtra("type", "1");
        startActivityForResult(intent, START_SELECT);
    }

    /**
     * 终点站点选择
     */
    private void destSelect() {
        Intent intent = new Intent(this, PessengerSelectPositionActivity.class);
        intent.putExtra("state", "end");
        intent.putExtra("type", "1");
        startActivityForResult(intent, DEST_SELECT);
    }

    private void initTimeView() {
        timePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                // Only times after the current moment are accepted. formatTime keeps seconds for
                // the request, while the view shows minutes only. A refused pick keeps any earlier
                // formatTime.
                if (date.after(new Date(System.currentTimeMillis()))) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    formatTime = simpleDateFormat.format(date);
                    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String format = sFormat.format(date);
                    views.tv_time.setText(format);
                } else {
                    showToast("请输入未来日期");
                }
            }
        });
    }

    /**
     * The time argument is formatTime in seconds format. The LinkedHashMap keeps insertion order,
     * and the names array lists the same 13 keys in reverse, which is the order handed to the
     * signature routine.
     */
    private void requestPublish(String userId, String seat, String time) {
        showProgressDialog();
        Map<String, String> params = new LinkedHashMap();
        params.put("pagId", userId);
        params.put("startName", mStartStation);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("gid1", sGid);
        params.put("daddress1", sAddress);
        params.put("seat", seat);
        params.put("ctime", time);
        params.put("endName", mFinishStation);
        params.put("endLongitude", endLongitude);
        params.put("endLatitude", endLatitude);
        params.put("gid2", eGid);
        params.put("daddress2", eAddress);

        String[] names = new String[]{"daddress2", "gid2", "endLatitude", "endLongitude",
                "endName", "ctime", "seat", "daddress1", "gid1", "latitude", "longitude",
                "startName", "pagId"};
        String sginString = MD5ChangeUtile.getSginString(names, params);
        // appSign is added after signing, so it is left out of its own input.
        params.put("appSign",sginString);

        // The places are saved before the request is sent, so init restores them on the next visit
        // even when publishing fails.
        SystemUtils.saveString(this, "releaseStartStation", mStartStation);

        SystemUtils.saveString(this, "releaseSLongitude", longitude);
        SystemUtils.saveString(this, "releaseSLatitude", latitude);
        SystemUtils.saveString(this, "releaseSGid", sGid);
        SystemUtils.saveString(this, "releaseSADDRESS", sAddress);


        SystemUtils.saveString(this, "releaseFinishStation", mFinishStation);
        SystemUtils.saveString(this, "releaseFLongitude", endLongitude);
        SystemUtils.saveString(this, "releaseFLatitude", endLatitude);
        SystemUtils.saveString(this, "releaseFGid", eGid);
        SystemUtils.saveString(this, "releaseFADDRESS", eAddress);
        LogUtil.showLog("参数：" + params.toString());
        // A null body enables the button again but shows nothing. A non-zero status shows the
        // server message and keeps the screen open.
        ServiceFactory.getService().getPassengerList(params).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                views.release_journey.setEnabled(true);
                SimpleBean simpleBean = response.body();
                if (simpleBean != null) {
                    String msg = simpleBean.getMsg();
                    int status = simpleBean.getStatus();
                    showToast(msg);
                    if (status == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                hideProgressDialog();
                views.release_journey.setEnabled(true);
                Toast.makeText(PassJourReleaseActivity.this, "反馈失败，请重新提交", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing. If the returned extra is null, the place object
        // becomes null while the shown name stays, and release then keeps the fields restored in
        // init.
        if (requestCode == START_SELECT && resultCode == RESULT_OK) {
            sPoiItem = (AddressBean.DataBean) data.getSerializableExtra("data");
            if (null != sPoiItem) {
                mStartStation = sPoiItem.getAdress();
                views.tv_start.setText(mStartStation);
            }
        } else if (requestCode == DEST_SELECT && resultCode == RESULT_OK) {
            ePoiItem = (AddressBean.DataBean) data.getSerializableExtra("data");
            if (null != ePoiItem) {
                mFinishStation = ePoiItem.getAdress();
                views.tv_end.setText(mFinishStation);
            }

        }
    }

    /**
     * All five TextViews, release_journey included, send their clicks to onBtnClick.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_start, tv_end, tv_time, tv_people_number, release_journey;

        ImageButton start_dest_change;

    }
}

/*
 * Driver form for starting to take fixed-point orders. The driver picks a destination on a
 * location screen, picks a passenger count from a dialog built with a server-supplied seat number,
 * and taps start. The presenter tracks location to find the station the driver is at, and the
 * start handler rejects a destination equal to that station. It then asks the server to clear the
 * car's previous match and, on success, resets and stores local preferences before opening
 * OrderReceiveActivity. The chosen destination comes back through the RxBus message handler.
 */
package com.bm.usecar.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.usecar.R;
import com.bm.usecar.activity.driver.LocationSelectActivity;
import com.bm.usecar.activity.driver.OrderReceiveActivity;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PeopleDialogUtil;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverFixedFragment extends AppBaseFragment implements View.OnClickListener {
    private static final String TAG = "DriverFixedFragment";
    private View mContentView;
    private TextView mStart;
    /**
     * Created in getData; its constructor starts fetching stations, and both startLocation and the
     * start-button check go through it.
     */
    private DriverFixedPresenter mPresenter;
    private static final int REQUEST_CODE_LOCATION = 100;
    private TextView mFinish;
    private TextView mPeople;
    private String mFinishStation;
    /**
     * Id of the chosen destination, set only by receiveMessage; deleteMatch saves it as
     * driverPointId.
     */
    private String mEndPointId;
    private String mSeat;
    /**
     * Seat number handed to PeopleDialogUtil; it stays 4 until requestSeat gets a reply other than
     * "0".
     */
    private int seatCount = 4;

    /**
     * Order matters: the presenter is built before judgePermission, which may call startLocation
     * and therefore mPresenter.
     */
    @Override
    protected void getData() {
        bingRxBus(setOnNext());
        mPresenter = new DriverFixedPresenter(mActivity, this);
        judgePermission();
        requestSeat();//请求可乘坐人数
    }

    @Override
    public View getLayout() {
        mContentView = View.inflate(mActivity, R.layout.layout_driver_fixed_riding, null);
        mFinish = (TextView) mContentView.findViewById(R.id.tv_destination);
        mPeople = (TextView) mContentView.findViewById(R.id.tv_people_num);
        mStart = (TextView) mContentView.findViewById(R.id.start_receiving);
        mStart.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mPeople.setOnClickListener(this);
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_destination:
                selectLocation();
                break;
            case R.id.tv_people_num:
                showPeopleDialog();
                break;
            case R.id.start_receiving:
                // Both values are read from the TextViews at tap time; mSeat is kept in a field
                // because the deleteMatch callback saves it later.
                String finish = mFinish.getText().toString().trim();
                mSeat = mPeople.getText().toString().trim();
                //校验起点终点不能相同
                if(TextUtils.equals(finish,mPresenter.getmStartName())){
                    showDialog();
                    return;
                }
                if (TextUtils.isEmpty(finish) || TextUtils.isEmpty(mSeat)) {
                    Toast.makeText(mActivity, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    deleteMatch();
                }
                break;
        }
    }

    /**
     * Informational dialog only; its save listener does nothing, so the form stays as it is.
     */
    private void showDialog() {
        ShowDialogUtil dialog=new ShowDialogUtil(getActivity());
        dialog.setContent("乘车定点与目的地不能相同");

        dialog.setLayout(R.layout.layout_dialog_show2);
        dialog.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
            }
        });

        dialog.show();

    }

    /**
     * The extras "dest" and "DriverFixedFragment" are the same strings that receiveMessage matches
     * against from and to.
     */
    private void selectLocation() {
        Intent intent = new Intent(mActivity, LocationSelectActivity.class);
        intent.putExtra("state", "dest");
        intent.putExtra("from", "DriverFixedFragment");
        mActivity.startActivity(intent);
    }


    private void showPeopleDialog() {
        PeopleDialogUtil peopleDialogUtil = new PeopleDialogUtil(mActivity, seatCount);
        peopleDialogUtil.show();
        peopleDialogUtil.setDialogListener(new PeopleDialogUtil.DialogListener() {
            @Override
            public void onSave(String num) {
                mPeople.setText(num);
            }
        });
    }

    /**
     * Location starts at once below Android 6.0 or when coarse location is already granted;
     * otherwise it waits for onRequestPermissionsResult.
     */
    private void judgePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            // If the user denies, location never starts, so the presenter finds no start station
            // and the same-station check cannot trigger.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }

    private void startLocation() {
        mPresenter.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends a request signed over carUUID only. On status 0 it empties both fields and overwrites
     * the cached driver state before opening OrderReceiveActivity. That means clearing the
     * previous station, current station and counts, turning off the match layout and journey
     * flags, and saving the new end point id and seat. A non-zero status does nothing, and a
     * network failure shows a toast.
     */
    private void deleteMatch() {
        String carUUID = SystemUtils.getString(mActivity, "carUUID");
        HashMap<String, String> map = new HashMap<>();
        map.put("carUUID", carUUID);
        String sginString = MD5ChangeUtile.getSginString(new String[]{"carUUID"}, map);
        map.put("appSign", sginString);
        Call<SimpleBean> call = ServiceFactory.getService().driverDeleteMatch(map);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean baseBean = response.body();
                if (baseBean != null) {
                    int status = baseBean.getStatus();
                    if (status == 0) {
                        mFinish.setText("");
                        mPeople.setText("");
                        SystemUtils.saveString(mActivity, "preStation", "");//不进度缓存之前定点径位置信息
                        SystemUtils.saveBoolean(mActivity, "isMatchLayout", false);//隐藏匹配界面
                        SystemUtils.saveBoolean(mActivity, "driverJourning", false);// 否在进行中  false行程单为空隐藏按钮  true  有行程单显示按钮
                        SystemUtils.saveString(mActivity, "driverCurrentStation", "");//司机当前定点
                        SystemUtils.saveString(mActivity, "driverPointId", mEndPointId);//司机终点的定点Id
                        SystemUtils.saveString(mActivity, "driverSeat", mSeat);//司机可乘人数
                        SystemUtils.saveString(mActivity, "passCount", "");
                        SystemUtils.saveString(mActivity, "carCount", "");
                        Intent intent = new Intent(mActivity, OrderReceiveActivity.class);
                        startActivity(intent);

                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Toast.makeText(mActivity, "信息上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the driver's seat number, signed over userId. The data string must parse as an
     * integer: "0" keeps the default 4, and anything else goes through Integer.valueOf, which
     * throws NumberFormatException on non-numeric text; for example, "3" sets seatCount to 3.
     */
    private void requestSeat() {
        String userId = SystemUtils.getString(mActivity, "userId");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        String sginString = MD5ChangeUtile.getSginString(new String[]{"userId"}, map);
        map.put("appSign", sginString);
        Call<StringBean> call = ServiceFactory.getService().queryDriverSeat(map);
        call.enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                StringBean baseBean = response.body();
                if (baseBean != null) {
                    int status = baseBean.getStatus();
                    if (status == 0) {
                        String seat = baseBean.getData();
                        LogUtil.showLog("xujm--" + seat);
                        if (!TextUtils.equals(seat, "0"))
                            seatCount = Integer.valueOf(seat);
                    }


                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                Toast.makeText(mActivity, "信息上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops the presenter's location client and unbinds RxBus, undoing what getData started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestory();
        unBingRxBus();
    }

    /**
     * Every message is cast to RxBusMessage, so a bus message of another type throws
     * ClassCastException. Only a message addressed to this fragment from "dest" is used, and its
     * content is cast to QueryLocationBean.DataBean for the address and id.
     */
    @Override
    public void receiveMessage(Object message) {
        super.receiveMessage(message);
        RxBusMessage rbMsg = (RxBusMessage) message;
        if (TextUtils.equals(rbMsg.getTo(), "DriverFixedFragment") && TextUtils.equals(rbMsg.getFrom(), "dest")) {
            mFinishStation = ((QueryLocationBean.DataBean) rbMsg.getContent()).getAdress();
            mEndPointId = ((QueryLocationBean.DataBean) rbMsg.getContent()).getId();
            mFinish.setText(mFinishStation);
        }
    }

}

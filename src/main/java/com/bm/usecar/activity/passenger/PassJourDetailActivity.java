/*
 * Shows a passenger's booked trip and lets them cancel it. init copies the order number, start,
 * end, time and seat count from the launching Intent straight into the views. The cancel button
 * sends a signed cancel request for that order number through requestCancel.
 */
package com.bm.usecar.activity.passenger;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* 乘客行程详情页    乘客取消行程页 */
@InjectLayer(value = R.layout.activity_pass_jour_detail, isFull = false, isTitle = false, parent = R.id.fl_content)
public class PassJourDetailActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views views;
    /**
     * Comes from the Intent and may be null, and the cancel button refuses to send anything while
     * it is empty.
     */
    private String orderNo;

    @InjectInit
    public void init() {
        super.init();
        setTitleName("行程详情 ");
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        String start = intent.getStringExtra("start");
        String end = intent.getStringExtra("end");
        String time = intent.getStringExtra("time");
        String seat = intent.getStringExtra("seat");

        // The values are shown exactly as passed in; this screen fetches nothing from the server.
        views.tv_start.setText(start);
        views.tv_end.setText(end);
        views.et_people_number.setText(seat);
        views.et_time.setText(time);

    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.cancel_journey://取消行程
                if (TextUtils.isEmpty(orderNo)) {
                    showToast("订单号为空");
                    return;
                }
                requestCancel();
                break;
        }
    }

    /**
     * 请求数据
     */
    public void requestCancel() {
        // Only orderNo is signed: the names array lists the keys fed to the signature, and appSign
        // is put in afterwards so it is not part of its own input.
        Map<String, String> params = new HashMap();
        params.put("orderNo", orderNo);
        String[] names = new String[]{"orderNo"};
        String sginString = MD5ChangeUtile.getSginString(names, params);
        params.put("appSign",sginString);

        ServiceFactory.getService().CalBespeak(params).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                // A null body, as for a non-2xx reply, shows no message and leaves the screen
                // open.
                SimpleBean simpleBean = response.body();
                if (simpleBean != null) {
                    int status = simpleBean.getStatus();
                    // Only status 0 closes the screen; any other status shows the server message
                    // and leaves it open, and a failure tells to check the network.
                    showToast(simpleBean.getMsg());
                    if (status == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                showToast("请检查网络设置");
            }
        });
    }

    class Views {
        EditText et_people_number, et_time;
        TextView tv_start, tv_end;

    }
}

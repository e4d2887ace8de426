/*
 * Lists the passengers of one trip, named by the "driverNumber" extra and loaded from
 * queryTourInfo on every resume, and lets the driver cancel a passenger or call one. A successful
 * cancel closes the screen if the list held one passenger; otherwise it reloads, and a reload that
 * comes back empty also closes the screen. The finish override returns RESULT_OK with a "type"
 * extra on every exit. type is 1 when the screen closed because no passengers remain, and 0
 * otherwise, including the back button.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.DriPassJourneyAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.DriverTourDetailBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_dri_pass_journeying, isTitle = false, isFull = false)
public class DriPassJourInfoActivity extends BaseFragmentActivity implements DriPassJourneyAdapter.OnOrderClickListener {
    @InjectAll
    protected Views u;
    private DriPassJourneyAdapter mAdapter;
    private ArrayList<DriverTourDetailBean.Data> mList;
    private String driverNumber;
    /**
     * Result flag returned by finish. It starts at 0 and is set to 1 just before either finish
     * that closes the screen for having no passengers.
     */
    private int type;//标记

    @Override
    public void init() {
        super.init();
        setTitleName("乘客信息");
        driverNumber = getIntent().getStringExtra("driverNumber");
        initListView();
    }

    private void initListView() {
        mList = new ArrayList<>();
        mAdapter = new DriPassJourneyAdapter(this, mList, R.layout.item_passenger_info);
        mAdapter.setListener(this);
        u.lv_journeying.setAdapter(mAdapter);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The type parameter shadows the field, so this switch reads the adapter's action code (1
     * cancel, 2 call) and never changes the result flag.
     */
    @Override
    public void getPosition(int type, int mPosition) {
        DriverTourDetailBean.Data data = mList.get(mPosition);
        switch (type) {
            //点击取消乘客
            case 1:
                // No flag is set here. The success callback decides from mList's size whether this
                // was the last passenger.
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

    @Override
    public void onResume() {
        super.onResume();
        //刷新列表
        requestList();
    }

    /**
     * 获取行程信息
     * String driverNumber 行程编码
     */
    public void requestList() {
        // Signed over driverId and driverNumber. driverNumber is put as read from the intent, even
        // if null.
        String userId = SystemUtils.getString(this, "userId");
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("driverId", userId);
        param.put("driverNumber", driverNumber);
        String signString = MD5ChangeUtile.getSginString(new String[]{"driverId", "driverNumber"}, param);
        param.put("appSign", signString);
        ServiceFactory.getService().queryTourInfo(param).enqueue(new Callback<DriverTourDetailBean>() {
            @Override
            public void onResponse(Call<DriverTourDetailBean> call, Response<DriverTourDetailBean> response) {
                DriverTourDetailBean bean = response.body();
                if (bean != null && bean.getStatus() == 0) {
                    if (!mList.isEmpty()) {
                        mList.clear();
                    }
                    mList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                    //乘客取完之后  返回
                    if (mList.size() == 0) {
                        type = 1;//标记状态
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverTourDetailBean> call, Throwable t) {
                // Failures show a toast and keep the previous rows.
                showToast("请检查网络设置");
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
        showProgressDialog();
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("orderNos", orderNos);
        // An absent trip number is sent as an empty string, so both signed keys are present.
        param.put("driverNumber", TextUtils.isEmpty(driverNumber) ? "" : driverNumber);
        String signString = MD5ChangeUtile.getSginString(new String[]{"orderNos", "driverNumber"}, param);
        param.put("appSign", signString);
        ServiceFactory.getService().cancleOrder(param).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                hideProgressDialog();
                SimpleBean bean = response.body();
                if (bean != null && bean.getStatus() == 0) {
                    showToast(bean.getMsg());
                    //只有一个乘客 取消了 结束界面
                    if (mList.size() == 1) {
                        type = 1;//标记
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

    //把信息返回给前一个页面
    @Override
    public void finish() {
        // Runs on every exit, including ib_left. The caller therefore always gets RESULT_OK and
        // must read "type" to tell the cases apart.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    class Views {
        ListView lv_journeying;
    }

}

/*
 * Lists the passenger orders a driver can take and attaches a chosen one to a trip. init reads the
 * "time" and "driverNumber" extras and builds the list, and onResume reloads it from queryBKOrder
 * each time the screen is shown. Tapping an item reaches getPosition through PassJourAdapter,
 * which reads that order and calls requestOrder. If that succeeds, this screen finishes and opens
 * DriPassJourDetailActivity with the trip number the server returns; if the server rejects it, the
 * list is reloaded. Every request is signed by MD5ChangeUtile over an explicit key list before
 * appSign is added to the same map.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.PassJourAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.BkOrderListBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_dri_pass_jour, isTitle = false, isFull = false)
public class DriPassJourActivity extends BaseFragmentActivity implements PassJourAdapter.OnOrderClickListener {
    /**
     * init reaches u.lv_pass_journey through initListView, so u must already hold the views by the
     * time init runs.
     */
    @InjectAll
    protected Views u;
    /**
     * Request code used when FiltrateActivity is started for a result; onActivityResult only
     * passes the result to super.
     */
    private static final int FILTRATE_CODE = 200;
    private PassJourAdapter mAdapter;
    /**
     * Shared with mAdapter. requestList clears and refills this same instance and then notifies,
     * so the adapter never has to be replaced. getPosition indexes it with adapter positions.
     */
    private ArrayList<BkOrderListBean.Data> mList;
    private String time;//搜索时间
    /**
     * Null when the extra is absent; requestOrder sends an empty string in that case.
     */
    private String driverNumber;//行程编号

    @Override
    public void init() {
        super.init();
        setTitleName("乘客行程");
        time = getIntent().getStringExtra("time");
        driverNumber = getIntent().getStringExtra("driverNumber");
        initListView();
    }

    private void initListView() {
        // The adapter keeps this instance, so assigning a new list to mList later would leave the
        // adapter showing the old one.
        mList = new ArrayList<BkOrderListBean.Data>();
        mAdapter = new PassJourAdapter(this, mList);
        mAdapter.setListener(this);
        u.lv_pass_journey.setAdapter(mAdapter);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_right:
                //筛选
                startFiltrate();
                break;
            default:
                break;
        }
    }

    private void startFiltrate() {
        IntentUtil.StartIntentForResult(this, FiltrateActivity.class, FILTRATE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //点击加入行程

    /**
     * String pngId,乘客id
     * String ctime,下单时间
     * String orderNo,订单编号
     * String seat,可搭载人数
     */

    @Override
    public void getPosition(int mPosition) {
        // mPosition comes from PassJourAdapter and indexes mList directly, so it must fall inside
        // the list as last loaded.
        String orderNo = mList.get(mPosition).getOrderNo();
        String seat = mList.get(mPosition).getSeat();
        String pngId = mList.get(mPosition).getPassengerId();
        // The order's ctime goes through TimeUtil.getTime before it is signed and sent as the
        // ctime parameter.
        requestOrder(orderNo, seat, TimeUtil.getTime(mList.get(mPosition).getCtime()), pngId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which includes coming back from FiltrateActivity.
        requestList();
    }

    /**
     * 网络请求获取数据
     */
    public void requestList() {
        //网络请求司机订单
        String driverId = SystemUtils.getString(this, "userId");
        // appSign is computed only over the keys named in the array passed to getSginString, here
        // driverId and ctime. It is added after signing, so it is not part of its own input.
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("driverId", driverId);
        // ctime is always sent, as an empty string when no time was passed, so both signed keys
        // always exist in the map.
        if (!TextUtils.isEmpty(time)) {
            param.put("ctime", time);
        } else {
            param.put("ctime", "");
        }
        String sginText = MD5ChangeUtile.getSginString(new String[]{"driverId", "ctime"}, param);
        param.put("appSign", sginText);
        ServiceFactory.getService().queryBKOrder(param).enqueue(new Callback<BkOrderListBean>() {
            @Override
            public void onResponse(Call<BkOrderListBean> call, Response<BkOrderListBean> response) {
                BkOrderListBean body = response.body();
                // Only a non-null body with status 0 replaces the list. Any other status, like
                // onFailure, leaves the old rows and the empty-state view untouched.
                if (body != null && body.getStatus() == 0) {
                    if (!mList.isEmpty()) {
                        mList.clear();
                    }
                    mList.addAll(body.getData());
                    mAdapter.notifyDataSetChanged();
                    // The empty-state layout is toggled only after a successful load, so a failed
                    // first load shows neither rows nor the empty message.
                    if (mList.isEmpty()) {
                        u.ll_nojourney.setVisibility(View.VISIBLE);
                    } else {
                        u.ll_nojourney.setVisibility(View.GONE);
                    }
                }
            }

            // Network failures are ignored, and the list keeps whatever it showed before.
            @Override
            public void onFailure(Call<BkOrderListBean> call, Throwable t) {

            }
        });
    }

    /**
     * 网络请求 乘客行程加入已有行程
     * String driverNumber,  行程编码
     * String pngId,乘客id
     * String ctime,下单时间
     * String orderNo,订单编号
     * String seat,可搭载人数
     */
    public void requestOrder(String orderNo, String seat, String ctime, String pngId) {
        // The progress dialog is hidden in both onResponse and onFailure.
        showProgressDialog();
        String driverId = SystemUtils.getString(this, "userId");
        HashMap<String, String> param = new LinkedHashMap<>();
        param.put("driverId", driverId);
        param.put("orderNo", orderNo);
        param.put("seat", seat);
        if (!TextUtils.isEmpty(driverNumber)) {
            param.put("driverNumber", driverNumber);
        } else {
            param.put("driverNumber", "");
        }
        param.put("ctime", ctime);
        param.put("pngId", pngId);
        // All six values are signed. The array's order differs from the map's insertion order and
        // is the order passed to getSginString.
        String sginText = MD5ChangeUtile.getSginString(new String[]{"seat", "driverNumber", "orderNo", "driverId", "ctime", "pngId"}, param);
        param.put("appSign", sginText);
        ServiceFactory.getService().startOrder(param).enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                hideProgressDialog();
                StringBean body = response.body();
                if (body != null) {
                    int status = body.getStatus();
                    showToast(body.getMsg());
                    // The server's message is shown for every status. On status 0, data holds the
                    // trip number the order now belongs to.
                    if (status == 0) {
                        //成功  跳转行程详情
                        String sbean = body.getData();
                        // finish only schedules closing, so startActivity below still runs, and
                        // this picker is not left under the detail screen.
                        finish();
                        logUtil("driverNumber", sbean);
                        Intent intent = new Intent(DriPassJourActivity.this, DriPassJourDetailActivity.class);
                        intent.putExtra("driverNumber", sbean);
                        startActivity(intent);
                    } else {
                        //失败 结束操作 刷新列表
                        requestList();
                    }

                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                hideProgressDialog();
                // The progress dialog is already hidden, so the user can retry by tapping the
                // order again.
                showToast("请检查网络设置");
            }
        });
    }


    /**
     * Holder for the views that init and requestList reach through u.
     */
    class Views {
        LinearLayout ll_nojourney;
        ListView lv_pass_journey;
    }

}

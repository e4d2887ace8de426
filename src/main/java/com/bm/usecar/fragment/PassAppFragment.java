/*
 * Lists the passenger's booked trips and keeps the list fresh by polling. getLayout builds the
 * ListView over mList, fetches once and queues a REFRESH message; handleMessage answers it by
 * fetching again and queuing the next one every TIME milliseconds, until onDestroy removes it.
 * Each fetch replaces mList with the server's nested lists, flattened in order. It also shows a
 * change toast once per order number whose tourStatus is not "3000", tracked in orderInfo. Tapping
 * a row first asks the server about that order; only an accepted answer opens the trip detail or
 * the wait-for-pickup screen, otherwise the server message is shown and the list refetched.
 */
package com.bm.usecar.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.activity.passenger.AppWaitingArriveActivity;
import com.bm.usecar.activity.passenger.PassJourDetailActivity;
import com.bm.usecar.activity.passenger.PassJourReleaseActivity;
import com.bm.usecar.adapter.PassAppointAdapter;
import com.bm.usecar.bean.BespeakListBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 乘客预约
 */

public class PassAppFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * 刷新
     */
    private static final int REFRESH = 1000;
    /**
     * 刷新间隔
     */
    private static final int TIME = 5000;
    private View mContentView;
    private ListView mListView;
    private PassAppointAdapter mAdapter;
    private ArrayList<BespeakListBean.Data> mList;
    private TextView mRelease;
    /**
     * Order numbers already announced with the change toast; it only grows, so each qualifying
     * order is announced once until getLayout creates a new list.
     */
    private ArrayList<String> orderInfo;
    private LinearLayout ll_nojourney;
    /**
     * Last value passed to onHiddenChanged; onResume skips its immediate fetch while it is true.
     */
    private boolean mHidden;
    /**
     * Polling loop: each REFRESH fetches the list and then queues the next REFRESH, so one queued
     * message keeps the cycle going indefinitely; the loop does not consult mHidden, so it also
     * fetches while the fragment is hidden.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH) {
                requestList();
                mHandler.sendEmptyMessageDelayed(REFRESH, TIME);
            }
        }
    };

    @Override
    public View getLayout() {
        mContentView = View.inflate(mActivity, R.layout.layout_pass_appoint_riding, null);
        mListView = (ListView) mContentView.findViewById(R.id.listview);
        mRelease = (TextView) mContentView.findViewById(R.id.release_journey);
        ll_nojourney = (LinearLayout) mContentView.findViewById(R.id.no_journey);
        // requestList clears and refills this same instance, which is handed to the adapter, and
        // then calls notifyDataSetChanged.
        mList = new ArrayList<>();
        mAdapter = new PassAppointAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mRelease.setOnClickListener(this);
        orderInfo = new ArrayList<>();
        requestList();
        // The hasMessages check keeps a second self-rescheduling chain from starting if getLayout
        // runs again while one is queued, which would double the polling rate.
        if (!mHandler.hasMessages(REFRESH)) {
            mHandler.sendEmptyMessageDelayed(REFRESH, TIME);
        }
        LogUtil.showLog("getLayout");
        return mContentView;
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_journey:// 发布行程
                IntentUtil.StartIntent(mActivity, PassJourReleaseActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, matching the adapter's rows since no header views are
        // added to the list.
        BespeakListBean.Data order = mList.get(position);
        requestOrderStatue(order);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the immediate refresh on resume; the polling loop still fetches
        // on its own schedule.
        if (!mHidden) {
            requestList();
        }
        LogUtil.showLog("onResume" + mHidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        LogUtil.showLog("onHiddenChanged" + mHidden);
    }

    /**
     * 数据请求
     */
    public void requestList() {
        String userId = SystemUtils.getString(getActivity(), "userId");
        HashMap<String, String> map = new HashMap<>();
        String[] keys = new String[]{"userId"};
        map.put("userId", userId);
        // appSign is computed from keys and map before it is added, so its own entry is not among
        // its inputs.
        String appSign = MD5ChangeUtile.getSginString(keys, map);
        map.put("appSign", appSign);
        Call<BespeakListBean> call = ServiceFactory.getService().getBespeakList(map);
        call.enqueue(new Callback<BespeakListBean>() {
            @Override
            public void onResponse(Call<BespeakListBean> call, Response<BespeakListBean> response) {
                BespeakListBean bespeakListBean = response.body();
                if (bespeakListBean != null) {
                    // The body holds a list of lists that are concatenated in order, e.g. [[a, b],
                    // [c]] becomes mList [a, b, c].
                    List<List<BespeakListBean.Data>> wholeList = bespeakListBean.getData();
                    if (!mList.isEmpty()) {
                        mList.clear();
                    }
                    for (int i = 0; i < wholeList.size(); i++) {
                        mList.addAll(wholeList.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                    // The empty-state view replaces the list whenever the flattened result has no
                    // items, including when the outer list is empty.
                    if (mList.isEmpty()) {
                        ll_nojourney.setVisibility(View.VISIBLE);
                    } else {
                        ll_nojourney.setVisibility(View.GONE);
                        // Because orderInfo starts empty, the first response toasts for each
                        // listed order whose status is not "3000". Later responses toast only for
                        // order numbers not seen before: an order moving from "3000" to another
                        // status toasts once, and moving back and forth afterwards does not.
                        for (int i = 0; i < mList.size(); i++) {
                            String tourStatus = mList.get(i).getTourStatus();
                            String orderNo = mList.get(i).getOrderNo();
                            if (!TextUtils.equals(tourStatus, "3000") &&
                                    !orderInfo.contains(orderNo)) {
                                orderInfo.add(orderNo);
                                showToast("您的行程已经发生变化");
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<BespeakListBean> call, Throwable t) {
                // A failed fetch leaves mList and the screen unchanged; the next REFRESH retries.
                hideProgressDialog();
            }
        });

    }

    /**
     * Sends the row's order number together with the tourStatus cached in the list, which can be
     * up to one polling interval old, and routes by the answer. The progress dialog shown here is
     * hidden in both callbacks.
     */
    public void requestOrderStatue(final BespeakListBean.Data order) {
        showProgressDialog();
        final String orderNo = order.getOrderNo();
        final String tourStatus = order.getTourStatus();

        HashMap<String, String> map = new HashMap<>();
        String[] keys = new String[]{"orderNo", "tourStatus"};
        map.put("tourStatus", tourStatus);
        map.put("orderNo", orderNo);
        String appSign = MD5ChangeUtile.getSginString(keys, map);
        map.put("appSign", appSign);
        Call<StringBean> call = ServiceFactory.getService().queryPngOrderStatue(map);
        call.enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                hideProgressDialog();
                StringBean stringBean = response.body();
                if (stringBean != null) {
                    // Only status 0 leads anywhere; any other status, or a null body, just ends
                    // with the dialog hidden.
                    if (stringBean.getStatus() == 0) {
                        // Data "1002" lets the tap through, and the cached tourStatus picks the
                        // screen: "3000" opens the detail view with route, formatted time and
                        // seats, and any other value opens the pickup screen with driver and car
                        // details.
                        if (TextUtils.equals(stringBean.getData(), "1002")) {
                            if (TextUtils.equals(tourStatus, "3000")) {
                                // 跳转到行程详情
                                Intent intent = new Intent(mActivity, PassJourDetailActivity.class);
                                intent.putExtra("start", order.getStart());
                                intent.putExtra("end", order.getEnd());
                                intent.putExtra("time", TimeUtil.getTime(order.getCtime()));
                                intent.putExtra("seat", order.getSeat());
                                intent.putExtra("orderNo", order.getOrderNo());
                                startActivity(intent);

                            } else {
                                // 跳转到等待接上页面
                                Intent intent = new Intent(mActivity, AppWaitingArriveActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("name", order.getName());
                                intent.putExtra("icon", order.getPhoto());
                                intent.putExtra("phone", order.getPhone());
                                intent.putExtra("carNo", order.getCarNo());
                                intent.putExtra("tourStatus", tourStatus);
                                intent.putExtra("driverNumber", order.getDriverNumber());
                                // isAboard is always "0" when the pickup screen is opened from
                                // this list.
                                intent.putExtra("isAboard", "0");
                                // Color and brand are joined by one space, e.g. color "C" and
                                // brand "B" give "C B".
                                intent.putExtra("colorbrand", order.getColor() + " " + order.getBrand());
                                startActivity(intent);
                            }

                        } else {
                            // 弹出消息Toast信息并重新获取列表
                            showToast(stringBean.getMsg());
                            // Any other data value treats the row as stale: the server's message
                            // is shown and the list is refetched at once instead of waiting for
                            // the next REFRESH.
                            requestList();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued REFRESH breaks the self-rescheduling chain; without it handleMessage
        // would keep fetching after the fragment is gone.
        mHandler.removeMessages(REFRESH);
    }

}

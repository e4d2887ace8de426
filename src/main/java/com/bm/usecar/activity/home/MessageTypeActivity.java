/*
 * Lists the current user's message categories from the messageTypeList service. The list reloads
 * on every resume, which also clears the JPush launcher badge count. Tapping a category opens
 * MessageActivity with that category's app id, type and name. The pull-refresh and load-more
 * callbacks are empty, so the list only reloads through init and onResume.
 */
package com.bm.usecar.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.adapter.MessageTypeAdatper;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.MessageTypeBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.PullToReFreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息类型主页
 */
@InjectLayer(value = R.layout.activity_message, parent = R.id.fl_content)
public class MessageTypeActivity extends BaseFragmentActivity implements PullToReFreshListView.OnRefreshListener {
    @InjectView(R.id.lv_message)
    private PullToReFreshListView lv_message;

    /**
     * Backing list passed to the adapter; each load replaces its whole contents in place.
     */
    private List<MessageTypeBean.TypeBean> mList = new ArrayList<>();
    private MessageTypeAdatper mAdapter;

    @Override
    public void init() {
        super.init();
        setTitleName("消息中心");
        lv_message.setOnRefreshListener(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Sets the JPush badge number to 0 each time this screen becomes visible.
        JPushInterface.setBadgeNumber(this, 0);
    }

    private void initData() {
        showProgressDialog();
        String userId = SystemUtils.getString(this, "userId");
        Call<MessageTypeBean> call = ServiceFactory.getService().messageTypeList(userId);
        call.enqueue(new Callback<MessageTypeBean>() {
            @Override
            public void onResponse(Call<MessageTypeBean> call, Response<MessageTypeBean> response) {
                hideProgressDialog();
                MessageTypeBean body = response.body();
                // On a missing body or a non-zero status, the list shown from the previous load
                // stays as it is.
                if (body != null && body.getStatus() == 0) {
                    List<MessageTypeBean.TypeBean> data = body.getData();
                    initAdapter(data);
                }
                // Ends the pull-refresh state whether or not new data arrived.
                lv_message.finish();
            }

            @Override
            public void onFailure(Call<MessageTypeBean> call, Throwable t) {
                lv_message.finish();
                hideProgressDialog();
            }
        });
    }

    /**
     * Replaces every row with the fresh data, creates the adapter only on the first load, and sets
     * the click listener again each time.
     */
    private void initAdapter(List<MessageTypeBean.TypeBean> data) {
        mList.clear();
        mList.addAll(data);
        if (mAdapter == null) {
            mAdapter = new MessageTypeAdatper(this, mList, R.layout.item_msg_type);
            lv_message.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 maps to mList index 0.
                MessageTypeBean.TypeBean typeBean = mList.get(position - 1);
                Intent intent = new Intent(MessageTypeActivity.this, MessageActivity.class);
                // The extra keys appId, msgType and appName match those that MessageActivity.init
                // reads.
                intent.putExtra("appId", typeBean.getAppId());
                intent.putExtra("msgType", typeBean.getType());
                intent.putExtra("appName", typeBean.getTypeName());
                IntentUtil.StartIntent(MessageTypeActivity.this, intent);

            }
        });
    }

    @Override
    public void regresh() {

    }

    @Override
    public void loadmore() {

    }
}

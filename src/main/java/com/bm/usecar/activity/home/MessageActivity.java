/*
 * Shows a paged, pull-to-refresh list of messages for the app and message type passed in the
 * intent, fetched through the messageCenter service. init reads the extras and loads page 1. A
 * refresh resets to page 1 and replaces the list, while load-more advances pageNum and appends.
 * Tapping a row opens either a web page or an HTML detail screen. A long press confirms and
 * deletes one message, and the right title button deletes all of them by sending id -1. mList is
 * shared by the adapter, the click handlers and the delete callback, so it is always changed
 * before notifyDataSetChanged.
 */
package com.bm.usecar.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.activity.staging.AppWebActivity;
import com.bm.usecar.adapter.MessageAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.DeleteMessageBean;
import com.bm.usecar.bean.MessageCenterBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MessageDeleteUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.PullToReFreshListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息页面
 */
@InjectLayer(value = R.layout.activity_message, parent = R.id.fl_content)
public class MessageActivity extends BaseFragmentActivity implements PullToReFreshListView.OnRefreshListener {
    /**
     * Handlers map a reported position p to mList index p - 1, so position 1 is the first message.
     */
    @InjectView(R.id.lv_message)
    private PullToReFreshListView lv_message;
    @InjectView(R.id.loading)
    private ArrayList<MessageCenterBean.DataBean> mList = new ArrayList<>();
    private MessageAdapter mAdapter;

    /**
     * List position of the last long-pressed row; resolveBody removes index mPosition - 1 after a
     * single delete succeeds.
     */
    private int mPosition;
    /**
     * Recreated on every long press, so each dialog gets its own listener bound to that row.
     */
    private MessageDeleteUtil mUtil;
    private String appName;
    /**
     * Defaults to 0L when the extra is missing; it is sent with every list and delete request.
     */
    private Long appId;
    private Integer msgType;
    /**
     * 1-based page counter; refresh resets it and load-more pre-increments it.
     */
    private int pageNum = 1;

    @Override
    public void init() {
        super.init();
        // A missing extra becomes an empty string, so both the title and the appName forwarded to
        // the web page are non-null.
        appName = getIntent().getStringExtra("appName") == null ? "" : getIntent().getStringExtra("appName");
        setTitleName(appName);
        setRightName("清空");
        appId = getIntent().getLongExtra("appId", 0L);
        msgType = getIntent().getIntExtra("msgType", 0);
        System.out.println(">>>>>>>>>>>>>>>msgType>>" + appId +">>>>>>>>>"+ msgType);
        lv_message.setOnRefreshListener(this);
        initData(pageNum, true);

    }

    /**
     * replace: true replaces the list (first load or refresh), and false appends the returned page.
     * Both callbacks end the refresh state and hide the dialog.
     */
    private void initData(int page, final boolean replace) {
        // The dialog shown here is hidden in both callbacks, so every request closes it exactly
        // once.
        showProgressDialog();
        String userId = SystemUtils.getString(this, "userId");
        Call<MessageCenterBean> call = ServiceFactory.getService().messageCenter(userId, page, msgType, appId);
        call.enqueue(new Callback<MessageCenterBean>() {
            @Override
            public void onResponse(Call<MessageCenterBean> call, Response<MessageCenterBean> response) {
                hideProgressDialog();
                MessageCenterBean body = response.body();
                // An empty body or a non-zero status leaves the list untouched, but the refresh
                // state is still ended below.
                if (body != null && body.getStatus() == 0) {
                    ArrayList<MessageCenterBean.DataBean> data = body.getData();
                    initLv(data, replace);
                }
                lv_message.finish();
            }

            @Override
            public void onFailure(Call<MessageCenterBean> call, Throwable t) {
                lv_message.finish();
                hideProgressDialog();
            }
        });
    }

    /**
     * With replace true, a refresh that returns 10 rows over 10 old ones leaves 10 rows; with
     * false, load-more grows the list to 20. The adapter is created on the first call only, and
     * both listeners are set again on every call, replacing the previous ones.
     */
    private void initLv(ArrayList<MessageCenterBean.DataBean> data, boolean replace) {
        if (replace) {
            mList.clear();
        }
        mList.addAll(data);
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, mList, R.layout.item_message);
            lv_message.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headHeight = lv_message.getBottomPadding();
                int bottomHeight = lv_message.getTopPadding();
                // Taps count only when both paddings are at most 5, a stricter limit than the 20
                // used for long presses.
                if (headHeight <= 5 && bottomHeight <= 5) {//判断没有滚动时
                    //判断是否为公告
                    if (mList.get(position - 1).getType() == 2) {//公告
                        //判断跳转类型
                        if (mList.get(position - 1).getAppMsgType() == 1) {//跳转url
                            Intent intent = new Intent(MessageActivity.this, AppWebActivity.class);
                            //拼接get参数
                            if (mList.get(position - 1).getAppMsgLink().contains("?")) {
                                intent.putExtra("appLink", mList.get(position - 1).getAppMsgLink() + "&appId=" + mList.get(position - 1).getAppId());
                            } else {
                                intent.putExtra("appLink", mList.get(position - 1).getAppMsgLink() + "?appId=" + mList.get(position - 1).getAppId());
                            }
                            intent.putExtra("appName", appName);
                            IntentUtil.StartIntent(MessageActivity.this, intent);
                        } else {
                            // Announcements that are not link type 1, like all other message
                            // types, show their HTML content in MessageCenterActivity.
                            Intent intent = new Intent(MessageActivity.this, MessageCenterActivity.class);
                            intent.putExtra("content", mList.get(position - 1).getContent());
                            IntentUtil.StartIntent(MessageActivity.this, intent);
                        }
                    } else {
                        Intent intent = new Intent(MessageActivity.this, MessageCenterActivity.class);
                        intent.putExtra("content", mList.get(position - 1).getContent());
                        IntentUtil.StartIntent(MessageActivity.this, intent);
                    }
                }
            }
        });
        lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headHeight = lv_message.getBottomPadding();
                int bottomHeight = lv_message.getTopPadding();
                if (headHeight <= 20 && bottomHeight <= 20) {
                    mPosition = position;
                    showDailog(position);
                }
                // Returning true consumes the long press, so a normal item click is not also
                // delivered for the same gesture.
                return true;
            }
        });
    }

    /**
     * onSave looks up the server id of the pressed row and sends the delete request; onCancel
     * leaves everything unchanged.
     */
    private void showDailog(final int position) {
        mUtil = new MessageDeleteUtil(this);
        mUtil.setOnSaveListener(new MessageDeleteUtil.OnSaveListener() {
            @Override
            public void onSave() {
                int id = mList.get(position - 1).getId();
                deleteMessage(id);
            }

            @Override
            public void onCancel() {

            }
        });
        mUtil.show();
    }

    /**
     * An id of -1 asks the server to delete every message for this user, type and app. On a
     * network failure nothing is changed or shown.
     */
    private void deleteMessage(final int id) {
        String userId = SystemUtils.getString(this, "userId");
        Call<DeleteMessageBean> call = ServiceFactory.getService().messageDelete(id, userId, msgType, appId);
        call.enqueue(new Callback<DeleteMessageBean>() {
            @Override
            public void onResponse(Call<DeleteMessageBean> call, Response<DeleteMessageBean> response) {
                DeleteMessageBean body = response.body();
                if (body != null) {
                    resolveBody(body,id);
                }
            }

            @Override
            public void onFailure(Call<DeleteMessageBean> call, Throwable t) {
            }
        });
    }

    /**
     * Only status 0 changes the list. After a long press at position 3, index 2 is removed; for id
     * -1 the list is emptied.
     */
    private void resolveBody(DeleteMessageBean body,int id) {
        if (body.getStatus() == 0) {
            if(id == -1){
                mList.clear();
            }else {
                mList.remove(mPosition - 1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:// 返回
                finish();
                break;
            case R.id.tv_right:
                // The clear-all request is sent only when there is something to clear.
                if (mList.size() > 0) {
                    deleteMessage(-1);
                }
                break;
        }
    }

    @Override
    public void regresh() {
        // Resetting the counter means the next load-more asks for page 2 again.
        pageNum = 1;
        initData(1, true);
    }

    @Override
    public void loadmore() {
        // Pre-increment: from page 1 this requests page 2 and stores 2 for the next call.
        initData(++pageNum, false);
    }
}

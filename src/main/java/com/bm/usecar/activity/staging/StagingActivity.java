/*
 * Loads the signed-in user's apps from the service once during init and shows them in a grid.
 * Typing in the search box narrows the grid to apps whose name contains the text. Tapping an app
 * records a click and then opens either the passenger screen or a web page. mList holds every
 * loaded app, while mShowList points at either mList or the current filtered list. mShowList must
 * always be the same list the adapter holds, because grid taps look up the tapped app in it by
 * position.
 */
package com.bm.usecar.activity.staging;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.adapter.StagingAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.StagingAppBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SystemUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 工作台界面
 */
@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_staging)
public class StagingActivity extends BaseFragmentActivity implements TextWatcher {

    //Apps
    private List<StagingAppBean.DataBean> mList = new ArrayList<>();

    //当前显示的Apps
    private List<StagingAppBean.DataBean> mShowList = mList;

    @InjectView(R.id.mGridView)
    private GridView gridView;

    @InjectView(R.id.searchText)
    private EditText mSeachEdit;

    @InjectView(R.id.searchBtn)
    private TextView mSearchBtn;

    //MyAdapter
    private StagingAdapter mAdapter;

    /**
     * Starts the asynchronous load before the text listener is added; until the response arrives
     * mList is empty, so typing changes nothing.
     */
    @Override
    public void init() {
        super.init();
        setTitleName("工作台");
        //初始化数据
        initData();
        mSeachEdit.addTextChangedListener(this);

        mSearchBtn.setOnClickListener(
                view -> {
                    // Emptying the text triggers afterTextChanged, which hides this button and
                    // gives the adapter the full list again.
                    mSeachEdit.setText("");
                }
        );
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //显示加载进度圈
        showProgressDialog();
        // The user id is read from the values SystemUtils keeps under "userId" and is sent with
        // the request.
        String userId = SystemUtils.getString(this, "userId");
        Call<StagingAppBean> beanCall = ServiceFactory.getService().appList(userId);
        beanCall.enqueue(new Callback<StagingAppBean>() {
            @Override
            public void onResponse(Call<StagingAppBean> call, Response<StagingAppBean> response) {
                // The progress dialog is hidden before the body is checked, so it also closes when
                // the body is null or the status is not 0.
                hideProgressDialog();
                StagingAppBean bean = response.body();
                if (bean != null) {
                    // Only status 0 fills the grid; any other status leaves it empty and shows no
                    // message.
                    if (bean.getStatus() == 0) {
                        List<StagingAppBean.DataBean> data = bean.getData();
                        initAdapter(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<StagingAppBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Appends to mList rather than replacing it. The adapter is built on the first call and bound
     * to mList; later calls only ask it to redraw. The item click listener is set again on every
     * call.
     */
    private void initAdapter(List<StagingAppBean.DataBean> list) {
        mList.addAll(list);
        //init Adapter
        if (mAdapter == null) {
            mAdapter = new StagingAdapter(this, R.layout.item_staging_app);
            mAdapter.setData(mList);
            gridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        //Listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is relative to the list currently shown, so this relies on
                // afterTextChanged setting mShowList and the adapter data together.
                StagingAppBean.DataBean dataBean = mShowList.get(position);
                if (dataBean != null) {
                    //Increase number of clicks
                    initClick(dataBean.getAppId());
                    int type = dataBean.getType();
                    // Type 2 opens the passenger screen. Type 0 opens a web page; for appLink L
                    // and appId 7 it loads "L?appId=7". Other types only count the click.
                    if (type == 2) {//Passenger
                        startActivity(new Intent(StagingActivity.this, PassengerActivity.class));
                    } else if (type == 0) {//H5
                        Intent intent = new Intent(StagingActivity.this, AppWebActivity.class);
                        intent.putExtra("appLink", dataBean.getAppLink() + "?appId=" + dataBean.getAppId());
                        intent.putExtra("appName", dataBean.getAppName());
                        intent.putExtra("appId", dataBean.getAppId());
                        IntentUtil.StartIntent(StagingActivity.this, intent);
                    }
                }
            }
        });
    }

    /*********************************
     * Number of customer clicks
     ***********************************/
    //点击事件
    private void initClick(Long appId) {
        // The click is reported and then forgotten: a success is ignored, and a failure only hides
        // the progress dialog.
        String userId = SystemUtils.getString(this, "userId");
        Call<Object> beanCall = ServiceFactory.getService().appClick(userId, appId);
        beanCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    /*******************************
     * 跳转APP需要携带的参数
     ********************************/
    private void jumpForParms(Long appId, StagingAppBean.DataBean dataBean) {
        // Asks the service for launch parameters. On status 0 it opens the web page with them
        // appended, so for link L and data P it loads "L?params=P" and also passes P as its own
        // extra.
        String userId = SystemUtils.getString(this, "userId");
        Call<StringBean> beanCall = ServiceFactory.getService().appParams(userId, appId);
        beanCall.enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                StringBean bean = response.body();
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + new Gson().toJson(bean));
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + new Gson().toJson(response));
                if (bean.getStatus() == 0) {
                    Intent intent = new Intent(StagingActivity.this, AppWebActivity.class);
                    intent.putExtra("appLink", dataBean.getAppLink() + "?params=" + bean.getData());
                    intent.putExtra("appName", dataBean.getAppName());
                    intent.putExtra("appId", dataBean.getAppId());
                    intent.putExtra("params", bean.getData());
                    IntentUtil.StartIntent(StagingActivity.this, intent);
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // mList is filled only in initAdapter, which also creates mAdapter, so this guard keeps
        // the code below from using the adapter before it exists.
        if (mList.size() <= 0) {
            return;
        }

        // The text is trimmed, so text made only of spaces counts as empty and restores the full
        // list.
        String text = s.toString().trim();
        List<StagingAppBean.DataBean> list = null;
        if (TextUtils.isEmpty(text)) {
            //不显示
            mSearchBtn.setVisibility(View.GONE);
            mAdapter.setData(mList);
            mShowList = mList;
        } else {
            //显示
            mSearchBtn.setVisibility(View.VISIBLE);
            //Search Data
            list = searchData(text);
            // The adapter and mShowList are given the same list, which keeps tap positions in line
            // with what is drawn.
            mAdapter.setData(list);
            mShowList = list;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The match is a case-sensitive substring test on the app name, so "Car" matches "MyCar" but
     * not "car list". The result is a new list, and it is empty when nothing matches.
     */
    private List<StagingAppBean.DataBean> searchData(String text) {
        List<StagingAppBean.DataBean> list = new ArrayList<>();
        if (mList.size() > 0) {
            list = mList.stream().filter(
                    app -> app.getAppName().contains(text)).collect(Collectors.toList());
        }
        return list;
    }
}

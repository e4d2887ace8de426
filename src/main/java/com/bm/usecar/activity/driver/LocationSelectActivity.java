/*
 * Lets the user search for an address and sends the chosen result back over RxBus before closing.
 * init reads the state and from extras, sets the matching input hint, listens to the text field
 * and runs a first query with an empty address. Each non-empty edit calls queryLocation,
 * cancelling the call still in flight, and a successful answer replaces the result list with a new
 * LocationAdapter. Tapping a result posts an RxBusMessage carrying state, from and the chosen
 * entry, then finishes.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.adapter.LocationAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.QueryLocationBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.RxBus;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_location_select,isTitle = false,isFull = false)
public class LocationSelectActivity extends BaseFragmentActivity implements TextWatcher, LocationAdapter.ItemClickListener {
    @InjectAll
    protected Views views;

    /**
     * "start" and "dest" pick the input hint; the value also goes back unchanged in the
     * RxBusMessage.
     */
    private String mState;//传递过来的状态值

    public static final int START_SELECT = 15;
    public static final int DEST_SELECT = 14;
    private String mFrom;//传递过来的from
    private static final String FROM = "from";
    private static final String STATE = "state";
    /**
     * Keeps pointing at the last call after it completes, until a newer query replaces it.
     */
    private Call<QueryLocationBean> mQueryCall;//还未返回的查询

    @Override
    public void init() {
        super.init();
        hideTop();
        initIntent();
        initListener();
        // The empty query runs before any typing and switches the screen to the result list at
        // once.
        getQureyAddress("");

    }

    private void initListener() {
        views.location_input.addTextChangedListener(this);
    }

    //获取传递过来的值
    private void initIntent() {
        Intent intent = getIntent();
        mState = intent.getStringExtra(STATE);
        mFrom = intent.getStringExtra(FROM);


        // The state extra must be present, since a switch on a null String throws; values other
        // than "start" and "dest" leave the hint unset.
        switch (mState) {
            case "start":
                views.location_input.setHint("请输入您的出发位置");
                break;
            case "dest":
                views.location_input.setHint("请输入您的目的地");

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field sends no query, so the last results stay on screen.
        String input = s.toString();
        if (input != null && input.length() > 0) {
            getQureyAddress(input);
        }
    }

    private void getQureyAddress(String address) {

        // Every query hides the recommendation block and shows the result list before its answer
        // arrives.
        changeLayout();
        HashMap<String, String> map = new HashMap<>();
        map.put("address", address);
        // appSign is computed from the address value already in the map and added after it.
        map.put("appSign", MD5ChangeUtile.getSginString(new String[]{"address"}, map));

        // A new query cancels the one still pending, so an older answer can't replace the list
        // for the current input.
        if (mQueryCall != null) {
            mQueryCall.cancel();
        }
        mQueryCall = ServiceFactory.getService().queryLocation(map);
        mQueryCall
                .enqueue(new retrofit2.Callback<QueryLocationBean>() {
                    @Override
                    public void onResponse(Call<QueryLocationBean> call, Response<QueryLocationBean> response) {
                        QueryLocationBean body = response.body();
                        if (body != null) {
                            resolverQueryBody(body);
                        }
                    }

                    @Override
                    public void onFailure(Call<QueryLocationBean> call, Throwable t) {
                        // A cancelled query was replaced by a newer one or the screen closed.
                        if (!call.isCanceled()) {
                            showToast("请检查网络设置");
                        }
                    }
                });
    }

    //改变布局
    private void changeLayout() {
        views.recomm_layout.setVisibility(View.GONE);
        views.query_loca_rv.setVisibility(View.VISIBLE);
    }

    /**
     * Only status 0 with non-null data changes the list; each such answer sets a new layout
     * manager and adapter, and row clicks reach onItemClick.
     */
    private void resolverQueryBody(QueryLocationBean body) {
        if (body.getStatus() == 0) {
            ArrayList<QueryLocationBean.DataBean> data = body.getData();
            if (data != null) {
                LinearLayoutManager manager = new LinearLayoutManager(this);
                views.query_loca_rv.setLayoutManager(manager);
                LocationAdapter adapter = new LocationAdapter(data);
                views.query_loca_rv.setAdapter(adapter);
                adapter.setItemClickListener(this);
            }

        }

    }


    @Override
    public void onItemClick(QueryLocationBean.DataBean dataBean) {
        // state and from go back unchanged with the picked entry, so a listener can match the pick
        // to the field it was opened for.
        RxBus.send(new RxBusMessage(mState, mFrom, dataBean));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes a pending call end in onFailure, where isCanceled suppresses the
        // network toast.
        if (mQueryCall != null) {
            mQueryCall.cancel();
        }
    }

    /**
     * Injected widgets; only location_cancel gets a click binding, routed to onBtnClick.
     */
    class Views {

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView location_cancel;
        EditText location_input;
        RecyclerView location_rv;
        LinearLayout recomm_layout;
        RecyclerView query_loca_rv;
    }
}

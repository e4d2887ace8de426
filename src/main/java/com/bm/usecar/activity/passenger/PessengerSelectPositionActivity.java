/*
 * Lets a passenger pick a start point or a destination from saved address records or from an AMap
 * place search. Each resume fetches the saved records from the server into mList. Each edit of the
 * text box starts an asynchronous search limited to Beijing, and its hits replace what the list
 * shows. Clearing the box shows mList again. Tapping a row stores it in poiItem and finishes, and
 * every finish returns RESULT_OK with poiItem under the "data" extra, which is null if no row was
 * tapped.
 */
package com.bm.usecar.activity.passenger;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.adapter.PessengerSelectLocationAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.AddressBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_pessenger_select_position,parent = R.id.fl_content,isTitle = false,isFull = false)
public class PessengerSelectPositionActivity extends BaseFragmentActivity  implements PoiSearch.OnPoiSearchListener{
    @InjectAll
    protected Views u;
    private PessengerSelectLocationAdapter adapter;
    private String address;
    private ArrayList<AddressBean.DataBean> mList;
    private AddressBean.DataBean poiItem;
    private String type;

    /**
     * Reads the "type" extra, which every later records request sends. initView then creates
     * adapter and mList, which both the text watcher and the records callback use.
     */
    public void init() {
        super.init();
        hideTop();

        type = getIntent().getStringExtra("type");
        initIntent();

        initView();
    }

    @Override
    public void onBtnClick(View view) {

        switch (view.getId()) {
            // The back control goes through the overridden finish, so it also returns a result,
            // with whatever poiItem holds.
            case R.id.tv_pessenger:
                finish();
                break;
            default:
                super.onBtnClick(view);
                break;
        }
    }

    private void initIntent() {
        String state = getIntent().getStringExtra("state");

        // TextUtils.equals treats a missing "state" extra as a mismatch, so any value other than
        // "start" gets the destination hint.
        if (TextUtils.equals(state,"start")) {
            u.et_pessenger.setHint("请输入您的出发位置");
        } else {
            u.et_pessenger.setHint("请输入您的目的地");
        }

    }

    private void initView() {

        u.et_pessenger.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is kept in a field so onPoiSearched can check whether the box was
                // emptied while a search was running.
                address = s.toString();
                if (!TextUtils.isEmpty(address)) {
                    // Each keystroke starts a new search for the first page of up to 20 places,
                    // and earlier searches are not cancelled. Replies are applied in the order
                    // they arrive, so the last reply to arrive decides the list.
                    PoiSearch.Query query = new PoiSearch.Query(address, "", "北京");
                    query.setPageSize(20);// 设置每页最多返回多少条poiitem
                    query.setPageNum(0);//设置查第一页
                    PoiSearch poiSearch = new PoiSearch(PessengerSelectPositionActivity.this, query);
                    poiSearch.setOnPoiSearchListener(PessengerSelectPositionActivity.this);
                    //异步搜索
                    poiSearch.searchPOIAsyn();
                } else {
                    // mList still holds the saved records, because search results are never
                    // written into it, so emptying the box brings them back.
                    adapter.setmData(mList);
                }

            }
        });
        // The adapter is built over this list, and requestQuertList clears and refills it in
        // place.
        mList = new ArrayList<>();

        u.rv_pessenger.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PessengerSelectLocationAdapter(mList);
        u.rv_pessenger.setAdapter(adapter);
        adapter.setItemClickListener(new PessengerSelectLocationAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AddressBean.DataBean data) {
                poiItem = data;
                finish();
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Drops results that arrive after the box was emptied, so they cannot replace the saved
        // list, and failed searches (any code but 1000, AMap's success), which carry no result.
        if (TextUtils.isEmpty(address) || rCode != 1000) {
            return;
        }
        ArrayList<PoiItem> poiItems = poiResult.getPois();//取得第一页的poiitem数据，页数从数字0開始
        ArrayList<AddressBean.DataBean> list = new ArrayList<>();
        for (int j = 0; j < poiItems.size(); j++) {
            PoiItem item = poiItems.get(j);

            // Coordinates become strings by concatenation, for example a longitude of 116.4
            // becomes "116.4". Longitude is passed before latitude, between the id and title and
            // the snippet.
            AddressBean.DataBean dataBean = new AddressBean.DataBean(item.getPoiId(), item.getTitle(), item.getLatLonPoint().getLongitude() + "", item.getLatLonPoint().getLatitude() + "", item.getSnippet());
            list.add(dataBean);
        }
        // Results go only to the adapter, leaving mList unchanged for when the box is cleared.
        adapter.setmData(list);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Only tv_pessenger has a click binding here, and it is routed to onBtnClick.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_pessenger;
        EditText et_pessenger;
        RecyclerView rv_pessenger;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks again on every resume, so coming back to the screen refreshes the saved records.
        requestQuertList();

    }

    /**
     * Shows a progress dialog, which both callbacks hide. The signature is computed over "type"
     * and "userId" in that order, and appSign is added only afterward, so it is not part of what
     * is signed.
     */
    public void requestQuertList() {
        showProgressDialog();
        String userId = SystemUtils.getString(this, "userId");
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("type", type);

        String sginString = MD5ChangeUtile.getSginString(new String[]{"type", "userId"}, params);
        params.put("appSign", sginString);
        ServiceFactory.getService().queryRecordList(params).enqueue(new retrofit2.Callback<AddressBean>() {
            @Override
            public void onResponse(Call<AddressBean> call, Response<AddressBean> response) {
                hideProgressDialog();
                AddressBean addressBean = response.body();
                // A null body, for example after an HTTP error, does nothing beyond hiding the
                // dialog.
                if (addressBean != null) {
                    int status = addressBean.getStatus();
                    // Status 0 means success. Any other status shows the server's message and
                    // leaves the list as it was.
                    if (status == 0) {
                        List<AddressBean.DataBean> data = addressBean.getData();
                        if (!mList.isEmpty()) {
                            mList.clear();
                        }
                        mList.addAll(data);
                        adapter.setmData(mList);
                    } else {
                        showToast(addressBean.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<AddressBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void finish() {
        // Every way out of this activity passes through here, so the caller always gets RESULT_OK,
        // even when poiItem is null.
        Intent intent = new Intent();
        intent.putExtra("data", poiItem);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}

/*
 * Lists the driver's past trips page by page in a pull-to-load list. init fetches page mPageNum
 * for the stored userId, and loadmore repeats the same fetch. Each successful response appends its
 * driverList to mList, advances the page, and creates or refreshes the adapter. Tapping a row
 * opens the passenger-evaluation screen with that trip's orderNo. The title's right button opens
 * the statistics screen.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.DriJourneyAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.DriverJourneyBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.LodingLayout;
import com.bm.usecar.widget.ReFreshListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 司机行程
 *
 */
@InjectLayer(value = R.layout.activity_driver_journey,isTitle = false,isFull = false,parent = R.id.fl_content)
public class DriverJourneyActivity extends BaseFragmentActivity implements ReFreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

    @InjectAll
    protected Views views;

    /**
     * Page numbers start at 1. The page advances only after a non-null list arrives, so after a
     * failure or an empty page the next loadmore asks for the same page again.
     */
    private int mPageNum = 1;
    /**
     * After the first init clears this flag, any later init call returns right after super.init().
     * Listeners and the first fetch are therefore set up only once.
     */
    private boolean mIsFirst = true;
    private String mUserId;
    private ArrayList<DriverJourneyBean.Data.DriverListBean> mList;
    private DriJourneyAdapter mAdapter;
    @Override
    public void init() {
        super.init();
        if (!mIsFirst){
            return;
        }
        mIsFirst = false;
        setTitleName("司机行程");
        setRightName("统计");
        initListener();
        initData();
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                IntentUtil.StartIntent(this, DriJourStatisticActivity.class);
                break;
        }
    }

    private void initListener() {
        views.dri_journey_lv.setOnRefreshListener(this);
        views.dri_journey_lv.setOnItemClickListener(this);
    }

    @Override
    public void loadmore(ReFreshListView refreshListView) {
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on positions with no matching trip in mList are ignored.
        if (position >= mList.size()){
            return;
        }
        Intent intent = new Intent(this, EvaluatePassengerActivity.class);
        intent.putExtra("orderNo",mList.get(position).getOrderNo());
        IntentUtil.StartIntent(this, intent);
    }

    private void initData() {
        mUserId = SystemUtils.getString(this, "userId");
        Call<DriverJourneyBean> bean = ServiceFactory.getService().driverJourney(mUserId, mPageNum);
        bean.enqueue(new Callback<DriverJourneyBean>() {
            @Override
            public void onResponse(Call<DriverJourneyBean> call, Response<DriverJourneyBean> response) {
                // The loading overlay is hidden and the list's loading state ended on both
                // response and failure.
                views.loading.setVisibility(View.GONE);
                DriverJourneyBean body = response.body();
                if (body != null) {
                    resolverBody(body);
                } else {
                    // finish() runs on every path, so the list leaves its loading state even when
                    // no rows are added.
                    views.dri_journey_lv.finish();
                }
            }

            @Override
            public void onFailure(Call<DriverJourneyBean> call, Throwable t) {
                views.loading.setVisibility(View.GONE);
                views.dri_journey_lv.finish();
            }
        });
    }

    private void resolverBody(DriverJourneyBean body) {
        views.dri_journey_lv.finish();
        // A non-zero status appends nothing and leaves the page number unchanged.
        if (body.getStatus() == 0){
            ArrayList<DriverJourneyBean.Data.DriverListBean> driverList = body.getData().getDriverList();
            // mList is created on the first successful response, so it stays null until then.
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // A null list is treated as the end of the data. For example, after pages 1 and 2
            // load, mPageNum is 3; if page 3 returns null, a toast appears and mPageNum stays 3.
            if (driverList == null){
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }else {
                mPageNum += 1;
                mList.addAll(driverList);
                initListView();
            }
        }
    }

    private void initListView() {
        // The adapter is built once around mList. Later pages are added to that same list, so a
        // notifyDataSetChanged call is enough to show them.
        if (mAdapter == null){
            mAdapter = new DriJourneyAdapter(this,mList,R.layout.item_passenger_journery1);
            views.dri_journey_lv.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class Views{
        ReFreshListView dri_journey_lv;
        LodingLayout loading;
    }
}

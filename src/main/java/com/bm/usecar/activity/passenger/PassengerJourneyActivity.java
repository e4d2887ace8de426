/*
 * Lists the passenger's trips page by page, and opens driver evaluation for a tapped trip. init
 * loads page 1. Each response with a non-null list appends it to mList and advances mPageNum, and
 * loadmore from the list asks for the current mPageNum. The adapter is created with the first page
 * and only notified for later ones. The right title button opens trip statistics.
 */
package com.bm.usecar.activity.passenger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.PassJourneyAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.PassJourneyBean;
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
 * 乘客行程
 */
@InjectLayer(value = R.layout.activity_journey_passenger, parent = R.id.fl_content,
        isTitle = false,
        isFull = false)
public class PassengerJourneyActivity extends BaseFragmentActivity
        implements ReFreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Next page to request. It starts at 1 and grows only when a page comes back with a non-null
     * list.
     */
    private int mPageNum = 1;
    private ArrayList<PassJourneyBean.Data.OrListBean> mList;
    private PassJourneyAdapter mAdapter;
    @InjectAll
    protected Views u;

    @Override
    public void init() {
        super.init();
        setTitleName("乘客行程");
        setRightName("统计");
        initListener();
        initData(mPageNum);
    }

    private void initListener() {
        u.pass_journey_lv.setOnRefreshListener(this);
        u.pass_journey_lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size carry no trip and are ignored.
        if(position >= mList.size()){
            return;
        }
        Intent intent = new Intent(this, EvaluateDriverActivity.class);
        // The driver id is concatenated with "" so that it is passed as a String extra.
        intent.putExtra("driverId",mList.get(position).getDriverId() + "");
        intent.putExtra("orderNo",mList.get(position).getOrderNo());
        intent.putExtra("elStatus",mList.get(position).getElStatus());
        IntentUtil.StartIntent(this, intent);
    }

    /**
     * 获取网络数据
     *
     * @param pageNum
     */
    private void initData(final int pageNum) {
        String userId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().passengerJourney(userId, pageNum).enqueue(new Callback<PassJourneyBean>() {
            @Override
            public void onResponse(Call<PassJourneyBean> call, Response<PassJourneyBean> response) {
                // The loading layer is hidden on every response, whether or not the body is
                // usable.
                u.loading.setVisibility(View.GONE);
                PassJourneyBean body = response.body();
                if (body != null) {
                    resolverBody(body);
                }
            }

            @Override
            public void onFailure(Call<PassJourneyBean> call, Throwable t) {
                u.loading.setVisibility(View.GONE);
            }
        });
    }

    private void resolverBody(PassJourneyBean body) {
        // The list's refresh state ends before the status check, so it also ends when the server
        // reports a non-zero status.
        u.pass_journey_lv.finish();
        if (body.getStatus() == 0) {
            ArrayList<PassJourneyBean.Data.OrListBean> orList = body.getData().getOrList();
            if (mList == null)
                mList = new ArrayList<>();
            if (orList == null) {
                // A null list means no more data, and mPageNum stays put. For example, after pages
                // 1 and 2 it is 3; if page 3 is null, the next loadmore asks for page 3 again.
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            } else {
                mPageNum++;
                mList.addAll(orList);
                if (mAdapter == null) {
                    // The adapter holds mList itself, so later pages only need addAll followed by
                    // notifyDataSetChanged.
                    mAdapter = new PassJourneyAdapter(this, mList, R.layout.item_passenger_journery1);
                    u.pass_journey_lv.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 加载更多
     *
     * @param reFreshListView
     */
    @Override
    public void loadmore(ReFreshListView reFreshListView) {
        // Requests whatever page mPageNum holds, which is the next page only after a non-null
        // list.
        initData(mPageNum);
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                IntentUtil.StartIntent(this, PassJourStatisticActivity.class);
                break;
        }
    }

    class Views {
        ReFreshListView pass_journey_lv;
        LodingLayout loading;
    }
}

/*
 * Shows a driver's trip statistics: three total labels above a pull-to-load list of records of the
 * kind the subclass picks with getType. getData reads the stored user id and requests one page;
 * the reply fills the totals and adds its records to the list. Subclasses own the page counter
 * through getPageNum and setPageNum. resolverBody advances the counter after each page that
 * carries a list, and loadmore fetches the page it now points to. Page 1 starts a fresh list and
 * later pages append to it.
 */
package com.bm.usecar.fragment;

import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.adapter.DriStaticContentdAdapter;
import com.bm.usecar.bean.DriverStatBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.LodingLayout;
import com.bm.usecar.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DriverStaFragment extends AppBaseFragment implements ReFreshListView.OnRefreshListener {


    protected View mContentView;

    protected TextView mCount;   //总计

    protected TextView mJour;   //总里程

    protected TextView mPeople;   //接载乘客

    protected ReFreshListView mListView;

    protected String mUserId;

    private LodingLayout mLoading;

    private String mWholeCount;

    private String mWholeMileage;

    private String mWholeSeat;

    /**
     * Records gathered across pages. A new list is made when page 1 arrives, and each later page
     * is added to it.
     */
    private ArrayList<DriverStatBean.DataBean.DriverStatisticsObjectListBean> mList;

    @Override
    public View getLayout() {
        mContentView = View.inflate(mActivity, R.layout.layout_journey_statistics_fixed, null);
        mCount = (TextView) mContentView.findViewById(R.id.count_total);
        mJour = (TextView) mContentView.findViewById(R.id.jour_total);
        mPeople = (TextView) mContentView.findViewById(R.id.people_total);
        mLoading = (LodingLayout) mContentView.findViewById(R.id.loading);
        mListView = (ReFreshListView) mContentView.findViewById(R.id.dri_sta_lv);
        mListView.setOnRefreshListener(this);
        return mContentView;
    }

    @Override
    protected void getData() {
        // The id is re-read from stored settings on every getData call, so requests use whatever
        // id is saved at that moment.
        mUserId = SystemUtils.getString(mActivity, "userId");
        getDetailData();
    }

    protected abstract int getType();

    protected void getDetailData() {
        // Both callbacks hide the loading overlay and call finish() on the list to end its refresh
        // state. A null body leaves the shown list and the page counter unchanged.
        ServiceFactory.getService().driverStat(mUserId, getPageNum(), getType()).enqueue(new Callback<DriverStatBean>() {
            @Override
            public void onResponse(Call<DriverStatBean> call, Response<DriverStatBean> response) {
                mLoading.setVisibility(View.GONE);
                mListView.finish();
                DriverStatBean body = response.body();
                if (body != null) {
                    resolverBody(body);
                }
            }

            @Override
            public void onFailure(Call<DriverStatBean> call, Throwable t) {
                mListView.finish();
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    private void resolverBody(DriverStatBean body) {
        DriverStatBean.DataBean data = body.getData();
        // If data or its list is null, nothing changes, including the page counter, so the next
        // loadmore asks for the same page again.
        if (data != null && data.getDriverStatisticsObjectList() != null) {
            List<DriverStatBean.DataBean.DriverStatisticsObjectListBean> list = data.getDriverStatisticsObjectList();
            mWholeCount = data.getWholeCount();
            mWholeMileage = data.getWholeMileage();
            mWholeSeat = data.getWholeSeat();
            setData();
            // Example: if the counter reads 1, a new list is made and the counter becomes 2, so
            // the next loadmore requests page 2 and appends to it.
            int pageNum = getPageNum();
            if (pageNum == 1)
                mList = new ArrayList<>();
            setPageNum(++pageNum);
            mList.addAll(list);
            // A new adapter over the whole accumulated list is set after every page, so earlier
            // pages stay visible.
            initListView(mList);
        }
    }

    /**
     * Fixed unit suffixes are added to the raw server strings; for example "12" shows as "12单". A
     * null total prints as "null" with the suffix.
     */
    public void setData() {
        mCount.setText(mWholeCount + "单");
        mJour.setText(mWholeMileage + "km");
        mPeople.setText(mWholeSeat + "人");
    }

    protected abstract int getPageNum();

    protected abstract void setPageNum(int i);

    public void initListView(ArrayList<DriverStatBean.DataBean.DriverStatisticsObjectListBean> list) {
        DriStaticContentdAdapter adapter = new DriStaticContentdAdapter(mActivity, list, R.layout.item_journey_statistic_fixed);
        mListView.setAdapter(adapter);
    }

    /**
     * Pulling for more reuses the request path with the counter left by the last page that carried
     * a list.
     */
    @Override
    public void loadmore(ReFreshListView v) {
        getDetailData();
    }


}

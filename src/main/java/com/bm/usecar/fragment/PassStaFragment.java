/*
 * Shows a user's passenger trip statistics as a total count, a total mileage and a paged list.
 * Subclasses supply the page type and keep the page counter. getData reads the stored user id and
 * requests the current page, and pulling to load more requests the next one. Each successful
 * response updates the totals, adds the page's rows to the list built so far and advances the
 * counter.
 */
package com.bm.usecar.fragment;

import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.adapter.PassStaticAdapter;
import com.bm.usecar.bean.PassStatBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.LodingLayout;
import com.bm.usecar.widget.ReFreshListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PassStaFragment extends AppBaseFragment implements ReFreshListView.OnRefreshListener {


    protected View mContentView;
    protected TextView mCount;
    protected TextView mJour;
    protected ReFreshListView mListView;
    private LodingLayout mLoading;
    protected String mUserId;
    private ArrayList<PassStatBean.DataBean.StatisticsObjectListBean> mList;

    @Override
    public View getLayout() {
        // Builds the view and binds the widgets that the callbacks later update.
        mContentView = View.inflate(mActivity, R.layout.layout_journey_statistics_pass, null);
        mCount = (TextView) mContentView.findViewById(R.id.count_total);
        mJour = (TextView) mContentView.findViewById(R.id.jour_total);
        mLoading = (LodingLayout) mContentView.findViewById(R.id.loading);
        mListView = (ReFreshListView) mContentView.findViewById(R.id.pass_static_lv);
        initListener();
        return mContentView;
    }

    private void initListener() {
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void getData() {
        // The user id must be read before the first request, since getDetailData sends it.
        mUserId = SystemUtils.getString(mActivity, "userId");
        getDetailData();
    }

    public void initListView(ArrayList<PassStatBean.DataBean.StatisticsObjectListBean> list) {
        // A new adapter is built over the whole accumulated list on every page.
        PassStaticAdapter adapter = new PassStaticAdapter(mActivity, list,
                R.layout.item_journey_statistic_pass);
        mListView.setAdapter(adapter);
    }

    public void setData(String wholeCount, String wholeMileage) {
        // Adds the order unit and the "km" suffix to the raw server strings.
        mCount.setText(wholeCount + "单");
        mJour.setText(wholeMileage + "km");
    }

    @Override
    public void loadmore(ReFreshListView reFreshListView) {
        getDetailData();
    }

    protected void getDetailData() {
        int pageNum = getPageNum();
        int pageType = getPageType();
        // Sends the subclass's current page number and type.
        ServiceFactory.getService().passStat(mUserId, pageNum, pageType)
                .enqueue(new Callback<PassStatBean>() {
                    @Override
                    public void onResponse(Call<PassStatBean> call, Response<PassStatBean> response) {
                        mLoading.setVisibility(View.GONE);
                        // Ends the list's refresh or load-more state on any response, including
                        // one with an empty body.
                        mListView.finish();
                        PassStatBean body = response.body();
                        if (body != null) {
                            resolverBody(body);
                        }
                    }

                    @Override
                    public void onFailure(Call<PassStatBean> call, Throwable t) {
                        // On failure only the loading view is hidden, and the page counter stays
                        // the same.
                        mLoading.setVisibility(View.GONE);
                    }
                });
    }

    private void resolverBody(PassStatBean body) {
        PassStatBean.DataBean dataBean = body.getData();
        // When data or the list is null, the counter does not advance, so the next load-more asks
        // for the same page again.
        if (dataBean == null) {
            return;
        }
        if (dataBean.getStatisticsObjectList()!=null){
            ArrayList<PassStatBean.DataBean.StatisticsObjectListBean> statisticsObjectList = dataBean
                    .getStatisticsObjectList();
            setData(dataBean.getWholeCount(), dataBean.getWholeMileage());
            int pageNum = getPageNum();
            // Page 1 starts a fresh list. Example: the first call gets page 1, creates the list
            // and sets the counter to 2, then load-more fetches page 2, appends it and sets the
            // counter to 3.
            if (pageNum == 1) {
                mList = new ArrayList<>();
            }
            setPageNum(pageNum + 1);
            mList.addAll(statisticsObjectList);
            initListView(mList);
        }

    }

    /**
     * Each subclass keeps its own counter, so the two tabs page independently.
     */
    protected abstract void setPageNum(int pageNum);

    protected abstract int getPageNum();

    protected abstract int getPageType();
}

/*
 * Shows the user's points total and a paged list of point records, loading more pages on demand.
 * init asks for page 1 as a refresh; each successful page with data advances mPageNum, updates the
 * total and appends the records to mDetails, clearing the list first on a refresh. The adapter is
 * created once around that shared list; later pages only notify it and scroll. The adapter calls
 * loadmore to fetch the next page without a refresh.
 */
package com.bm.usecar.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.CreditsAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.CreditsBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.LodingLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value=R.layout.activity_credits_detail, parent = R.id.fl_content,isFull=false,isTitle=false)
public class CreditsDetialActivity extends BaseFragmentActivity implements CreditsAdapter.OnRefreshListener {
	@InjectAll
	protected Views views;
	
	private ArrayList<CreditsBean.CreditsDetail> mDetails = new ArrayList<CreditsBean.CreditsDetail>();
	/**
	 * Number of the next page to request; it advances only when the status is 0 and data is
	 * non-null, so a failed page is requested again with the same number.
	 */
	private int mPageNum = 1;
	
	private CreditsAdapter mAdapter;
	private LinearLayoutManager layoutManager;

	@Override
	@InjectInit
	public void init() {
		setTitleName("积分明细");
		initData(mPageNum, true);
	}

	private void initData(int pageIndex, final boolean isRefresh) {
		String userId = SystemUtils.getString(this, "userId");
		ServiceFactory.getService().credits(userId, pageIndex).enqueue(new Callback<CreditsBean>() {
			@Override
			public void onResponse(Call<CreditsBean> call, Response<CreditsBean> response) {
				// The loading view is hidden on both success and failure, so it never stays up
				// after the call ends.
				views.loading.setVisibility(View.GONE);
				CreditsBean body = response.body();
				if (body != null) {
					resolveBody(body, isRefresh);
				}
			}

			@Override
			public void onFailure(Call<CreditsBean> call, Throwable t) {
				views.loading.setVisibility(View.GONE);
			}
		});
	}

	private void resolveBody(CreditsBean body, boolean isRefresh) {
		int status = body.getStatus();
		String msg = body.getMsg();
		if (status == 0) {
			CreditsBean.Data data = body.getData();
			if (data != null) {
				mPageNum ++;
				resolveData(data, isRefresh);
			}
		} else {
			// For a non-zero status, the server's message is shown as-is.
			Toast.makeText(CreditsDetialActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void resolveData(CreditsBean.Data data, boolean isRefresh) {
		String point = data.getPoint();
		views.total_credits.setText(point);
		
		CreditsBean.CreditsDetail[] prList = data.getPrList();
		if (isRefresh) {
			mDetails.clear();
		}
		// The size is taken before appending, so it is the index where the new rows start; with 10
		// rows plus a page of 10, size is 10 and the list scrolls to position 9, the last row of
		// the earlier page.
		int size = mDetails.size();
		for (int i = 0; i < prList.length; i++) {
			mDetails.add(prList[i]);
		}
		
		initRecyclerView(mDetails, size);
	}

	private void initRecyclerView(ArrayList<CreditsBean.CreditsDetail> mDetails, int size) {
		if(mAdapter == null){
			layoutManager = new LinearLayoutManager(this);
			
			// The adapter holds the same mDetails list, so later notifyDataSetChanged calls see
			// the appended records without a new adapter.
			mAdapter = new CreditsAdapter(this, mDetails, layoutManager);
			mAdapter.setOnRefreshListener(this);
			
			views.credits_detail_rv.setLayoutManager(layoutManager);
			views.credits_detail_rv.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
			views.credits_detail_rv.scrollToPosition(size - 1);
		}
	}

	class Views{
		TextView total_credits;
		RecyclerView credits_detail_rv;
		
		LodingLayout loading;
	}

	/**
	 * mPageNum already points past the last loaded page; after page 1 loads it is 2, so this call
	 * requests page 2.
	 */
	@Override
	public void loadmore() {
		initData(mPageNum, false);
	}
}

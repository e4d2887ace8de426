/*
 * Abstract pager adapter that builds one view per data item up front and reports Integer.MAX_VALUE
 * pages, so the pager can scroll on without end. The constructor inflates each item layout, wraps
 * it in a ViewHolder and passes it to convert, which subclasses override to bind data. Because
 * convert runs during construction, fields that a subclass assigns in its own constructor are not
 * yet set inside it. instantiateItem maps a page to a cached view by modulo and reports clicks
 * with the data index. destroyItem leaves views attached until they are reused.
 */
package com.bm.usecar.activity.functionModule.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bm.usecar.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共的适配器
 * 
 * 
 */
public abstract class CommonPagerAdapter<T> extends PagerAdapter {
	protected List<T> mDatas;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected final int mItemLayoutId;

	private List<View> listViews;

	private Banner.OnClickViewPageListener onClickViewPageListener = null;

	public CommonPagerAdapter(List<T> datas, int itemLayoutId, Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
		initData();
	}

	private void initData() {
		listViews = new ArrayList<>();
		// Views are built once here; later changes to mDatas are not reflected in listViews.
		for (int i = 0; i < mDatas.size(); i++) {
			ViewHolder holder = getViewHolder(i, mInflater.inflate(mItemLayoutId, null));
			T item = getItem(i);
			View itemView = convert(holder, item, i);
			listViews.add(itemView);
		}
	}

	public void setOnClickViewPageListener(Banner.OnClickViewPageListener onClickViewPageListener) {
		this.onClickViewPageListener = onClickViewPageListener;
	}

	public int getNum() {
		return mDatas.size();
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// When the page view is an OutlineContainer, the match is against its first child instead.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	@Override
	public int getCount() {
		// The endless count relies on instantiateItem wrapping positions by modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// With no data, the page object is null.
		if (listViews.isEmpty()) {
			return null;
		} else {
			// Page 5 with 3 views maps to view 2; the view is first detached from any previous
			// parent, so one view can be reused for many pages.
			int newPosition = position % listViews.size();
			View view = listViews.get(newPosition);
			ViewParent p = view.getParent();
			if (p != null) {
				((ViewGroup) p).removeView(view);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (null != onClickViewPageListener) {
						// Reports the data index, not the pager position, so page 5 of 3 items
						// reports 2.
						onClickViewPageListener.onClick(newPosition);
					}

				}
			});
			container.addView(view);
			return view;
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public View convert(ViewHolder viewHolder, T t, int position) {
		return viewHolder.getConvertView();
	}

	private ViewHolder getViewHolder(int position, View convertView) {
		return ViewHolder.get(mInflater, convertView, mItemLayoutId, position);
	}
}

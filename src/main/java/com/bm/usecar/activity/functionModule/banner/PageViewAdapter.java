/*
 * Finite pager adapter over a fixed list of ImageViews, one page per view with no wrapping.
 * instantiateItem registers each view with the JazzyViewPager under its position and adds it at
 * full size. destroyItem removes the view that the pager looks up for that position. Clicks report
 * the page position to an optional listener.
 */
package com.bm.usecar.activity.functionModule.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * @ 类名:PageViewAdapter
 * @ 介绍:BannerView的适配器
 */
public class PageViewAdapter extends PagerAdapter {
	private List<ImageView> listImageViews = null;
	private JazzyViewPager mJazzy;
	private Banner.OnClickViewPageListener onClickViewPageListener = null;

	public PageViewAdapter(List<ImageView> listImageViews, JazzyViewPager mJazzy) {
		super();
		this.listImageViews = listImageViews;
		this.mJazzy = mJazzy;
	}

	public void setOnClickViewPageListener(Banner.OnClickViewPageListener onClickViewPageListener) {
		this.onClickViewPageListener = onClickViewPageListener;
	}

	@Override
	public int getCount() {

		return listImageViews.size();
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
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up through the pager's object-for-position map filled in
		// instantiateItem, not through the object argument.
		container.removeView(mJazzy.findViewFromObject(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// Must be registered before the page is displayed so that destroyItem can later find it by
		// position.
		mJazzy.setObjectForPosition(listImageViews.get(position), position);
		View item = listImageViews.get(position);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onClickViewPageListener) {
					onClickViewPageListener.onClick(position);
				}
			}
		});
		container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return listImageViews.get(position);
	}

}

/*
 * ListView that adds a footer at construction, hides it with a negative bottom padding equal to
 * its measured height, and listens to its own scrolling. When scrolling stops with the footer
 * position visible, no load running and the items not all fitting on screen, the footer is shown,
 * the list jumps to the end and OnRefreshListener.loadmore is called. The caller must call finish
 * after loading to hide the footer again and allow the next load.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bm.usecar.R;

/**
 *
 * 封装一个支持上拉加载更多的ListView
 *
 *  1.onMeasure方法,测量子view的高度,getHeight----0---onMeasure
 *  2.添加子布局---listview底部(页脚布局)----隐藏起来----setPadding
 *  3.监听什么时候滚动到最后一个条目 监听什么状态:静止状态/飞速滚动  监听滑动事件onScroll ,状态改变onScrollStateLisner
 *  4.如果滚动到底部,展示加载更多的布局
 *
 *
 */
public class ReFreshListView extends ListView implements AbsListView.OnScrollListener{
	private View footerview;
	private int footermeasuredHeight;
	public OnRefreshListener onRefreshListener;
	/**
	 * Blocks repeated loadmore calls until finish clears it.
	 */
	private boolean isLoadMore;// 是否处于正在加载更多的状态
	public ReFreshListView(Context context) {
		this(context, null);
	}

	public ReFreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReFreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//添加页脚布局
		addFooter();

		//添加滚动事件监听器
		setOnScrollListener(this);
	}

	private void addFooter() {
		footerview=View.inflate(getContext(), R.layout.xlistview_footer, null);
		//提前手动测量---onMeasure---measure---此方法执行测量工作的--onMeasure在什么时候执行---测量流程在绘制之前

		footerview.measure(0, 0);
		// A bottom padding of minus this height collapses the footer to no visible height.
		footermeasuredHeight=footerview.getMeasuredHeight();
		//让其隐藏
		footerview.setPadding(0, 0, 0, -footermeasuredHeight);
		//添加
		addFooterView(footerview);

	}


	//加载完成后隐藏页脚布局
	public void finish() {
		// Does nothing when no load is running.
		if (isLoadMore) {
			footerview.setPadding(0, 0, 0, -footermeasuredHeight);
			isLoadMore = false;
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//在静止状态且在最后一个位置---加载更多布局
		if (scrollState==OnScrollListener.SCROLL_STATE_IDLE) {//静止状态
			// getCount includes the footer, so the first clause means the end of the list is
			// visible; the last clause skips lists whose first and last positions are both on
			// screen, which fit without scrolling.
			if (this.getLastVisiblePosition()==this.getCount() - 1

					&& !isLoadMore
					&& !(getFirstVisiblePosition()==0
					&& getAdapter().getCount() - 1==this.getLastVisiblePosition())) {


				isLoadMore = true;
				// 显示加载更多的布局
				footerview.setPadding(0, 0, 0, 0);

				// 跳到底部展示完整的布局   
				setSelection(getCount()-1);

				// 需要执行加载更多的操作
				if (onRefreshListener != null) {
					onRefreshListener.loadmore(this);
				}

			}
		}
	}

	/**
	 * Left empty because only scroll-state changes matter; OnScrollListener requires it.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}


	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public interface OnRefreshListener{

		//加载更多时候触发
		public void loadmore(ReFreshListView refreshListView);
	}
}

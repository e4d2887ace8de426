/*
 * Image carousel: a FrameLayout holding a JazzyViewPager with a row of indicator dots laid over
 * it. setAdapter is the entry point: it records the item count, stops autoplay, removes all
 * children and rebuilds everything in onCreate. Because onCreate reads the size, margin, gravity
 * and drawable fields, those setters only take effect at the next setAdapter. Autoplay moves to
 * the next page every interval through mPagerHandler; a touch pauses it and lifting the finger
 * resumes it after 2000 ms. Dots are refreshed on scroll-state changes, and page selections are
 * forwarded to OnChangeViewPageListener.
 */
package com.bm.usecar.activity.functionModule.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bm.usecar.R;

/**
 * @ 类名:Banner
 * @ 介绍:轮播图
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
	/**
	 * Created only in onCreate, so setStyle and startAutoPlay need setAdapter to have run first.
	 */
	private JazzyViewPager mJazzy = null;
	private CommonPagerAdapter<?> pageViewAdapter = null;
	/**
	 * Number of data items, not pages; the dot count and the modulo in initDotView use it.
	 */
	private int viewCount = 0;
	/**
	 * Also created in onCreate; autoplay and the touch handling post to it.
	 */
	public Handler mPagerHandler;

	private boolean mIsAutoPlaying = false;
	/**
	 * Read each time the task is reposted, so setRunTime takes effect from the next tick. Resuming
	 * after a touch always uses 2000 ms.
	 */
	private long mAutoPlayInterval = 2000;

	private LinearLayout linearLayout;

	private int DOT_WIDTH = 25;
	private int DOT_HEIGHT = 4;
	private int BANNER_HEIGHT = 400;
	private int BANNER_WIDTH = LayoutParams.MATCH_PARENT;
	private int DotLayoutGravity = Gravity.CENTER;
	private int DotLayoutMarginLeft = 20;
	private int DotLayoutMarginRight = 20;
	private int DotLayoutMarginTop = 20;
	private int DotLayoutMarginBottom = 20;
	private int DotMargin = 5;
	private int DotLayoutOrientation = LinearLayout.HORIZONTAL;
	private int BannerGravity = Gravity.BOTTOM;
	/**
	 * Default dot images come from the app's mipmaps and are resolved when the view is
	 * constructed.
	 */
	private Drawable DefaultDotDrawable = getResources().getDrawable(R.mipmap.home_off);
	private Drawable FocusedDotDrawable = getResources().getDrawable(R.mipmap.home_on);

	public Banner(Context context) {
		super(context);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setDotWidth(int DOT_WIDTH) {
		this.DOT_WIDTH = DOT_WIDTH;
	}

	public void setDotHeight(int DOT_HEIGHT) {
		this.DOT_HEIGHT = DOT_HEIGHT;
	}

	public void setBannerHeight(int BANNER_HEIGHT) {
		this.BANNER_HEIGHT = BANNER_HEIGHT;
	}

	public void setBannerWidth(int BANNER_WIDTH) {
		this.BANNER_WIDTH = BANNER_WIDTH;
	}

	public void setDotLayoutGravity(int DotLayoutGravity) {
		this.DotLayoutGravity = DotLayoutGravity;
	}

	public void setDotLayoutMarginLeft(int vaule) {
		this.DotLayoutMarginLeft = vaule;
	}

	public void setDotLayoutMarginRight(int vaule) {
		this.DotLayoutMarginRight = vaule;
	}

	public void setDotLayoutMarginTop(int vaule) {
		this.DotLayoutMarginTop = vaule;
	}

	public void setDotLayoutMarginBottom(int vaule) {
		this.DotLayoutMarginBottom = vaule;
	}

	public void setDotMargin(int vaule) {
		this.DotMargin = vaule;
	}

	public void setDotLayoutOrientation(int DotLayoutOrientation) {
		this.DotLayoutOrientation = DotLayoutOrientation;
	}

	public void setBannerGravity(int BannerGravity) {
		this.BannerGravity = BannerGravity;
	}

	public void setDefaultDotDrawable(Drawable DefaultDotDrawable) {
		this.DefaultDotDrawable = DefaultDotDrawable;
	}

	public void setFocusedDotDrawable(Drawable FocusedDotDrawable) {
		this.FocusedDotDrawable = FocusedDotDrawable;
	}

	private OnChangeViewPageListener onChangeViewPageListener;

	/**
	 * 
	 * mJazzy.setOnTouchListener()在广告轮播上面，轮播图的按下的时候不做事件，当停止按下开始执行
	 * 
	 */
	public Runnable mAutoPlayTask = new Runnable() {
		@Override
		public void run() {
			mJazzy.setCurrentItem(mJazzy.getCurrentItem() + 1);
			mPagerHandler.postDelayed(mAutoPlayTask, mAutoPlayInterval);
		}
	};

	public void startAutoPlay() {
		// The flag keeps repeated calls from stacking extra posts; setupJazziness calls this on
		// each rebuild, after stopAutoPlay in setAdapter has cleared it.
		if (!mIsAutoPlaying) {
			mIsAutoPlaying = true;
			mPagerHandler.postDelayed(mAutoPlayTask, mAutoPlayInterval);
			// 设置视图
			mJazzy.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Removes the pending tick but leaves mIsAutoPlaying true, so lifting the
						// finger resumes playback.
						mPagerHandler.removeCallbacks(mAutoPlayTask);
						Log.i("TopBannerAdapter", "onTouch: down");
						break;
					case MotionEvent.ACTION_CANCEL:
						mPagerHandler.removeCallbacks(mAutoPlayTask);
						// Resumes only if stopAutoPlay has not run in the meantime.
						if (mIsAutoPlaying) {
							mPagerHandler.postDelayed(mAutoPlayTask, 2000);
						}
						Log.i("TopBannerAdapter", "onTouch: cancel");
						break;
					case MotionEvent.ACTION_UP:
						mPagerHandler.removeCallbacks(mAutoPlayTask);
						if (mIsAutoPlaying) {
							mPagerHandler.postDelayed(mAutoPlayTask, 2000);
						}
						Log.i("TopBannerAdapter", "onTouch: up");
						break;
					}
					// Returning false lets the pager still handle the swipe itself.
					return false;
				}
			});
		}
	}

	public void stopAutoPlay() {
		if (mIsAutoPlaying) {
			// Clearing the flag also stops the touch-up handler from restarting playback.
			mIsAutoPlaying = false;
			mPagerHandler.removeCallbacks(mAutoPlayTask);
		}
	}

	/**
	 * 设置轮播时间
	 */
	public void setRunTime(long run) {
		this.mAutoPlayInterval = run;
	}

	/**
	 * 设置大轮播的特效
	 */
	public void setStyle(JazzyViewPager.TransitionEffect effect) {
		// Must come after setAdapter, because setupJazziness resets the effect to Tablet during
		// each rebuild.
		mJazzy.setTransitionEffect(effect);
	}

	public void setOnChangeViewPageListener(OnChangeViewPageListener onChangeViewPageListener) {
		this.onChangeViewPageListener = onChangeViewPageListener;
	}

	public interface OnChangeViewPageListener {
		void onPageScrollStateChanged(int arg0);
	}

	public interface OnClickViewPageListener {
		void onClick(int position);
	}

	/**
	 * Only works once an adapter is set; with none, the listener is dropped, and a later
	 * setAdapter does not carry it over.
	 */
	public void setOnClickViewPageListener(OnClickViewPageListener onClickViewPageListener) {
		if (null != pageViewAdapter) {
			pageViewAdapter.setOnClickViewPageListener(onClickViewPageListener);
		}
	}

	public void setAdapter(CommonPagerAdapter<?> adapter) {
		this.pageViewAdapter = adapter;
		viewCount = adapter.getNum();
		stopAutoPlay();
		// Removes the previous pager and dot row before onCreate adds new ones, so repeated calls
		// do not pile up children.
		removeAllViews();
		onCreate(getContext());
	}

	public void onCreate(Context context) {

		mJazzy = new JazzyViewPager(context);
		LayoutParams params = new LayoutParams(BANNER_WIDTH, BANNER_HEIGHT);

		mJazzy.setLayoutParams(params);
		mPagerHandler = new Handler();
		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(DotLayoutGravity);
		linearLayout.setOrientation(DotLayoutOrientation);
		// One dot per data item; with viewCount 0 no dots are added.
		for (int i = 0; i < viewCount; i++) {

			View view = new View(context);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(DOT_WIDTH, DOT_HEIGHT);
			parms.setMargins(DotMargin, DotMargin, DotMargin, DotMargin);
			view.setLayoutParams(parms);
			view.setBackground(DefaultDotDrawable);
			linearLayout.addView(view);
		}
		this.addView(mJazzy);
		LayoutParams Layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Layout_params.setMargins(DotLayoutMarginLeft, DotLayoutMarginTop, DotLayoutMarginRight, DotLayoutMarginBottom);
		Layout_params.gravity = BannerGravity;
		this.addView(linearLayout, Layout_params);
		// Replaces this view's own layout params with LinearLayout params of the banner's size.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(BANNER_WIDTH, BANNER_HEIGHT);
		this.setLayoutParams(parms);
		setupJazziness(context);
	}

	/**
	 * The adapter is attached before the first page is selected, and initDotView runs after that
	 * so the dots match page 0.
	 */
	private void setupJazziness(Context context) {
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		mJazzy.setAdapter(pageViewAdapter);
		mJazzy.setPageMargin(30);
		startAutoPlay(); // 设置是否自动播放
		mJazzy.setOnPageChangeListener(this);
		initDotView();
		mJazzy.setCurrentItem(0);
	}

	/**
	 * The focused dot is the current page modulo the item count; for example, page 7 with 3 items
	 * lights dot 1. With no dots the loop body never runs, so the modulo is never reached.
	 */
	private void initDotView() {
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			if (i == mJazzy.getCurrentItem() % viewCount) {
				view.setBackground(FocusedDotDrawable);
			} else {
				view.setBackground(DefaultDotDrawable);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		initDotView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The page position is passed through a method named onPageScrollStateChanged.
		if (null != onChangeViewPageListener) {
			onChangeViewPageListener.onPageScrollStateChanged(position);
		}
	}
}

/*
 * Turns off swiping: interception returns false so touches reach the pages, the pager consumes
 * none itself, and each intercept check hides the soft keyboard. Pages change only through
 * setCurrentItem.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

/**不可滑动的viewpager，触摸时隐藏键盘
 */
public class NoScrollViewPager extends ViewPager {

	private InputMethodManager inputMethodManager;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    hideKeyboard();
	    return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    return false;
	}
	/**
	 * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	private void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

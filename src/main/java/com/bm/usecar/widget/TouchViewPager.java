package com.bm.usecar.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose auto-scroll pauses when it is touched: a touch clears the pending messages of
 * the handler that drives the auto-scroll (the owner posts again once the pager is idle).
 */
public class TouchViewPager extends ViewPager {

    private Handler mHandler;

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        return super.dispatchTouchEvent(ev);
    }
}

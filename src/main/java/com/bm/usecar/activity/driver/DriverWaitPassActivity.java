/*
 * Drives a two-step button on the driver's wait-for-passenger screen: the first tap on
 * wait_passenger only relabels it, and the second tap closes this screen and opens
 * JourneyingActivity. The mIsFirst flag carries the step from one tap to the next.
 */
package com.bm.usecar.activity.driver;

import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.util.IntentUtil;

/**
 * 等候乘客界面
 */


@InjectLayer(parent = R.id.fl_content, isTitle = false, isFull = false, value = R.layout.activity_wait_pass)
public class DriverWaitPassActivity extends BaseFragmentActivity {

    /**
     * True until the first wait_passenger tap; after that, every tap on the button starts the
     * journey.
     */
    private boolean mIsFirst = true;

    @InjectAll
    protected Views u;


    @Override
    public void init() {
        super.init();
        hideLeft();

    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            //开始行程
            case R.id.wait_passenger:
                // The first tap relabels the button and clears the flag, so the relabel happens
                // once for the life of this activity.
                if (mIsFirst) {
                    waitPassenger();
                    mIsFirst = false;
                } else {
                    startJourney();
                }
                break;

            //结束当前页面
            case R.id.tv_right:
                finish();
                break;
        }

    }

    //开始行程
    private void startJourney() {
        finish();
        IntentUtil.StartIntent(DriverWaitPassActivity.this, JourneyingActivity.class);
    }

    //等候乘客
    private void waitPassenger() {
        u.wait_passenger.setText("开始行程");
    }

    class Views {

        //等候乘客
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView wait_passenger;

    }
}

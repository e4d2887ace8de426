/*
 * Shows the driver screen as a view pager with two fragment pages, DriverFixedFragment first and
 * DriverAppFragment second, plus an indicator bound to the same pager. init builds the fragment
 * list and adapter before it binds the indicator, so the indicator attaches to a pager that
 * already has its pages. Clicks go to onBtnClick. The left button finishes the activity. The right
 * button opens the passenger screen only when the stored USER_SC flag is true.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.adapter.FragmentAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.fragment.DriverAppFragment;
import com.bm.usecar.fragment.DriverFixedFragment;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.widget.IndicatorLayout;
import com.bm.usecar.widget.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 司机界面，可切换到乘客身份
 *
 */
@InjectLayer(value = R.layout.activity_driver,isTitle = false,isFull = false,parent = R.id.fl_content)
public class DriverActivity extends BaseFragmentActivity{

    private static final String TAG = "DriverActivity";
    @InjectAll
    protected Views views;

    /**
     * The order of additions sets the page index: page 0 is the fixed-route fragment and page 1 is
     * the app fragment.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentAdapter mAdapter;
    @Override
    public void init() {
        super.init();
        setTitleName("司机");
        setRightName("切换身份");
        // The pager must receive its adapter before initIndicator hands it to the indicator.
        initViewpager();
        initIndicator();

    }

    private void initIndicator() {
        views.indicator.setViewpager(views.viewpager);
    }

    private void initViewpager() {
        mFragments.add(new DriverFixedFragment());
        mFragments.add(new DriverAppFragment());

        mAdapter = new FragmentAdapter(mFragments,getSupportFragmentManager());
        views.viewpager.setAdapter(mAdapter);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // A missing preference counts as false, so a user without the stored flag gets the
                // "no permission" toast instead of the passenger screen.
                boolean sc = SharePreferencesUtils.getBoolean(SharePreferencesUtils.USER_SC, false);
                if (!sc){
                    Toast.makeText(this, "您没有此权限", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(this, PassengerActivity.class));
                }
                break;
        }
    }

    class Views{
        @InjectBinder (listeners = OnClick.class, method = "onBtnClick")
        TextView tv_right;
        IndicatorLayout indicator;
        NoScrollViewPager viewpager;
    }
}

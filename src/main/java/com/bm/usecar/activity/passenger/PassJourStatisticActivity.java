/*
 * Shows a passenger's trip statistics as two swipeable pages inside the layout named
 * activity_driver. init first builds the pager and its adapter, then attaches the IndicatorLayout
 * to that pager.
 */
package com.bm.usecar.activity.passenger;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.FragmentAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.fragment.PassStaAppFragment;
import com.bm.usecar.fragment.PassStaFixedFragment;
import com.bm.usecar.widget.IndicatorLayout;

import java.util.ArrayList;

@InjectLayer(value = R.layout.activity_driver, isFull = false, isTitle = false, parent = R.id.fl_content)
public class PassJourStatisticActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views views;
    private FragmentAdapter mAdapter;

    @InjectInit
    public void init() {
        setTitleName("行程统计");
        initViewpager();
        initIndicator();
    }

    private void initIndicator() {
        views.indicator.setViewpager(views.viewpager);
    }

    /**
     * Page order follows the list, so index 0 is PassStaFixedFragment and index 1 is
     * PassStaAppFragment. The adapter manages them through the support fragment manager.
     */
    private void initViewpager() {
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new PassStaFixedFragment());
        list.add(new PassStaAppFragment());
        mAdapter = new FragmentAdapter(list, getSupportFragmentManager());
        views.viewpager.setAdapter(mAdapter);
    }

    class Views {
        IndicatorLayout indicator;
        ViewPager viewpager;
    }
}

/*
 * Shows trip statistics as a two-page ViewPager with an IndicatorLayout tracking the pages. The
 * first page is DriStaFixedFragment and the second is DriStaAppFragment, in the order they are
 * added to the list. init builds the pager before linking the indicator.
 */
package com.bm.usecar.activity.driver;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.adapter.FragmentAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.fragment.DriStaAppFragment;
import com.bm.usecar.fragment.DriStaFixedFragment;
import com.bm.usecar.widget.IndicatorLayout;

import java.util.ArrayList;

@InjectLayer(value = R.layout.activity_driver,
        isTitle = false,
        parent = R.id.fl_content,
        isFull = false
)
public class DriJourStatisticActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views u;
    private FragmentAdapter mAdapter;
    /**
     * List order gives the page order the adapter shows.
     */
    ArrayList<Fragment> fragments=new ArrayList<>();

    @Override
    @InjectInit
    public void init() {
        setTitleName("行程统计");
        // Runs before initIndicator, so the indicator attaches to a pager that already has its
        // adapter and both pages.
        initViewpager();
        initIndicator();

    }

    private void initIndicator() {

       u.indicator.setViewpager(u.viewpager);
    }

    private void initViewpager() {
        fragments.add(new DriStaFixedFragment());
        fragments.add(new DriStaAppFragment());
        mAdapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        u.viewpager.setAdapter(mAdapter);
    }

    class Views {
        ViewPager viewpager;
        IndicatorLayout indicator;
    }
}

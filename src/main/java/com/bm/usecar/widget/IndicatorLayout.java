/*
 * Runs a two-tab header, with a row of two labels above an image indicator that slides between a
 * quarter and three quarters of the screen width. Tapping a label recolours both labels, jumps the
 * indicator and sets the ViewPager's page. When this layout is the pager's page-change listener,
 * scroll offsets move the indicator in proportion, and page selection recolours the labels and
 * hides the soft keyboard. Child views are found by position once inflation finishes, and the
 * indicator's two stops are computed from the display width in onSizeChanged.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.usecar.R;

public class IndicatorLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "IndicatorLayout";

    private final Context mContext;
    private int mScreenWidth;
    // indicator正常位置
    private int mIndicatorLocation;
    /**
     * Left margin of the indicator under the second label; mDistance is the gap between the two
     * stops that a full page scroll covers.
     */
    private int mRightLocation;
    private int mDistance;
    private int mIconWidth;
    private LinearLayout mLayout;
    private ImageView mIcon;
    private TextView mFixed;
    private TextView mAppointment;
    private LinearLayout mIconLayout;
    private ViewPager mViewPager;

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        // 上面包括定时用车和预约用车两个部分
        mLayout = (LinearLayout)getChildAt(0);
        mFixed = (TextView)mLayout.getChildAt(0);
        mAppointment = (TextView)mLayout.getChildAt(1);
        mFixed.setOnClickListener(this);
        mAppointment.setOnClickListener(this);

        // 下面的indicator
        mIconLayout = (LinearLayout)getChildAt(1);
        mIcon = (ImageView)mIconLayout.getChildAt(0);
        // Measuring with unspecified specs gives the icon a measured width, which onSizeChanged
        // reads to centre it under each label.
        mIcon.measure(0, 0);
        changColor(0);
    }

    /**
     * 获取屏幕和indicator的宽度，并定位indicator
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mIconWidth = mIcon.getMeasuredWidth();
        // Centre of the left half minus half the icon: with a 1080 px display and a 60 px icon,
        // 1080/2/2 - 30 = 240.
        mIndicatorLocation = mScreenWidth / 2 / 2 - (mIconWidth / 2);
        locationIndicator(mIndicatorLocation);
        getIndicatorDistance();
    }

    /**
     * 移动下面的Indicator到指定的位置
     */
    private void locationIndicator(int location) {
        // 在父容器中移动的位置
        LinearLayout.LayoutParams layoutParams = (LayoutParams)mIcon.getLayoutParams();
        layoutParams.leftMargin = location;
        mIcon.setLayoutParams(layoutParams);
    }

    /**
     * 计算indicator在父容器中需要移动的距离
     */
    public void getIndicatorDistance() {
        // Same example: 1080*3/4 - 30 = 780, so mDistance is 540.
        mRightLocation = mScreenWidth * 3 / 4 - (mIconWidth / 2);
        mDistance = mRightLocation - mIndicatorLocation;
    }

    public void setViewpager(ViewPager pager) {
        mViewPager = pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position + positionOffset runs from 0 to 1 across the two pages; halfway, 240 + 540*0.5
        // puts the margin at 510.
        int location = (int)(mIndicatorLocation + (float)mDistance * (position + positionOffset));
        locationIndicator(location);
    }

    /**
     * 根据当前的位置改变选项文字的颜色，并隐藏软键盘
     */
    @Override
    public void onPageSelected(int position) {
        changColor(position);
        InputMethodManager imm = (InputMethodManager)mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flipping pages hides any keyboard left open by a field on the previous page; the call is
        // skipped when the input method is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 点击修改下面的indicator位置，同时viewpager切到指定位置
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fixed_riding_tv:
                changColor(0);
                locationIndicator(mIndicatorLocation);
                // Requires setViewpager to have been called first, since mViewPager is null until
                // then.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.appointment_riding_tv:
                changColor(1);
                locationIndicator(mRightLocation);
                mViewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    /**
     * 根据当前的位置改变选项文字的颜色
     */
    private void changColor(int position) {
        // Any position other than 0 highlights the second label.
        if (position == 0) {
            mFixed.setTextColor(getResources().getColor(R.color.bg_title));
            mAppointment.setTextColor(getResources().getColor(R.color.line_gray));
        } else {
            mFixed.setTextColor(getResources().getColor(R.color.line_gray));
            mAppointment.setTextColor(getResources().getColor(R.color.bg_title));
        }
    }
}

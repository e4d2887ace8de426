/*
 * Shows the waiting-for-match screen with two counts: total passengers and cars queued ahead. Each
 * number is highlighted in red at 65 px through spans. init passes the fixed values 20 and 3 and
 * hides the left button. The agree button opens the wait-for-passenger screen and finishes this
 * one, so going back does not return here.
 */
package com.bm.usecar.activity.driver;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.util.IntentUtil;

@InjectLayer(value = R.layout.activity_match_pass,isTitle = false,isFull = false,parent = R.id.fl_content)
public class DriverMatchPassActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views views;

    @Override
    @InjectInit
    public void init() {
        setTitleName("等待匹配乘客");
        hideLeft();
        initShow(20,3);
    }

    private void initShow(int waitPeopleNumber, int waitCar) {
        String people = "共有 "+waitPeopleNumber+" 位乘客";
        String car = "前方共有 "+waitCar+" 台车辆等待";
        SpannableString textPe = new SpannableString(people);
        SpannableString textCar = new SpannableString(car);
        // The span covers the number and its surrounding spaces. For "共有 20 位乘客" (length 9), start
        // 2 and end 9-3=6 select " 20 ". Because the prefix and suffix are fixed, the range stays
        // correct for any number of digits.
        textPe.setSpan(new ForegroundColorSpan(Color.parseColor("#FD1D32")), 2, people.length()-3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with one argument measures in pixels, so the number's size does not
        // scale with screen density.
        AbsoluteSizeSpan peopleSize = new AbsoluteSizeSpan(65);
        textPe.setSpan(peopleSize,2,people.length()-3,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        views.wait_people.setText(textPe);

        // Same scheme with a 4-character prefix and a 5-character suffix. For "前方共有 3 台车辆等待"
        // (length 12), start 4 and end 12-5=7 select " 3 ".
        textCar.setSpan(new ForegroundColorSpan(Color.parseColor("#FD1D32")), 4, car.length()-5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan carSize = new AbsoluteSizeSpan(65);
        textCar.setSpan(carSize,4,car.length()-5,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        views.waiting_car.setText(textCar);
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.agree_match:
                IntentUtil.StartIntent(this,DriverWaitPassActivity.class);
                // finish() removes this screen so that back from the waiting screen skips it.
                finish();
                break;
        }
    }

    class Views {
        TextView wait_people;
        TextView waiting_car;
        @InjectBinder(listeners = OnClick.class,method = "onBtnClick")
        TextView agree_match;
        TextView station_name;
    }
}

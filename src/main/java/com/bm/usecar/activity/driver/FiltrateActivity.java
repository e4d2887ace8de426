/*
 * Filter screen that launches LocationSelectActivity to choose a start point or a destination,
 * told apart by the state extra and by separate request codes. Every click closes the screen
 * afterwards, and onActivityResult only passes results on to the base class.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;

/**
 * 筛选界面
 */

@InjectLayer(parent = R.id.fl_content, isTitle = false, isFull = false, value = R.layout.activity_filtrate)
public class FiltrateActivity extends BaseFragmentActivity {

    /**
     * Request codes that tell which location choice a result belongs to.
     */
    private static final int DEST_SELECT = 200;  //目的地
    private static final int START_SELECT = 300; //出发地


    @InjectAll
    protected Views u;

    @Override
    public void init() {
        super.init();
        setTitleName("筛选");
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_end:
                destSelect();
                break;
            case R.id.tv_start:
                startSelect();
                break;
            case R.id.tv_finish:
                filtrateFinish();
                break;
        }

        // Runs after every branch, so the screen closes even right after a location choice was
        // started for a result.
        finish();
    }

    /**
     * 目的地
     */
    private void destSelect() {
        Intent intent = new Intent(this, LocationSelectActivity.class);
        // "dest" and "start" tell LocationSelectActivity which end is being picked.
        intent.putExtra("state", "dest");
        startActivityForResult(intent, DEST_SELECT);
    }

    /**
     * 出发地
     */
    private void startSelect() {
        Intent intent = new Intent(this, LocationSelectActivity.class);
        intent.putExtra("state", "start");
        startActivityForResult(intent, START_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 完成
     */
    private void filtrateFinish() {
    }

    /**
     * Of these views, only tv_finish has a click binding.
     */
    class Views {
        TextView tv_time;
        TextView tv_peoplenum;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_finish;


    }
}

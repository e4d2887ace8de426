/*
 * Passenger home screen. It shows two fragments in a NoScrollViewPager driven by an
 * IndicatorLayout, and its right title button switches the user to the driver side. The switch
 * first requires the USER_SJ preference flag. It then fetches car info for the stored userId and
 * routes by carStatus: "0" and "2" open CertificationResultActivity with that flag, "1" opens the
 * driver home or the order-receive screen depending on a stored "driverOrder", and anything else
 * opens driver certification. Views are bound by the injection library through the inner Views
 * class.
 */
package com.bm.usecar.activity.passenger;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.driver.CertificationResultActivity;
import com.bm.usecar.activity.driver.DriverActivity;
import com.bm.usecar.activity.driver.DriverCertificationActivity;
import com.bm.usecar.activity.driver.OrderReceiveActivity;
import com.bm.usecar.adapter.FragmentAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.CarInfoBean;
import com.bm.usecar.fragment.PassAppFragment;
import com.bm.usecar.fragment.PassFixedFramgent;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.IndicatorLayout;
import com.bm.usecar.widget.NoScrollViewPager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 乘客页面
 */
@InjectLayer(value = R.layout.activity_passenger, parent = R.id.fl_content,
        isTitle = false,
        isFull = false)
public class PassengerActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views u;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentAdapter mAdapter;
    private ArrayList<Integer> mRole = new ArrayList<>();
    private String mCarStatus;

    @Override
    public void init() {
        super.init();
        setTitleName("约车");
        setRightName("切换身份");
        initViewpager();
        initIndicator();


    }

    private void initIndicator() {
        u.indicator.setViewpager(u.viewpager);
    }

    private void initViewpager() {
        // The order of insertion is the page order: PassFixedFramgent at index 0, PassAppFragment
        // at index 1.
        mFragments.add(new PassFixedFramgent());
        mFragments.add(new PassAppFragment());
        mAdapter = new FragmentAdapter
                (mFragments, getSupportFragmentManager());
        u.viewpager.setAdapter(mAdapter);

    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // A missing flag defaults to false, so the user gets the no-permission toast and
                // no request is sent.
                if (!SharePreferencesUtils.getBoolean(SharePreferencesUtils.USER_SJ, false)) {
                    Toast.makeText(this, "您没有此权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                getStatus();
                break;
        }
    }

    private void getStatus() {
        String userId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().getCarInfo(userId).enqueue(new Callback<CarInfoBean>() {
            @Override
            public void onResponse(Call<CarInfoBean> call, Response<CarInfoBean> response) {
                CarInfoBean body = response.body();
                // A null body, a non-zero status or a network failure leaves the screen unchanged,
                // with no message to the user.
                if (body != null && body.getStatus() == 0) {
                    CarInfoBean.Data data = body.getData();
                    logUtil("CarInfoBean", data.toString());
                    mCarStatus = data.getCarStatus();
                    logUtil("mCarStatus", mCarStatus);
                    // TextUtils.equals accepts null, so a missing carStatus matches none of the
                    // cases and leads to certification.
                    if (TextUtils.equals(mCarStatus, "0")) {
                        Intent intent = new Intent(PassengerActivity.this, CertificationResultActivity.class);
                        intent.putExtra("flag", 0);
                        // Only status "0" passes the server's reason along; status "2" opens the
                        // same screen with flag 2 and no reason.
                        intent.putExtra("reason", data.getReason());
                        startActivity(intent);
                    } else if (TextUtils.equals(mCarStatus, "1")) {
                        // A missing or empty "driverOrder" means no open driver order, so the
                        // driver home opens instead of order receiving.
                        if (TextUtils.isEmpty(SystemUtils.getString(PassengerActivity.this, "driverOrder"))) {
                            startActivity(new Intent(PassengerActivity.this, DriverActivity.class));
                        } else {
                            startActivity(new Intent(PassengerActivity.this, OrderReceiveActivity.class));
                        }
                    } else if (TextUtils.equals(mCarStatus, "2")) {
                        Intent intent = new Intent(PassengerActivity.this, CertificationResultActivity.class);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    } else {
                        IntentUtil.StartIntent(PassengerActivity.this, DriverCertificationActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(Call<CarInfoBean> call, Throwable t) {

            }
        });
    }

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_right;
        NoScrollViewPager viewpager;
        IndicatorLayout indicator;
    }

}

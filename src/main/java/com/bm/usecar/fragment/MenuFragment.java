/*
 * Side-drawer menu hosted by MainActivity. getActivity is cast to that class, so any other host
 * fails. On view creation it subscribes to RxBus for avatar changes, binds the click handlers, and
 * requests the user's profile and points. Most clicks open a screen and schedule the drawer to
 * close. Car info and driver journey first require mContext.contain(1); car info then asks the
 * server for the car status to pick which screen opens. The bus subscription is released in
 * onDestroy.
 */
package com.bm.usecar.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.driver.CarInfoActivity;
import com.bm.usecar.activity.driver.CertificationResultActivity;
import com.bm.usecar.activity.driver.DriverCertificationActivity;
import com.bm.usecar.activity.driver.DriverJourneyActivity;
import com.bm.usecar.activity.login.SystemSettingActivity;
import com.bm.usecar.activity.my.CreditsDetialActivity;
import com.bm.usecar.activity.my.DetailInfoActivity;
import com.bm.usecar.activity.passenger.PassengerJourneyActivity;
import com.bm.usecar.base.BaseFragment;
import com.bm.usecar.bean.CarInfoBean;
import com.bm.usecar.bean.CreditsBean;
import com.bm.usecar.bean.RegisterBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.RxBus;
import com.bm.usecar.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mContentView;

    private SimpleDraweeView mIcon;

    private TextView mName;

    private TextView mCretidits;

    private LinearLayout mUserInfo;

    private LinearLayout mCretiditsDetail;

    private LinearLayout mCarInfo;

    private LinearLayout mPassJour;

    private LinearLayout mDriverJour;

    private LinearLayout mSetting;

    private MainActivity mContext;

    private String mUserId;

    private String mCarStatus;

    /**
     * Kept so onDestroy can unsubscribe from the bus.
     */
    private Subscription subscription;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (MainActivity) getActivity();
        mContentView = (LinearLayout) inflater.inflate(R.layout.fragment_menu, container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Action1<Object> onNext = setOnNext();
        bingRxBus(onNext);
        initView();
        requestInfo();
    }

    private void initView() {
        mIcon = (SimpleDraweeView) mContentView.findViewById(R.id.center_user_icon);
        mName = (TextView) mContentView.findViewById(R.id.center_user_name);
        mCretidits = (TextView) mContentView.findViewById(R.id.center_cretidits_num);
        mUserInfo = (LinearLayout) mContentView.findViewById(R.id.user_info);
        mCretiditsDetail = (LinearLayout) mContentView.findViewById(R.id.cretidits_detail);
        mCarInfo = (LinearLayout) mContentView.findViewById(R.id.car_info);
        mPassJour = (LinearLayout) mContentView.findViewById(R.id.passenger_journey);
        mDriverJour = (LinearLayout) mContentView.findViewById(R.id.driver_journey);
        mSetting = (LinearLayout) mContentView.findViewById(R.id.system_setting);

        mUserInfo.setOnClickListener(this);
        mCretiditsDetail.setOnClickListener(this);
        mCarInfo.setOnClickListener(this);
        mPassJour.setOnClickListener(this);
        mDriverJour.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The info row and the avatar both open the detail screen.
            case R.id.user_info:
            case R.id.center_user_icon:
                closeDrawer();
                IntentUtil.StartIntent(mContext, DetailInfoActivity.class);
                break;

            case R.id.cretidits_detail:
                closeDrawer();
                IntentUtil.StartIntent(mContext, CreditsDetialActivity.class);
                break;

            case R.id.car_info:
                // Users for whom contain(1) is false get a "no permission" toast. Otherwise the
                // activity's stored car status is read, but the server reply overwrites it before
                // it is used.
                if (!mContext.contain(1)) {
                    Toast.makeText(mContext, "您没有此权限", Toast.LENGTH_SHORT).show();
                } else {
                    mCarStatus = mContext.getmCarStatus();
                    requestCarStatus();
                }
                break;
            case R.id.passenger_journey:
                closeDrawer();
                IntentUtil.StartIntent(mContext, PassengerJourneyActivity.class);
                break;

            case R.id.driver_journey:
                // Same permission check as car info. The drawer closes only when access is
                // granted.
                if (!mContext.contain(1)) {
                    Toast.makeText(mContext, "您没有此权限", Toast.LENGTH_SHORT).show();
                } else {
                    closeDrawer();
                    IntentUtil.StartIntent(mContext, DriverJourneyActivity.class);
                }
                break;

            case R.id.system_setting:
                closeDrawer();
                IntentUtil.StartIntent(mContext, SystemSettingActivity.class);
                break;

        }

    }

    /**
     * Sends two independent requests. The profile request is signed over userId with the signature
     * added as appSign. The reply builds the avatar URL by appending the photo path to a fixed
     * base, shows it, saves name and URL under "name" and "icon", and passes the URL to the
     * activity.
     */
    private void requestInfo() {
        mUserId = SystemUtils.getString(mContext, "userId");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        String sginString = MD5ChangeUtile.getSginString(new String[]{"userId"}, map);
        map.put("appSign", sginString);
        ServiceFactory.getService().personInfo(map).enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                if (response.body() != null) {
                    RegisterBean.Data data = response.body().getData();
                    if (data != null) {
                        String url = "https://app.example/img" + data.getHeaderPhoto();
                        mIcon.setImageURI(url);
                        mName.setText(data.getName());
                        SystemUtils.saveString(mContext, "name", data.getName());
                        SystemUtils.saveString(mContext, "icon", url);
                        mContext.setIcon(url);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {

            }
        });
        // Requests points with 1 as the second argument. A failure or a null body leaves the
        // points label unchanged.
        ServiceFactory.getService().credits(mUserId, 1).enqueue(new Callback<CreditsBean>() {
            @Override
            public void onResponse(Call<CreditsBean> call, Response<CreditsBean> response) {
                if (response.body() != null) {
                    CreditsBean.Data data = response.body().getData();
                    if (data != null)
                        mCretidits.setText("积分:   " + data.getPoint());
                }
            }

            @Override
            public void onFailure(Call<CreditsBean> call, Throwable t) {

            }
        });
    }

    private void requestCarStatus() {
        final String userId = SystemUtils.getString(mContext, "userId");
        ServiceFactory.getService().getCarInfo(userId).enqueue(new Callback<CarInfoBean>() {
            @Override
            public void onResponse(Call<CarInfoBean> call, Response<CarInfoBean> response) {
                CarInfoBean body = response.body();
                // Only status 0 proceeds. The car status picks the screen: "0" opens the result
                // screen with flag 0 and the reason, "1" opens car info, "2" opens the result
                // screen with flag 2, and any other value, null included, opens the certification
                // form. The drawer closes only on this path; a failed request shows a toast
                // instead.
                if (body != null&&body.getStatus()==0) {
                    CarInfoBean.Data data = body.getData();
                    mCarStatus = data.getCarStatus();
                    if (TextUtils.equals(mCarStatus, "0")) {
                        Intent intent = new Intent(mContext, CertificationResultActivity.class);
                        intent.putExtra("flag", 0);
                        intent.putExtra("reason", data.getReason());
                        startActivity(intent);
                    } else if (TextUtils.equals(mCarStatus, "1")) {
                        Intent intent = new Intent(mContext, CarInfoActivity.class);
                        startActivity(intent);
                    } else if (TextUtils.equals(mCarStatus, "2")) {
                        Intent intent = new Intent(mContext, CertificationResultActivity.class);
                        intent.putExtra("flag", 2);
                        startActivity(intent);
                    } else
                        IntentUtil.StartIntent(mContext, DriverCertificationActivity.class);
                    closeDrawer();
                }
            }

            @Override
            public void onFailure(Call<CarInfoBean> call, Throwable t) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void closeDrawer() {
        // The close is posted 500 ms later on a Handler for the current thread, letting the new
        // screen start first. The activity is fetched again when the close runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity mainUIActivity = (MainActivity) getActivity();
                mainUIActivity.closeDrawer();
            }
        }, 500);


    }

    public void unBingRxBus() {
        if (subscription != null)
            subscription.unsubscribe();
    }

    /**
     * Messages are delivered on the main thread, so the handler can update views directly. A null
     * handler leaves no subscription.
     */
    public void bingRxBus(Action1<Object> onNext) {
        if (onNext != null)
            subscription = RxBus.toObserverable().
                    subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(onNext);
    }

    public Action1<Object> setOnNext() {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Every bus message is cast to RxBusMessage. Only those sent from
                // DetailInfoActivity to MenuFragment are acted on. Their content is a file path,
                // and that file becomes the avatar shown here and in the activity.
                RxBusMessage rxBusMessage = (RxBusMessage) o;
                if ("DetailInfoActivity".equals(rxBusMessage.getFrom()) && "MenuFragment".equals(rxBusMessage.getTo())) {
                    File file = new File((String) rxBusMessage.getContent());
                    Uri uri = Uri.fromFile(file);
                    mIcon.setImageURI(uri);
                    mContext.setIcon(uri);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the subscription stops the bus from calling into this fragment after it is
        // destroyed.
        unBingRxBus();
    }
}

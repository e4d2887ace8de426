/*
 * Shows one finished or cancelled trip to the driver and lets them rate the passenger. init runs
 * once and loads the trip detail by order number through ServiceFactory. The callback stores the
 * passenger, driver, order and any existing review in fields, picks a layout state with showState,
 * then fills the card with initView. commit later reads the star bar and text box and sends them
 * with the stored passenger id and order number. A status-0 reply opens a dialog whose confirm
 * closes the screen.
 */
package com.bm.usecar.activity.driver;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.DriverJourDetail;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;
import com.bm.usecar.widget.RatingBarV;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价乘客
 */

@InjectLayer(parent = R.id.fl_content, isTitle = false, isFull = false, value = R.layout.activity_evaluate_passenger)
public class EvaluatePassengerActivity extends BaseFragmentActivity {

    /**
     * Guards init so the title setup and the detail request run only on the first call.
     */
    private boolean mIsFirst = true;

    @InjectAll
    protected Views u;

    private String mOrderNo; // 订单号
    private String mUserId; // 用户id
    private String mContent;
    private String mDriverId;
    private String mPassengerId;
    /**
     * Review state taken from the detail reply; initView treats 1 as not rated and 2 as rated.
     */
    private int mStatus;


    @Override
    public void init() {
        super.init();
        if (!mIsFirst) return;

        mIsFirst = false;

        setTitleName("评价乘客");
        initDate();


    }

    private void initDate() {
        // The order number from the intent is used only for this request; the callback overwrites
        // mOrderNo with the one in the reply.
        mOrderNo = getIntent().getStringExtra("orderNo"); //详情界面传入的orderNo
        mUserId = SystemUtils.getString(this, "userId");

        Call<DriverJourDetail> call = ServiceFactory.getService().driverJourneyDetail(mUserId, mOrderNo);
        call.enqueue(new Callback<DriverJourDetail>() {
            @Override
            public void onResponse(Call<DriverJourDetail> call, Response<DriverJourDetail> response) {
                DriverJourDetail sb = response.body();

                // A null body, a non-zero status or missing data leaves the screen as the layout
                // set it, with no message.
                if (sb == null) return;

                int status = sb.getStatus();
                if (status != 0) return;

                DriverJourDetail.DataBean d = sb.getData();
                if (d == null) return;

                DriverJourDetail.DataBean.EtBean et = d.getEt();
                if (et != null) {
                    int status2 = et.getStatus();
                    String ctime = et.getCtime();
                    ctime = TimeUtil.getTime(ctime, TimeUtil.DEFAULT_DATE_FORMAT);
                    u.journey_time_top.setText(ctime);

                    // These fields are set before the switch because showState(2) reads mContent,
                    // and commit later sends mPassengerId and mOrderNo.
                    mStatus = et.getDvpElStatus();
                    mDriverId = et.getDriverId();
                    mContent = et.getContent();
                    mPassengerId = et.getPassengerId();
                    mOrderNo = et.getOrderNo();

                    //判断驾驶员选择 预定状态 订单状态
                    switch (status2) {
                        case 1001:
                            showState(4);  // 已取消
                            break;
                        case 1002:
                        case 1003:
                            showState(3);  //行程结束//右侧状态显示 待评价
                            break;
                        case 1004:
                        case 1005:
                            showState(mStatus);
                            break;
                    }
                    initView(et);
                }
            }

            @Override
            public void onFailure(Call<DriverJourDetail> call, Throwable t) {

            }
        });
    }

    private void initView(DriverJourDetail.DataBean.EtBean et) {
        // The photo field is a path that is appended to a fixed image base address.
        u.passenger_icon.setImageURI("https://app.example/img" + et.getPhoto());
        u.passenger_name.setText(et.getName());
        String ctime = et.getCtime();
        ctime = TimeUtil.getTime(ctime, TimeUtil.DEFAULT_DATE_FORMAT);
        // Shows time and seat count together; for example, a seat value of 3 gives the time
        // followed by " 3人".
        u.time_num.setText(ctime + " " + et.getSeat() + "人");
        u.start_station.setText("从:" + et.getStart());
        u.finish_station.setText("到:" + et.getEnd());

        int dvpElStatus = et.getDvpElStatus();
        // Values other than 1 and 2 leave the rating bar as the layout set it.
        switch (dvpElStatus) {
            case 1: //未评价
                u.custom_ratingbar.setIsShow(false);
                break;
            case 2: //已评价
                int star = et.getStar();
                u.custom_ratingbar.setStar(star);
                u.custom_ratingbar.setIsShow(true);
                break;
        }
    }

    //判断状态
    private void showState(int state) {
        // State 1 shows the card and the bottom area, with the text box still editable. State 2
        // also hides the submit button and locks the text box, which shows the saved review or an
        // empty hint. States 3 and 4 swap the normal panel for the cancel panel, and state 4 also
        // sets the order info text.
        switch (state) {
            case 1: //已评价_带状态
                u.item.setVisibility(View.VISIBLE);
                u.bottom.setVisibility(View.VISIBLE);
                break;
            case 2: //评价乘客_提交评价_带状态
                u.item.setVisibility(View.VISIBLE);
                u.evaluate_passenger_commit.setVisibility(View.GONE);
                u.bottom.setVisibility(View.VISIBLE);
                u.evaluate_passenger_et.setEnabled(false);
                //判断有无信息
                if (!TextUtils.isEmpty(mContent)) {
                    u.evaluate_passenger_et.setText(mContent);
                } else {
                    u.evaluate_passenger_et.setHint("");
                }
                break;
            case 3: //待评价_无状态
                u.rl_cancel.setVisibility(View.VISIBLE);
                u.nomal.setVisibility(View.GONE);
                break;
            case 4: //已取消
                u.rl_cancel.setVisibility(View.VISIBLE);
                u.nomal.setVisibility(View.GONE);
                u.tv_orderinfo.setText("未匹配");
                break;
        }
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.evaluate_passenger_commit:
                commit();
                break;

            case R.id.ib_left:
                finish();
                break;
        }
    }

    private void commit() {
        int star = u.custom_ratingbar.getStar();
        // A zero star count means nothing was picked, so no request is sent; empty review text is
        // allowed.
        if (star == 0) {
            Toast.makeText(this, "请进行星级评定", Toast.LENGTH_SHORT).show();
            return;
        }

        String content = u.evaluate_passenger_et.getText().toString();
        String userId = SystemUtils.getString(this, "userId");

        // Sends mPassengerId and mOrderNo as set from the detail reply, not the order number from
        // the intent.
        Call<SimpleBean> call = ServiceFactory.getService().driverElvCommit(userId, content, mPassengerId, star, mOrderNo);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {

                SimpleBean sb = response.body();
                if (sb == null) return;

                int status = sb.getStatus();
                // Only a status-0 reply shows the success dialog; other replies and network
                // failures show nothing.
                if (status != 0) return;

                showUpDialog();
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

            }
        });
    }

    private void showUpDialog() {
        ShowDialogUtil dialogUtil = new ShowDialogUtil(this);
        dialogUtil.setContent("添加评论成功");
        dialogUtil.setLayout(R.layout.layout_dialog_show2);
        // Confirming the dialog closes this screen.
        dialogUtil.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
                finish();
            }
        });
        dialogUtil.show();
    }

    class Views {

        TextView journey_time_top; //顶部时间

        SimpleDraweeView passenger_icon; //头像
        TextView passenger_name; //乘客姓名
        TextView time_num; //时间和人数
        TextView start_station; //出发地
        TextView finish_station; //目的地
        RelativeLayout item;

        LinearLayout nomal; //评价乘客_期间

        RelativeLayout rl_cancel; //已取消_右侧下部
        TextView tv_orderinfo; //已取消信息


        RatingBarV custom_ratingbar; //星级

        EditText evaluate_passenger_et;
        LinearLayout bottom;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView evaluate_passenger_commit;
    }


}

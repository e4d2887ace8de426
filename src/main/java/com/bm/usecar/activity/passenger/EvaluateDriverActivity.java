/*
 * Shows a passenger the driver and outcome of one trip and lets them rate that driver. init reads
 * the driver id, order number and a type flag from the launching Intent, then initData fetches the
 * journey detail and hands the order's status to initShow, which fills in the driver and car
 * fields and chooses which panels are visible. commitEv checks the typed text and the chosen stars
 * and posts the rating, and a status 0 reply opens the confirmation from showUpDialog. When type
 * is 1, leaving by the back arrow, the back key or the dialog confirm restarts MainActivity in a
 * cleared task instead of just returning.
 */
package com.bm.usecar.activity.passenger;

import android.content.Intent;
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
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.PassJourDetail;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.EmojiUtil;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.RatingBarV;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_evaluate_driver, isFull = false, isTitle = false, parent = R.id.fl_content)
public class EvaluateDriverActivity extends BaseFragmentActivity {
    /**
     * Holds the widgets declared in Views, which the injection framework fills in.
     */
    @InjectAll
    protected Views views;
    private String mDriverId, mOrderNo, mUserId;
    private int mElStatus;
    /**
     * Launch mode taken from the Intent extra "type", 0 when the extra is absent; only the value 1
     * changes how the screen exits.
     */
    private int type;

    @Override
    public void init() {
        super.init();
        setTitleName("评价司机");
        // commitEv later sends driverId and orderNo, and orderNo also keys the detail request, so
        // these reads must happen before initData runs.
        mDriverId = getIntent().getStringExtra("driverId");
        mOrderNo = getIntent().getStringExtra("orderNo");
        type = getIntent().getIntExtra("type",0);
        initData();
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                // With type 1 the NEW_TASK and CLEAR_TASK flags throw away the existing back
                // stack, so MainActivity becomes the only screen left once this one finishes.
                if (type==1){
                    logUtil("ibleft","ibleft");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tv_commit:
                commitEv();
                break;
        }
    }

    private void initData() {
        // mUserId is cached here from the stored value and reused by commitEv for the rating
        // request.
        mUserId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().passJourneyDetail(mUserId, mOrderNo).enqueue(new Callback<PassJourDetail>() {
            @Override
            public void onResponse(Call<PassJourDetail> call, Response<PassJourDetail> response) {
                // Retrofit gives a null body for non-2xx replies, so those replies, a non-zero
                // status and a null data all leave the screen as laid out.
                PassJourDetail passJourDetail = response.body();
                if (passJourDetail != null) {
                    int status = passJourDetail.getStatus();
                    if (status == 0) {
                        PassJourDetail.DataBean data = passJourDetail.getData();
                        if (data != null) {
                            PassJourDetail.DataBean.EtBean et = data.getEt();
                            int orderStatus = et.getStatus();
                            int elStatus = et.getElStatus();

                            // The order status selects initShow's case: 1001 maps to case 4, 1002
                            // and 1003 map to case 3, and 1004 and 1005 defer to elStatus. For
                            // example, order 1004 with elStatus 2 shows the stored stars and text.
                            // Any other order status leaves the panels untouched.
                            switch (orderStatus) {
                                case 1001:
                                    initShow(4,et);
                                    break;
                                case 1002:
                                case 1003:
                                    initShow(3,et);
                                    break;
                                case 1004:
                                case 1005:
                                    initShow(elStatus,et);
                                    break;
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PassJourDetail> call, Throwable t) {

            }
        });
    }

    /**
     * Name, plate, a "color brand" text and the photo (its path appended to a fixed image base
     * address) are set for every statue value, and then the switch sets the four panels. A value
     * outside 1 to 4 keeps the layout's visibility.
     */
    private void initShow(int statue, PassJourDetail.DataBean.EtBean et){
        views.tv_driver_name.setText(et.getName());
        views.tv_car_number.setText(et.getCarNo());
        views.tv_car_info.setText(et.getColor() + " " + et.getBrand());
        views.iv_driver.setImageURI("https://img.example/img" + et.getPhoto());

        switch (statue) {
            // Case 1 is the only one that shows the input panel ll_evaluate, so it is the only
            // state in which commitEv can be reached through tv_commit.
            case 1://未评价
                views.ll_evaluated.setVisibility(View.GONE);
                views.ll_evaluate.setVisibility(View.VISIBLE);
                views.ll_drive.setVisibility(View.VISIBLE);
                views.rl_cancel.setVisibility(View.GONE);
                break;
            // Case 2 shows the read-only bar rb_disable holding the stored star count and the
            // stored comment.
            case 2: //已评价
                views.ll_drive.setVisibility(View.VISIBLE);
                views.ll_evaluated.setVisibility(View.VISIBLE);
                views.ll_evaluate.setVisibility(View.GONE);
                views.rl_cancel.setVisibility(View.GONE);
                views.rb_disable.setStar(et.getStar());
                views.tv_evaluated.setText(et.getContent());
                break;
            case 3: //取消
                views.ll_drive.setVisibility(View.VISIBLE);
                views.rl_cancel.setVisibility(View.VISIBLE);
                views.ll_evaluated.setVisibility(View.GONE);
                views.ll_evaluate.setVisibility(View.GONE);
                views.tv_orderinfo.setText("行程已取消");
                break;
            // Case 4 differs from case 3 in hiding ll_drive as well, although the driver fields
            // were already filled above.
            case 4: //未匹配
                views.ll_drive.setVisibility(View.GONE);
                views.rl_cancel.setVisibility(View.VISIBLE);
                views.ll_evaluated.setVisibility(View.GONE);
                views.ll_evaluate.setVisibility(View.GONE);
                views.tv_orderinfo.setText("行程未匹配");
                break;

        }
    }

    private void commitEv() {
        final String content = views.et_evaluate.getText().toString();
        int starNum = views.rb_enable.getStar();
        // The emoji check runs first, so text containing emoji is refused even when no star is
        // chosen. A star count of 0 from rb_enable counts as no rating.
        if (EmojiUtil.containsEmoji(content)) {
            Toast.makeText(this, "不能输入特殊表情", Toast.LENGTH_SHORT).show();
            return;
        }
        if (starNum == 0) {
            Toast.makeText(this, "请进行星级评定", Toast.LENGTH_SHORT).show();
            return;
        }


        // Sends the user id, order number, stars, text and driver id, and an empty text is
        // allowed. A null body returns with no message, while a non-zero status and a network
        // failure both show the same failure toast.
        ServiceFactory.getService().evDriCommit(mUserId, mOrderNo, starNum, content, mDriverId).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean simpleBean = response.body();
                if (simpleBean == null) {
                    return;
                }
                int status = simpleBean.getStatus();

                if (status == 0) {
                    showUpDialog();
                } else {
                    Toast.makeText(EvaluateDriverActivity.this, "添加评价失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Toast.makeText(EvaluateDriverActivity.this, "添加评价失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * With type 1 the default back handling is replaced by the MainActivity restart; with any
     * other type, finish is followed by the default handling.
     */
    public void onBackPressed() {
        finish();
        if (type==1){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }

    }

    /**
     * The screen stays open after a successful rating until the user confirms the dialog, and its
     * save callback then exits the same way as the back arrow.
     */
    private void showUpDialog() {
        ShowDialogUtil dialogUtil = new ShowDialogUtil(this);
        dialogUtil.setContent("添加评价成功");
        dialogUtil.setLayout(R.layout.layout_dialog_show2);
        dialogUtil.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
                finish();
                if (type==1){
                    Intent intent = new Intent(EvaluateDriverActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        dialogUtil.show();
    }

    /**
     * Field names follow the layout ids, and tv_commit's clicks reach onBtnClick through the
     * binder annotation.
     */
    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_commit;

        TextView tv_car_number,
                tv_car_info,
                tv_evaluated,
                tv_orderinfo;
        EditText et_evaluate;
        TextView tv_driver_name;
        /**
         * rb_enable takes the user's stars for commitEv, and rb_disable only displays the stored
         * rating in case 2.
         */
        RatingBarV rb_enable, rb_disable;
        SimpleDraweeView iv_driver;
        LinearLayout ll_evaluate,
                ll_evaluated,
                ll_drive;
        RelativeLayout rl_cancel;
    }
}

/*
 * Shows the outcome of owner certification, chosen by the flag extra: 2 shows the in-progress
 * panel, and any other value shows the failure panel with the reason extra. The right title button
 * opens the passenger screen only when the stored USER_SC flag is true. certification_repeat
 * reopens DriverCertificationActivity and closes this screen.
 */
package com.bm.usecar.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SharePreferencesUtils;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_certification_result, isTitle = false,isFull = false)
public class CertificationResultActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views u;

    @Override
    public void init() {
        super.init();
        setTitleName("车主认证");

        setRightName("切换身份");

        initData();
    }
    private void initData(){
        Intent intent = getIntent();
        // A missing flag defaults to 0 and so shows the failure panel.
        int flag = intent.getIntExtra("flag", 0);
        String reason=intent.getStringExtra("reason");
        if (flag==2){
            changeState(true);

        }else {
            changeState(false);
            u.tv_reason.setText(reason);
        }
    }

    /**
     *
     * @param isCertificationing 是否为车主认证中 状态，否:车主认证失败
     */
    private void changeState(boolean isCertificationing){
        u.certification_fail.setVisibility(isCertificationing?View.GONE:View.VISIBLE);
        u.certificationing.setVisibility(isCertificationing?View.VISIBLE:View.GONE);

    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                // An absent preference counts as false, which gives the no-permission toast.
                Boolean b = SharePreferencesUtils.getBoolean(SharePreferencesUtils.USER_SC, false);
                if (b){
                    Intent intent=new Intent(this,PassengerActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(this,"您没有此权限",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.certification_repeat:
        IntentUtil.StartIntent(this,DriverCertificationActivity.class);
                // Finishing after the start means going back from the certification screen does
                // not return here.
                finish();
                break;

        }
    }
    class Views {
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView tv_right;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView certification_repeat;
        TextView tv_reason;
        LinearLayout certification_fail;
        LinearLayout certificationing;

    }
}

/*
 * Changes the user's phone number in two steps: first request an SMS code for a new number, then
 * submit the number with the code. checkPhone validates the format, requires a number different
 * from the stored one and caches it in mPhone. getNetCode keeps the data returned by the server in
 * mCode, which commitPhone needs before it calls mobileChange. On success the stored phone is
 * updated and the app moves to SystemSettingActivity.
 */
package com.bm.usecar.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.login.SystemSettingActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.VerificationCodeButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：新手机号码界面
 */
@InjectLayer(value = R.layout.activity_phone_change, isTitle = false, isFull = false, parent = R.id.fl_content)
public class NewPhoneActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views views;
    /**
     * Data from a successful code request, later sent as mobileMsgId; stays null until such a
     * reply arrives.
     */
    private String mCode;
    /**
     * Only set in getNetCode, which must succeed before mCode is non-null, so mobileChange always
     * has it.
     */
    private String mUserId;
    private String mPhone;
    /**
     * Blocks overlapping code requests; it is reset after every outcome (success, error body, null
     * body, failure).
     */
    private boolean mCanGetCode = true;

    @Override
    public void init() {
        super.init();
        setTitleName("新手机号码");

        // Relabels the shared next button to 完成 (done), since this screen is the last step.
        views.next_tv.setText("完成");
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.receive_verification_code:
                getCode();
                break;
            case R.id.next_tv:
                commitPhone();
                break;
        }
    }



    /**
     * 发送验证码
     */
    private void getCode() {
        // Once resolverBody disables the button after a code is sent, further taps are ignored
        // while it stays disabled.
        if (!views.receive_verification_code.isEnabled()){
            return;
        }

        if (!checkPhone()){
            return;
        }

        getNetCode();
    }

    /**
     * 校验手机号码
     * @return 号码是否可用
     */
    private boolean checkPhone() {
        // The text is not trimmed, so a leading or trailing space fails the pattern below.
        mPhone = views.phone_num_et.getText().toString();    //手机号码

        if ("".equals(mPhone)){
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Exactly 11 digits: 1, then 3 to 9, then nine more. For example 13812345678 passes, while
        // 12812345678 and 1381234567 fail.
        if (!mPhone.matches("[1][3456789]\\d{9}")) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Matching the stored phone is rejected, so the change always targets a different number.
        String oldPhone = SystemUtils.getString(this, "phone");
        if (TextUtils.equals(mPhone, oldPhone)){
            Toast.makeText(this, "请输入新的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 获取验证码
     */
    private void getNetCode() {
        if (!mCanGetCode){
            return;
        }

        mCanGetCode = false;

        mUserId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().phoneChange(mPhone, mUserId, 2).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean simpleBean = response.body();
                if (null != simpleBean){
                    resolverBody(simpleBean);
                }else {
                    mCanGetCode = true;
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                mCanGetCode = true;
            }
        });
    }

    private void resolverBody(SimpleBean body) {
        int status = body.getStatus();
        if (status == 0){
            // The server data, not the user's typed code, is stored and later sent as mobileMsgId.
            mCode = (String) body.getData();
            views.receive_verification_code.setDisable();

            String msg = body.getMsg();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }else {
            String msg = body.getMsg();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        // Reset in both branches; after success, the disabled button is what stops repeat
        // requests.
        mCanGetCode = true;
    }

    /**
     * 提交
     */
    private void commitPhone() {
        // Validation runs again and refreshes mPhone, so the number submitted is the field's
        // current text, even if it changed after the code was sent.
        if (!checkPhone()){
            return;
        }

        String code = mCode;
        if (code == null){
            Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The typed code may be empty; it is sent as is and judged by the server.
        String codeInput = views.verification_code_et.getText().toString();
        updateMobile(code, codeInput);
    }

    /**
     * 修改号码
     * @param mobileMsgId
     * @param code
     */
    private void updateMobile(String mobileMsgId, String code) {
        ServiceFactory.getService().mobileChange(mPhone, mUserId, mobileMsgId, code).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (null != body){
                    resolverUpBody(body);
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Toast.makeText(NewPhoneActivity.this, "修改号码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only the number and user id with type 3 and shares resolverUpBody with updateMobile.
     */
    private void upPhone() {
        //接口3
        ServiceFactory.getService().phoneChange(mPhone, mUserId, 3).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (null != body){
                    resolverUpBody(body);
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Toast.makeText(NewPhoneActivity.this, "修改号码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only status 0 saves the new number under "phone" (which checkPhone compares against next
     * time), opens system settings and finishes; the server message is shown in every case.
     */
    private void resolverUpBody(SimpleBean body) {
        int status = body.getStatus();
        String msg = body.getMsg();
        if (status == 0){
            SystemUtils.saveString(this, "phone", mPhone);
            IntentUtil.StartIntent(this, SystemSettingActivity.class);
            finish();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holder filled by the injection framework; next_tv is bound to onBtnClick, and the code
     * button drives the code request.
     */
    class Views {
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView next_tv;
        EditText phone_num_et;
        EditText verification_code_et;
        VerificationCodeButton receive_verification_code;
    }
}

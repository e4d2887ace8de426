/*
 * Lets the user enter a phone number and request a verification code for it from the phone-change
 * service, keeping the returned code for a later step. onBtnClick dispatches the back, get-code
 * and next taps. getCode checks the button state and the field through checkPhone, which also
 * caches the text in mPhone, before getNetCode sends the request. mCanGetCode stops overlapping
 * requests: it is cleared before enqueueing and set back to true on every callback path. A
 * successful response's code is kept in mCode, which next() checks.
 */
package com.bm.usecar.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.VerificationCodeButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_phone_change, parent = R.id.fl_content, isTitle = false, isFull = false)
public class PhoneChangeActivity extends BaseFragmentActivity{
    @InjectAll
    protected Views views;

    /**
     * Refreshed from the input field on each checkPhone call, so a request always uses the text
     * present at tap time.
     */
    private String mPhone;
    /**
     * Code taken from the data of the last status-0 response; null until then and set back to null
     * by clear().
     */
    private String mCode;
    
    /**
     * True while no code request is in flight.
     */
    private boolean mCanGetCode=true;
    @Override
    public void init() {
        super.init();
        setTitleName("原手机号码");
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
        case R.id.ib_left:
            finish();
            break;
        case R.id.receive_verification_code:
            getCode();
            break;
        case R.id.next_tv:
            next();
            break;
        default:
            break;
        }
    }

    private void getCode() {
        // A tap while the button is in its disabled state, as after a successful request, is
        // ignored before any validation.
        if(!views.receive_verification_code.isEnabled()){
            return;
        }
        if(!checkPhone()){
            return;
        }
        getNetCode();
    }

    /**
     * Sends mPhone with the stored userId and the constant 1.
     */
    private void getNetCode() {
        if(!mCanGetCode){
            return;
        }
        // Cleared before enqueueing, so a second tap before the callback arrives is dropped.
        mCanGetCode=false;
        String userId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().phoneChange(mPhone, userId, 1).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if(body!=null){
                    resolverBody(body);
                }else{
                    // Retrofit gives a null body for a non-success HTTP response; the flag is
                    // reset so the user can retry.
                    mCanGetCode=true;
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                mCanGetCode=true;
            }
        });
    }

    private void resolverBody(SimpleBean body) {
        // Status 0 is the success case: the data payload is cast to String and kept as the code,
        // and the button goes to its disabled state. Any other status only shows the server
        // message.
        if (body.getStatus() == 0) {
            mCode = (String) body.getData();
            views.receive_verification_code.setDisable();
            Toast.makeText(this, body.getMsg(), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, body.getMsg(), Toast.LENGTH_SHORT).show();
        }
        mCanGetCode=true;

    }

    private boolean checkPhone() {
        mPhone = views.phone_num_et.getText().toString();
        // Only an exactly empty string is rejected; the text is not trimmed, so a field of spaces
        // passes.
        if ("".equals(mPhone)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void next() {
        if (!checkPhone()) {
            return;
        }
        // Prompts for a code when none has been received yet.
        if(mCode == null){
            Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
        }
        
        
    }

    /**
     * Empties both fields, re-enables the button and drops the stored code, so a fresh request is
     * needed.
     */
    private void clear() {
        views.phone_num_et.setText("");
        views.verification_code_et.setText("");
        views.receive_verification_code.setEnable();
        mCode=null;
    }

    class Views {
        EditText phone_num_et;
        EditText verification_code_et;
        VerificationCodeButton receive_verification_code;

        @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick")
        TextView next_tv;
    }
}

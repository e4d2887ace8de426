/*
 * Lets a user reset a password by phone number. A verification-code request first validates the
 * phone number, posts a signed request and keeps the returned message id. The submit button then
 * validates phone, code and password before posting a signed reset request. The message id in
 * mCode links the two steps, so submit is refused until a code request has succeeded. Both
 * requests run asynchronously through Retrofit; mCanGetCode and the enabled state of bt_find keep
 * a second request of the same kind from starting while one is pending.
 */
package com.bm.usecar.activity.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PwdUtil;
import com.bm.usecar.widget.VerificationCodeButton;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_forget_pw)
public class ForgetPwActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views u;

    class Views {
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        ImageButton cb_pw_show;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        Button bt_find;
        EditText et_phone;
        EditText et_pw;
        EditText et_code;
        VerificationCodeButton receive_verification_code;

    }

    @Override
    public void init() {
        super.init();
        initShow();
    }

    private void initShow() {
        setTitleName("找回密码");

    }

    /**
     * Routes clicks by view id; any id not handled here goes to the base class handler.
     */
    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_find:
                finishInpute();
                break;
            case R.id.cb_pw_show:
                changeState();
                break;
            case R.id.receive_verification_code:
                getCode();
                break;
            default:
                super.onBtnClick(view);
                break;
        }
    }

    /**
     * 改变显示密码的状态
     */
    private void changeState() {

        // mIsShow starts true, so the first tap swaps in HideReturnsTransformationMethod to reveal
        // the text and marks the icon selected; the flip at the end makes the next tap mask it
        // again.
        if (mIsShow) {

            u.et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            u.cb_pw_show.setSelected(true);


        } else {

            u.et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            u.cb_pw_show.setSelected(false);
        }


        mIsShow = !mIsShow;
    }

    private boolean mIsShow = true;
    private String mPhone;
    private String mPwd;
    private String mCode;

    //手机号码的匹配规则
    String telRegex = "[1][3456789]\\d{9}";
    /**
     * False while a code request is in flight; it is set back to true on both the response and
     * failure paths, so a finished request allows another tap.
     */
    private boolean mCanGetCode = true;

    /**
     * 获取验证码
     */
    public void getCode() {

        // 验证码按钮不可用
        if (!u.receive_verification_code.isEnabled()) {
            return;
        }

        // checkPhone also stores the field text in mPhone, which getNetCode sends as mobile.
        if (!checkPhone()) {
            return;
        }
        getNetCode();
    }

    private void getNetCode() {

        if (!mCanGetCode) {
            return;
        }
        mCanGetCode = false;

        HashMap<String, String> params = new HashMap<>();
        params.put("type", 1 + "");
        params.put("mobile", mPhone);
        // Only the mobile and type entries feed the signature; appSign is put afterwards, outside
        // the signed keys.
        String appSign = MD5ChangeUtile.getSginString(new String[]{"mobile", "type"}, params);
        params.put("appSign", appSign);

        Call<SimpleBean> call = ServiceFactory.getService().getCode(params);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                resolveResponse(response);
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                mCanGetCode = true;
                Toast.makeText(ForgetPwActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resolveResponse(Response<SimpleBean> response) {

        SimpleBean simple = response.body();

        if (simple != null) {

            Object data = simple.getData();
            String msg = simple.getMsg();

            // A non-zero status is a refusal from the server; its message is shown and mCode keeps
            // its previous value.
            if (simple.getStatus() != 0) {

                Toast.makeText(ForgetPwActivity.this, msg, Toast.LENGTH_SHORT).show();
            } else {

                u.receive_verification_code.setDisable();
                // On status 0 the payload is cast to String and kept as the message id that
                // requestPwd later sends as msgId.
                mCode = (String) data;
                Toast.makeText(ForgetPwActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        }
        // Runs for every response, including one with a null body, so the guard in getNetCode
        // opens again.
        mCanGetCode = true;
    }

    private boolean checkPhone() {
        mPhone = u.et_phone.getText().toString();

        if ("".equals(mPhone)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // matches needs the whole string to fit telRegex: 11 digits, a leading 1 and a second
        // digit from 3 to 9, so 13812345678 passes while 12812345678 or a 12-digit number fails.
        if (!mPhone.matches(telRegex)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 完成输入
     */
    private void finishInpute() {

        // Checks run in this order and stop at the first failure, so only one toast appears;
        // checkPhone and checkPwd refresh mPhone and mPwd from the fields before requestPwd reads
        // them.
        if (!checkPhone()) {
            return;
        }

        if (!checkCode()) {
            return;
        }

        if (!checkPwd()) {
            return;
        }

        requestPwd();
    }

    private void requestPwd() {

        // Disabled until the call ends; every non-success path re-enables it, while success
        // finishes the activity.
        u.bt_find.setEnabled(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("password", mPwd);
        params.put("username", mPhone);
        params.put("msgId", mCode);
        params.put("code", u.et_code.getText().toString());
        // Only username and password are signed; msgId and the typed code are sent unsigned
        // alongside them.
        String appSign = MD5ChangeUtile.getSginString(new String[]{"username", "password"}, params);
        params.put("appSign", appSign);

        Call<SimpleBean> call = ServiceFactory.getService().forgetPwd(params);

        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {

                SimpleBean simple = response.body();
                if (simple != null) {

                    String msg = simple.getMsg();
                    int status = simple.getStatus();

                    if (status == 0) {

                        Toast.makeText(ForgetPwActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ForgetPwActivity.this, msg, Toast.LENGTH_SHORT).show();
                        u.bt_find.setEnabled(true);
                    }
                } else {
                    u.bt_find.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {

                Toast.makeText(ForgetPwActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                u.bt_find.setEnabled(true);
            }
        });


    }

    private boolean checkPwd() {

        mPwd = u.et_pw.getText().toString();
        if ("".equals(mPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The length limit is checked before PwdUtil.checkp, whose result must be exactly "ok";
        // any other returned text is shown to the user as the reason.
        if (mPwd.length() > 20) {
            Toast.makeText(this, "密码最长只能输入20个字符", Toast.LENGTH_SHORT).show();
            return false;
        }

        String checkResult = PwdUtil.checkp(mPwd);

        if (!"ok".equals(checkResult)) {
            showToast(checkResult);
            return false;
        }
        return true;

    }

    /**
     * 验证码验证
     */
    private boolean checkCode() {

        // mCode is only set by a successful code response, so this requires a code request to have
        // succeeded in this activity instance.
        if (mCode == null) {
            Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(u.et_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}

/*
 * Registers a new account from a phone number, a verification code and a password. Requesting a
 * code validates the phone, sends a signed getCode request and keeps the returned code locally.
 * Registering checks the typed code against that stored code, then the password and the terms
 * checkbox. It also checks that the phone field still holds the number the code was requested for,
 * then sends a signed register request. On status 0 the new userId is saved, PersonalInfoActivity
 * opens and this screen finishes.
 */
package com.bm.usecar.activity.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.my.PrivacyActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.RegisterBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PwdUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.VerificationCodeButton;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_register)
public class RegisterActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views u;
    //合法的手机正则
    String telRegex = "[1][3456789]\\d{9}";
    /**
     * Set by checkPhone when a code is requested and reused by register, so finishInpute checks
     * that the field still holds this number.
     */
    private String mPhone;
    /**
     * Code returned by a status-0 getCode response; it stays null until then, and checkCode
     * compares the typed code with it.
     */
    private String mCode;
    private String mPwd;
    /**
     * true means the next toggle reveals the password.
     */
    private boolean mIsShow = true;
    //校验是否可以获取验证码
    private boolean mCanGetCode = true;
    //接口返回码
    private int status;


    @Override
    public void init() {
        super.init();
        setTitleName("注册");
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.receive_verification_code:
                getCode();
                break;
            case R.id.bt_register:
                finishInpute();
                break;
            case R.id.cb_pw_show:
                changeState();
                break;
            case R.id.provicy:
                startPrivacy();
                break;
            case R.id.tv_register:
                finish();
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }

    private void changeState() {
        // Starting from true, the first tap shows plain text and selects the icon, and the second
        // masks the password again; the flag flips after every tap.
        if (mIsShow) {
            u.et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            u.cb_pw_show.setSelected(true);
        } else {
            u.et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            u.cb_pw_show.setSelected(false);
        }
        mIsShow = !mIsShow;
    }

    private void startPrivacy() {
        IntentUtil.StartIntent(this, PrivacyActivity.class);
    }

    public void getCode() {
        if (!u.receive_verification_code.isEnabled()) {
            return;
        }
        // Taps are ignored while the code button is disabled, which setDisable causes after a code
        // is issued.
        if (!checkPhone()) {
            return;
        }
        getNetCode();
    }

    private void getNetCode() {
        // Blocks overlapping requests: the flag is cleared here and restored in resolveResponse
        // and on failure.
        if (!mCanGetCode) {
            return;
        }
        mCanGetCode = false;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "1");
        hashMap.put("mobile", mPhone);
        // appSign covers only the type and mobile keys and is added after them.
        hashMap.put("appSign", MD5ChangeUtile.getSginString(new String[]{"type", "mobile"}, hashMap));
        ServiceFactory.getService().getCode(hashMap)
                .enqueue(new Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        resolveResponse(response);
                    }

                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {
                        mCanGetCode = true;
                    }
                });
    }

    private void resolveResponse(Response<SimpleBean> response) {
        SimpleBean simpleBean = response.body();
        if (simpleBean != null) {
            Object data = simpleBean.getData();
            String msg = simpleBean.getMsg();
            // Kept in the status field; a nonzero status shows the server message and leaves the
            // code button as it was.
            status = simpleBean.getStatus();
            if (status != 0) {
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            } else {
                u.receive_verification_code.setDisable();
                // On status 0 the code button is disabled and the code in data is kept for
                // checkCode; the cast expects data to be a string.
                mCode = (String) data;
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
        // Reset whether or not a body came back, so a null body still allows another request.
        mCanGetCode = true;
    }

    /**
     * @return 监测手机号码输入
     */
    private boolean checkPhone() {
        // mPhone is updated even when invalid. The regex needs exactly 11 digits, a 1, then one of
        // 3 to 9, then nine more: 13000000000 passes, 12000000000 fails on the second digit, and a
        // 10-digit number fails on length.
        mPhone = u.et_phone.getText().toString();
        if ("".equals(mPhone)) {
            Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        //正则
        if (!mPhone.matches(telRegex)) {
            Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void finishInpute() {
        // Order matters: checkPwd sets mPwd, which PwdUtil.checkp reads below; each failing check
        // shows a toast and stops.
        if (!checkCode()) {
            return;
        }
        if (!checkPwd()) {
            return;
        }
        if (!u.cb_register.isChecked()) {
            Toast.makeText(RegisterActivity.this, "请先阅读并同意使用条款和隐私政策", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断输入的手机号是否一样
        if (!TextUtils.equals(mPhone, u.et_phone.getText().toString())) {
            // mPhone was captured when the code was requested; if the field was edited since, the
            // code may belong to a different number.
            Toast.makeText(RegisterActivity.this, "请检查输入的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // checkp returns the string ok for an acceptable password and otherwise a message that is
        // shown as it is.
        String checkp = PwdUtil.checkp(mPwd);
        if (!"ok".equals(checkp)) {
            Toast.makeText(RegisterActivity.this, checkp, Toast.LENGTH_SHORT).show();
            return;
        }
        register();

    }

    private void register() {
        // Disabled while the request runs; re-enabled on a null body, a failure or a nonzero
        // status, and left off on success because the screen finishes.
        u.bt_register.setEnabled(false);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("password", mPwd);
        hashMap.put("username", mPhone);
        // appSign covers password and username, and the username sent is the phone number.
        hashMap.put("appSign", MD5ChangeUtile.getSginString(new String[]{"password", "username"}, hashMap));
        ServiceFactory.getService().register(hashMap)
                .enqueue(new Callback<RegisterBean>() {
                    @Override
                    public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                        RegisterBean registerBean = response.body();
                        if (registerBean != null) {
                            resolveRegister(registerBean);
                        } else {
                            u.bt_register.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterBean> call, Throwable t) {
                        Toast.makeText(RegisterActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();

                        u.bt_register.setEnabled(true);
                    }
                });
    }

    private void resolveRegister(RegisterBean body) {
        int status = body.getStatus();
        String msg = body.getMsg();
        RegisterBean.Data data = body.getData();

        // The server message is shown for every status.
        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
        if (status == 0) {
            //记住userId
            SystemUtils.saveString(this, "userId", data.getUserId());
            // Stores under pwd whatever checkp returns for the password; the userId saved above is
            // what PersonalInfoActivity reads on start.
            SharePreferencesUtils.putString("pwd", PwdUtil.checkp(mPwd));
            //跳转到个人信息界面
            IntentUtil.StartIntent(this, PersonalInfoActivity.class);
            finish();
        } else {
            u.bt_register.setEnabled(true);
        }
    }

    private boolean checkPwd() {
        mPwd = u.et_pw.getText().toString();
        if ("".equals(mPwd)) {
            Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only emptiness and the 20-character cap are checked here; any other rules are left to
        // PwdUtil.checkp in finishInpute.
        if (mPwd.length() > 20) {
            Toast.makeText(RegisterActivity.this, "密码最长只能输入20个字符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkCode() {
        String code = u.et_code.getText().toString();
        if ("".equals(code)) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // mCode stays null until a status-0 getCode response, so entering a code before requesting
        // one fails here.
        if (mCode == null) {
            Toast.makeText(RegisterActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Exact, case-sensitive match against the code the server returned.
        if (!code.equals(mCode)) {
            Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The annotated fields route clicks to onBtnClick; the rest are read or updated directly.
     */
    class Views {
        VerificationCodeButton receive_verification_code;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        Button bt_register;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        ImageButton cb_pw_show;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView tv_register;
        CheckBox cb_register;

        EditText et_phone;
        EditText et_code;
        EditText et_pw;
        TextView provicy;
    }
}

/*
 * Signs a user in with phone and password. The login button validates the fields, asks for
 * READ_PHONE_STATE on API 23 and up, then sends a signed request carrying a device id and a push
 * token. On success the reply's user data is written through SystemUtils before MainActivity
 * starts, and the saved phone prefills the field on the next launch. While the "first" preference
 * is unset, a privacy dialog with clickable policy links is shown, and closing it without agreeing
 * finishes the activity. Register and forgot-password taps open their own activities.
 */
package com.bm.usecar.activity.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.WebAppActivity;
import com.bm.usecar.app.App;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.LoginBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.CustomSureDialog;
import com.bm.usecar.util.DeviceInfo;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PwdUtil;
import com.bm.usecar.util.RegularExpressionUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_login)
public class LoginActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views u;

    class Views {

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        Button bt_login;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        ImageButton cb_pw_show;
        EditText et_phone;
        EditText et_pw;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_forget;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        RelativeLayout rl_login_wx;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_register;
    }

    @Override
    public void init() {
        super.init();
        hideLeft();
        setTitleName("登录");
        // "first" defaults to false, so the privacy dialog appears on each launch until its agree
        // button has stored true.
        boolean first = SharePreferencesUtils.getBoolean("first", false);
        if (!first){
            showRightsOfPrivacyDialog();
        }

        // Prefills the field with the phone saved by resolveBody on an earlier successful login.
        u.et_phone.setText(SystemUtils.getString(this,"phone"));

    }



    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {

            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                break;

            case R.id.cb_pw_show:
                changeState();
                break;

            case R.id.tv_forget:

                openActivity(ForgetPwActivity.class);
                break;

            case R.id.rl_login_wx:
                loginWX();
                break;

            case R.id.bt_login:

                // The fields are copied into mPhone and pwd here because the login request reads
                // them later, possibly only after the permission callback.
                mPhone = u.et_phone.getText().toString();
                pwd = u.et_pw.getText().toString();

                if ("".equals(mPhone) || "".equals(pwd)) {

                    Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
                    // break leaves the switch, so a failed check stops the login with no request
                    // sent.
                    break;
                }

                if (!RegularExpressionUtil.checkMobile(mPhone)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Login continues from requestPermission, either at once or after the permission
                // result arrives.
                requestPermission();

                break;
            default:
                super.onBtnClick(view);
                break;
        }
    }

    private void loginWithDeviceId() {

        // The device id is kept in the field and sent as phoneToken; the token from App is sent as
        // deviceToken.
        deviceId = DeviceInfo.getDeviceID(LoginActivity.this);
        String deviceToken = App.getmDeviceToken();
        Log.e("LoginDebug", "deviceId: " + deviceId + "------deviceToken: " + deviceToken);
        Log.d("MyReceiver", "[MyReceiver] 注册ID是  : " + JPushInterface.getRegistrationID(this));
        requestLogin(mPhone, pwd, deviceToken, deviceId);

    }

    public static final int MY_PERMISSIONS_REQUEST_READ = 100;

    private void requestPermission() {

        // Below API 23 the permission comes with installation, so login proceeds at once; from 23
        // on, a missing grant opens the system dialog and login waits for
        // onRequestPermissionsResult.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 23) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_READ);
                } else {
                    loginWithDeviceId();
                }
            }
        } else {
            loginWithDeviceId();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ) {
            // On a grant, requestPermission runs again and, with the permission now present, goes
            // straight to loginWithDeviceId. A denial or an empty result only shows a toast, and
            // the user must tap login again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else {
                Toast.makeText(this, "请授予阅读手机状态权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private String deviceId;

    /**
     * 微信登录
     */
    private void loginWX() {
    }


    /**
     * 密码是否可见状态改变
     */
    private boolean mIsShow = true;

    /**
     * 改变状态
     */
    private void changeState() {

        // mIsShow starts true, so the first tap reveals the password and selects the icon; the
        // flip at the end makes the next tap mask it again.
        if (mIsShow) {

            u.et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            u.cb_pw_show.setSelected(true);

        } else {

            u.et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            u.cb_pw_show.setSelected(false);

        }

        mIsShow = !mIsShow;
    }


    private String pwd;

    private String mPhone;

    /**
     * 登录请求
     */
    private void requestLogin(String mPhone, String pwd, String deviceToken, String phoneToken) {

        // Disabled to stop repeat submissions; both callbacks re-enable it whatever the outcome.
        u.bt_login.setEnabled(false);


        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("password", pwd);
        params.put("username", mPhone);
        params.put("deviceToken", deviceToken);
        params.put("phoneToken", phoneToken);
        params.put("appType", "1");

        // 加密
        String appSign = MD5ChangeUtile.getSginString(new String[]{"deviceToken", "appType", "phoneToken", "username", "password"},
                params);
        // The signature covers the five listed keys; appSign itself is added afterwards.
        params.put("appSign", appSign);

        // 网络请求
        Call<LoginBean> call = ServiceFactory.getService().login(params);

        call.enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                u.bt_login.setEnabled(true);

                LoginBean body = response.body();
                // A null body, such as from a non-2xx reply, ends silently with only the button
                // re-enabled.
                if (body != null) {
                    resolveBody(body);
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                u.bt_login.setEnabled(true);
                Toast.makeText(LoginActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 处理返回体
     */
    private void resolveBody(LoginBean body) {

        int status = body.getStatus();
        LoginBean.Data data = body.getData();


        // Status 0 means success; any other status shows the server's message and leaves the user
        // on this screen.
        if (status == 0) {

            // tokenId
            String tokenId = data.getTokenId();
            // 保存
            SystemUtils.saveString(this, "userId", data.getUserid());
            SystemUtils.saveString(this, "phone", mPhone);
            SystemUtils.saveString(this, "tokenId", tokenId);
            SystemUtils.saveString(this, "name", data.getName());
            SystemUtils.saveString(this, "userPhoto", data.getPhoto());
            SystemUtils.saveString(this, "carUUID", data.getCarUUID());
            SystemUtils.saveString(this, "posId", data.getPostId());
            // The post id is stored under both the posId and posid keys, so readers of either key
            // find it.
            SystemUtils.saveString(this, "posid", data.getPostId());
            // finish only schedules the close, so the lines after it still run and MainActivity is
            // started from here.
            finish();
            SharePreferencesUtils.putString("pwd", PwdUtil.checkp(pwd));
            // 启动
            IntentUtil.StartIntent(LoginActivity.this, MainActivity.class);

        } else {

            showToast(body.getMsg());
        }
    }

    private void showRightsOfPrivacyDialog() {
        SpannableStringBuilder builder = new SpannableStringBuilder("   感谢您信任并使用示例出行APP。当您使用本APP前,请仔细阅读《隐私权政策》和《服务协议》,了解我们对您个人信息的处理规则及申请权限的目的,尤其是加粗划线部分,在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私权政策》和《服务协议》中规定的用途。为了您更好的使用本APP,请您在使用前仔细阅读并确认您已经充分理解本《隐私权政策》和《服务协议》的内容,如您同意《隐私权政策》和《服务协议》,请点击“同意并继续”开始使用我们的产品及服务。");

        // Each pair marks two half-open character ranges [start, end) of the text above, with true
        // titling the link as the privacy policy and false as the service agreement. The offsets
        // count characters of the literal, so any edit to its wording means recomputing them.
        setMspan(builder, 34, 41, true);
        setMspan(builder, 42, 48, false);

        setMspan(builder, 109, 116, true);
        setMspan(builder, 117, 123, false);

        setMspan(builder, 164, 171, true);
        setMspan(builder, 172, 178, false);

        setMspan(builder, 186, 193, true);
        setMspan(builder, 194, 200, false);

        CustomSureDialog.Builder builders = new CustomSureDialog.Builder(LoginActivity.this);
        builders.setActivity(LoginActivity.this);
        builders.setMessage(builder);
        builders.setTitle("个人信息保护指引");
        builders.setButtonColor(Color.parseColor("#333333"));
        builders.setPositiveButton("同意并继续",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The flag is stored before dismiss so that the dismiss listener below
                        // reads true and keeps the activity open; agreeing also enables
                        // JCollectionAuth.
                        SharePreferencesUtils.putBoolean("first",true);
                        JCollectionAuth.setAuth(LoginActivity.this, true);
                        dialog.dismiss();
                    }
                });
        CustomSureDialog dialog = builders.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal other than through the agree button leaves "first" false and
                // closes the login screen.
                if (!SharePreferencesUtils.getBoolean("first",false)){
                   finish();
                }
            }
        });
    }

    /**
     * Attaches a ClickableSpan over [start, end) that opens WebAppActivity with the policy page
     * link and a title chosen by ispricy; both kinds pass the same link.
     */
    private void setMspan(SpannableStringBuilder spannable, int start, int end, boolean ispricy) {
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), WebAppActivity.class);
                intent.putExtra("appLink", "http://www.app-site.example/privacy.jhtml");
                intent.putExtra("appName", ispricy ? "隐私政策" : "服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link text in green with no underline, overriding the default link
                // style that super applied.
                ds.setColor(Color.parseColor("#47b579"));
                ds.setUnderlineText(false);
            }

            @Override
            public String toString() {
                return "$classname{}";
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}

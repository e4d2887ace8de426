/*
 * Password change form. checkEditText validates the two fields, and changePwd posts them with the
 * stored userId. Its callback finishes the screen and opens the main screen on status 0, and
 * clears the fields and shows the server message for any non-null body. changeState toggles masked
 * or plain display of each field, with the current state held in mOld and mNew. The title back
 * button finishes the screen unless fromMain is 1. In that case logout empties the stored login
 * values, resets the push alias, removes the app's activities and starts the login screen in a new
 * task.
 */
package com.bm.usecar.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.login.LoginActivity;
import com.bm.usecar.app.PECCApp;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.PwdUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;

import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_pwd_change, parent = R.id.fl_content, isTitle = false, isFull = false)
public class PwdChangeActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views views;
    /**
     * True while the matching field is masked, so the next tap reveals it; mNew plays the same
     * role for the new-password field.
     */
    private boolean mOld =true;
    private  boolean mNew =true;
    /**
     * Package-private flag; at its default 0 the back button simply finishes, at 1 it logs out
     * instead.
     */
    int fromMain=0;

    @Override
    public void init() {
        super.init();
        setTitleName("修改密码");
        System.out.println("...eee....................>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }

    /**
     * Handles the title back button, the submit text and the two show-password buttons by view id.
     */
    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
        case R.id.ib_left:
            if(fromMain == 1){
                logout();
            }else{
                finish();
            }
            break;
        case R.id.change_commit:
            checkEditText();
            break;
        case R.id.pwd_old_show:
            changeState(true);
            break;
        case R.id.pwd_new_show:
            changeState(false);
            break;
        default:
            break;
        }
    }

    /**
     * Each login-related key is overwritten with an empty string rather than removed.
     */
    private void logout() {
        // 清除登录状态下的数据
        SystemUtils.saveString(this, "userId", "");
        SystemUtils.saveString(this, "phone", "");
        SystemUtils.saveString(this, "tokenId", "");
        SystemUtils.saveString(this, "name", "");
        SystemUtils.saveString(this, "userPhoto", "");
        SystemUtils.saveString(this, "carUUID", "");
        SystemUtils.saveString(this, "timeUpdate", "");
        SystemUtils.saveString(this, "timeUpdatePlan", "");

        // An empty alias is passed to JPushInterface; the callback only logs the result.
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                logUtil("setAlias--", alias.toString());

            }
        });

        // 销毁当前所有的activity
        PECCApp.getInstance().removeActivity();
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the login screen the root of a fresh task, so
        // back from login cannot return to screens of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void checkEditText() {
        // Both values are trimmed, so a field holding only spaces counts as empty and surrounding
        // spaces are never sent.
        String oldPwd = views.pwd_old_et.getText().toString().trim();
        String newPwd = views.pwd_new_et.getText().toString().trim();
        
        // Checks run in a fixed order: empty fields, then the rules of PwdUtil.checkp on the new
        // password, then equality with the old one. For example, old "abc123" and new "abc123"
        // that pass checkp get the same-password toast and no request is made.
        if("".equals(oldPwd)||"".equals(newPwd)){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else{
            // checkp returns "ok" for an acceptable password; any other return value is treated as
            // a message and shown as is.
            String checkResult= PwdUtil.checkp(newPwd);
            if("ok".equals(checkResult)){
                if (TextUtils.equals(oldPwd, newPwd)){
                    Toast.makeText(this, "新密码不能和旧密码相同", Toast.LENGTH_SHORT).show();
                }else{
                    changePwd(oldPwd,newPwd);
                }
            }else{
                showToast(checkResult);
            }
        }
       
    }

    private void changePwd(String oldPwd, final String newPwd) {
        String userId = SystemUtils.getString(this, "userId");
        // newPwd is final because the anonymous callback reads it after this method has returned.
        ServiceFactory.getService().pwdChange(userId, oldPwd, newPwd).enqueue(new Callback<SimpleBean>() {

            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (body != null) {
                    // Only status 0 finishes the screen and opens the main screen. The clear() and
                    // the toast below run for every non-null body, success or not, so a rejected
                    // change also empties both fields.
                    if (body.getStatus() == 0) {
                        finish();
                        SharePreferencesUtils.putString("pwd", PwdUtil.checkp(newPwd));
                        IntentUtil.StartIntent(PwdChangeActivity.this, MainActivity.class);
                    }
                    clear();
                    Toast.makeText(PwdChangeActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
               // Network or conversion failures show a fixed message and empty both fields; a null
               // body leaves the typed text in place and shows nothing.
               Toast.makeText(PwdChangeActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
               clear();
            }
        });
    }

    private void clear() {
        views.pwd_old_et.setText("");
        views.pwd_new_et.setText("");
    }

    /**
     * isOld selects the field. HideReturnsTransformationMethod shows the text plainly,
     * PasswordTransformationMethod masks it, and the selected state of the button follows so its
     * drawable can reflect the mode.
     */
    private void changeState(boolean isOld) {
        if(isOld){
            if(mOld){
                views.pwd_old_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                views.pwd_old_show.setSelected(true);
            }else{
                views.pwd_old_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                views.pwd_old_show.setSelected(false);
            }
            mOld= !mOld;
        }else{
            if(mNew){
                views.pwd_new_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                views.pwd_new_show.setSelected(true);
            }else{
                views.pwd_new_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                views.pwd_new_show.setSelected(false);
            }
            mNew= !mNew;
        }
    }

    class Views {
        EditText pwd_old_et;

        @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick")
        ImageButton pwd_old_show;

        EditText pwd_new_et;

        @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick")
        ImageButton pwd_new_show;

        @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick")
        TextView change_commit;
    }
}

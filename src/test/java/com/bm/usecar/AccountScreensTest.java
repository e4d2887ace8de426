/*
 * Drives the login, consent, register, personal-info and forgotten-password activities through
 * Robolectric against the backend that AppTest points the app at, and checks toasts, started
 * intents and saved preferences. Small static helpers type into fields, click and then drain the
 * main looper, read the latest system toast or the app's toast dialog, and take the next started
 * intent through AppTest.nextStarted. Users are created either through the register screen or
 * directly through the app's own service call in register, so the forgotten-password test starts
 * from a known account. Each test builds its own activities, and the permission grant runs before
 * each one.
 */
package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.WebAppActivity;
import com.bm.usecar.activity.login.ForgetPwActivity;
import com.bm.usecar.activity.login.LoginActivity;
import com.bm.usecar.activity.login.PersonalInfoActivity;
import com.bm.usecar.activity.login.RegisterActivity;
import com.bm.usecar.activity.my.PrivacyActivity;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Consent, login, register with personal info, forgotten password: the real screens against the stand-in. */
public class AccountScreensTest extends AppTest {

    /**
     * Runs before every test so the screens find phone state, storage and camera already granted
     * on the Robolectric application and do not stop at a permission request.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * A view with this id that is not an EditText throws ClassCastException, so the id must name a
     * text field of this activity.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(View v) {
        v.performClick();
        // Draining the main looper after the click lets posted work, such as dialog dismissals and
        // activity starts, run before the test asserts; replies still travelling over the network
        // need waitFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Null when no system toast has been shown; otherwise the latest one, which may be left
        // over from an earlier step, so each check follows the action that should produce it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the app's toast dialog (BaseFragmentActivity.showToast). */
    static String toastDialog() {
        // Reads the latest dialog of any kind, so the toast dialog must be the last one shown when
        // this is called; null only when no dialog has been shown at all.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String started(Activity from) {
        // Waits up to the 10 s of waitFor for a start and consumes that intent, so two calls in a
        // row read two successive starts.
        return nextStarted(from).getComponent().getClassName();
    }

    /** A user registered through the app's own register call. */
    static String register(String phone, String pwd) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("password", pwd);
        m.put("username", phone);
        // The form is signed over the password and username fields in that order, as the app signs
        // its own requests, then sent synchronously with execute().
        m.put("appSign", MD5ChangeUtile.getSginString(new String[]{"password", "username"}, m));
        // Retrofit's body() is null for a non-2xx reply, so a rejected registration fails the
        // calling test at this line.
        return ServiceFactory.getService().register(m).execute().body().getData().getUserId();
    }

    static LoginActivity login() {
        // Stores the flag that agreeing to the consent dialog sets (see
        // consentThenLoginOpensHome), so the login form can be used without passing through that
        // dialog.
        SharePreferencesUtils.putBoolean("first", true);
        return Robolectric.setupActivity(LoginActivity.class);
    }

    @Test
    public void consentThenLoginOpensHome() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // No first flag is stored here, so the latest dialog after setup is the consent dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        click(consent.findViewById(R.id.tv_agree));
        // Agreeing stores the first flag and closes the dialog while the login screen stays open.
        assertTrue(SharePreferencesUtils.getBoolean("first", false));
        assertFalse(consent.isShowing());
        assertFalse(a.isFinishing());
        type(a, R.id.et_phone, "13800000004");
        type(a, R.id.et_pw, "Abc12345");
        click(a.findViewById(R.id.bt_login));
        assertEquals(MainActivity.class.getName(), started(a));
        // userId is read through SystemUtils while the rating under pwd is read through
        // SharePreferencesUtils; each value is checked with the helper it is stored under.
        assertEquals("1004", SystemUtils.getString(a, "userId"));
        assertEquals("ok", SharePreferencesUtils.getString("pwd"));   // the password's rating, not the password
        assertTrue(a.isFinishing());
    }

    @Test
    public void consentLinksOpenThePolicyAndRefusingCloses() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView span = consent.findViewById(R.id.atv_message_span);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) span.getText())
                .getSpans(0, span.getText().length(), android.text.style.ClickableSpan.class);
        // The consent text carries its links as ClickableSpans; the test expects eight of them and
        // follows only the first.
        assertEquals(8, links.length);
        links[0].onClick(span);
        // Calling onClick on the span directly skips touch handling; the start is read from the
        // application shadow rather than from the login activity.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("appName"));
        // Building the web screen from that same intent checks its title and that the WebView
        // loads exactly the appLink extra.
        WebAppActivity page = Robolectric.buildActivity(WebAppActivity.class, web).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(web.getStringExtra("appLink"), shadowOf((WebView) page.findViewById(R.id.about_us_wv)).getLastLoadedUrl());
        click(consent.findViewById(R.id.tv_cancel));
        // Cancelling the consent dialog finishes the login screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginRefusesEmptyMalformedAndWrongPassword() {
        LoginActivity a = login();
        // The empty-field and malformed-number refusals are system toasts read right after the
        // click, while the wrong password needs a server reply and appears in the app's toast
        // dialog, hence waitFor.
        click(a.findViewById(R.id.bt_login));
        assertEquals("用户名和密码不能为空", toast());
        // Five digits fail the phone format check before any request is sent.
        type(a, R.id.et_phone, "12345");
        type(a, R.id.et_pw, "Abc12345");
        click(a.findViewById(R.id.bt_login));
        assertEquals("请输入正确的手机号码", toast());
        type(a, R.id.et_phone, "13800000004");
        type(a, R.id.et_pw, "Wrong1234");
        click(a.findViewById(R.id.bt_login));
        waitFor(() -> "密码错误".equals(toastDialog()));
        assertFalse(a.isFinishing());
        ImageButton eye = a.findViewById(R.id.cb_pw_show);
        // The eye's current drawable is compared before and after the click, showing that its
        // selector follows the selected state while the password field switches to
        // HideReturnsTransformationMethod, which shows the text.
        Object hidden = eye.getDrawable().getCurrent();
        click(eye);
        assertTrue(eye.isSelected());
        assertNotSame(hidden, eye.getDrawable().getCurrent());   // the eye shows its state
        assertTrue(((EditText) a.findViewById(R.id.et_pw)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // started consumes each intent, so the register and forgotten-password starts are checked
        // one after the other.
        click(a.findViewById(R.id.tv_register));
        assertEquals(RegisterActivity.class.getName(), started(a));
        click(a.findViewById(R.id.tv_forget));
        assertEquals(ForgetPwActivity.class.getName(), started(a));
    }

    @Test
    public void registerThenPersonalInfoUploadsAvatarAndOpensHome() throws Exception {
        RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
        type(r, R.id.et_phone, "13922220001");
        click(r.findViewById(R.id.receive_verification_code));
        // The code button turns disabled once the request succeeds, so waiting on it waits for the
        // reply.
        waitFor(() -> !r.findViewById(R.id.receive_verification_code).isEnabled());
        assertTrue(toast().startsWith("验证码已发送"));   // the reply's message (the stand-in's names the code), not its data
        // replaceAll drops every non-digit, so only the code's digits from the message are typed
        // into the code field.
        type(r, R.id.et_code, toast().replaceAll("\\D", ""));
        type(r, R.id.et_pw, "Abc12345");
        ((CheckBox) r.findViewById(R.id.cb_register)).setChecked(true);
        // The terms box is checked before submitting; registerRefuses... shows the refusal without
        // it.
        click(r.findViewById(R.id.bt_register));
        assertEquals(PersonalInfoActivity.class.getName(), started(r));
        assertEquals("ok", SharePreferencesUtils.getString("pwd"));

        // Opened on its own rather than from the started intent; the test expects it to show the
        // phone just registered, so it reads state that registration left behind.
        PersonalInfoActivity p = Robolectric.setupActivity(PersonalInfoActivity.class);
        p.onRequestPermissionsResult(100, new String[0], new int[0]);   // interrupted camera and album requests
        p.onRequestPermissionsResult(200, new String[0], new int[0]);
        waitFor(() -> "13922220001".equals(((TextView) p.findViewById(R.id.user_phone)).getText().toString()));
        click(p.findViewById(R.id.bt_commit));
        // Committing without an avatar is refused and leaves the commit button enabled for a
        // retry.
        assertEquals("你还未上传头像", toast());
        assertTrue(p.findViewById(R.id.bt_commit).isEnabled());
        click(p.findViewById(R.id.detail_info_icon));
        // Tapping the avatar opens a popup window, found through the application shadow, and its
        // camera entry is clicked.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popup_pic_camera));
        Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A three-byte file is written under external storage and storage is marked mounted before
        // the camera result is delivered.
        try (FileOutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "face.jpg"))) {
            photo.write(new byte[]{1, 2, 3});
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // RESULT_OK with null data answers the capture request; the screen is then expected to ask
        // for a crop.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Clearing the recorded starts after the crop result makes the next started() see only the
        // start that the commit causes.
        shadowOf(p).clearNextStartedActivities();
        click(p.findViewById(R.id.bt_commit));
        assertEquals(MainActivity.class.getName(), started(p));
        // The saved photo path is an absolute file path.
        assertTrue(SystemUtils.getString(p, "userPhoto").startsWith("/"));
    }

    @Test
    public void registerRefusesMissingUnfetchedOrWrongCodeUncheckedTermsAndAnotherPhone() {
        RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
        // With only the phone typed, the first refusal names the missing code, so the code field
        // is checked before anything else.
        type(r, R.id.et_phone, "13922220009");
        click(r.findViewById(R.id.bt_register));
        assertEquals("请输入验证码", toast());
        // A code typed before any was requested is refused without reaching the backend.
        type(r, R.id.et_code, "1234");
        type(r, R.id.et_pw, "Abc12345");
        click(r.findViewById(R.id.bt_register));
        assertEquals("请先获取验证码", toast());
        click(r.findViewById(R.id.receive_verification_code));
        waitFor(() -> !r.findViewById(R.id.receive_verification_code).isEnabled());
        String code = toast().replaceAll("\\D", "");
        // Appending a 0 makes the entry one digit longer, so it can never equal the code received.
        type(r, R.id.et_code, code + "0");
        click(r.findViewById(R.id.bt_register));
        assertEquals("验证码错误", toast());
        type(r, R.id.et_code, code);
        click(r.findViewById(R.id.bt_register));
        // With the right code, the unchecked terms box is the next refusal.
        assertEquals("请先阅读并同意使用条款和隐私政策", toast());
        ((CheckBox) r.findViewById(R.id.cb_register)).setChecked(true);
        // Changing the phone after the code was sent to 13922220009 is refused: the code is
        // expected to hold only for the number it was fetched for.
        type(r, R.id.et_phone, "13922220019");
        click(r.findViewById(R.id.bt_register));
        assertEquals("请检查输入的手机号码", toast());
        click(r.findViewById(R.id.provicy));
        assertEquals(PrivacyActivity.class.getName(), started(r));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeThenLogsIn() throws Exception {
        // Creates the account through the service call directly, so only the reset screen is
        // exercised by the UI.
        register("13922220002", "Old12345");
        ForgetPwActivity f = Robolectric.setupActivity(ForgetPwActivity.class);
        // Refusals come in this order: empty phone, then no code fetched, then a wrong code (a
        // server reply, so waitFor), then success, which finishes the screen.
        click(f.findViewById(R.id.bt_find));
        assertEquals("手机号码不能为空", toast());
        type(f, R.id.et_phone, "13922220002");
        click(f.findViewById(R.id.bt_find));
        assertEquals("请先获取验证码", toast());
        click(f.findViewById(R.id.receive_verification_code));
        // Waits on the toast itself because toast() stays null or old until the reply arrives.
        waitFor(() -> toast() != null && toast().startsWith("验证码已发送"));
        String code = toast().replaceAll("\\D", "");
        type(f, R.id.et_code, code + "0");
        type(f, R.id.et_pw, "New12345");
        click(f.findViewById(R.id.bt_find));
        waitFor(() -> "验证码错误".equals(toast()));
        type(f, R.id.et_code, code);
        click(f.findViewById(R.id.bt_find));
        waitFor(() -> "修改密码成功".equals(toast()));
        assertTrue(f.isFinishing());

        // Logging in with the new password shows that the reset reached the backend.
        LoginActivity a = login();
        type(a, R.id.et_phone, "13922220002");
        type(a, R.id.et_pw, "New12345");
        click(a.findViewById(R.id.bt_login));
        assertEquals(MainActivity.class.getName(), started(a));
    }
}

/*
 * Drives the home screen, its side drawer, the settings and the profile screens through the real
 * activities in Robolectric. Accounts come from register or from loginAs, which logs in through
 * the app's own login call. user writes the userId, phone and password flags that the activities
 * read when they start, so it must run before each screen is set up. home builds MainActivity,
 * checks the start it makes of itself and waits until its content has loaded. Tests then click
 * views and check the started screens, toasts and dialogs through helpers shared with other tests.
 */
package com.bm.usecar;

import static com.bm.usecar.AccountScreensTest.click;
import static com.bm.usecar.AccountScreensTest.register;
import static com.bm.usecar.AccountScreensTest.started;
import static com.bm.usecar.AccountScreensTest.toast;
import static com.bm.usecar.AccountScreensTest.toastDialog;
import static com.bm.usecar.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.attendance.AttendanceActivity;
import com.bm.usecar.activity.driver.CarInfoActivity;
import com.bm.usecar.activity.home.MessageTypeActivity;
import com.bm.usecar.activity.home.WebActivity;
import com.bm.usecar.activity.login.LoginActivity;
import com.bm.usecar.activity.login.SystemSettingActivity;
import com.bm.usecar.activity.my.AboutUsActivity;
import com.bm.usecar.activity.my.CreditsDetialActivity;
import com.bm.usecar.activity.my.DetailInfoActivity;
import com.bm.usecar.activity.my.FeedbackActivity;
import com.bm.usecar.activity.my.NewPhoneActivity;
import com.bm.usecar.activity.my.PhoneChangeActivity;
import com.bm.usecar.activity.my.PrivacyActivity;
import com.bm.usecar.activity.my.PwdChangeActivity;
import com.bm.usecar.activity.my.PwdChangeTActivity;
import com.bm.usecar.activity.my.SignActivity;
import com.bm.usecar.activity.passenger.PassengerJourneyActivity;
import com.bm.usecar.activity.staging.StagingActivity;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.DeviceInfo;
import com.bm.usecar.util.FileImageUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PwdUtil;
import com.bm.usecar.util.SharePreferenceUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

/** Home, drawer, settings and the profile screens, through the real activities against the stand-in. */
public class HomeScreensTest extends AppTest {

    /** Logs phone in from this device through the app's own login call; its userId. */
    static String loginAs(String phone, String device) throws Exception {
        // Builds the login form by hand; appSign is computed last, from the five fields put before
        // it, so the signature covers every other field that is sent.
        Map<String, String> m = new HashMap<>();
        m.put("password", "Abc12345");
        m.put("username", phone);
        m.put("deviceToken", "");
        m.put("phoneToken", device);
        m.put("appType", "1");
        m.put("appSign", MD5ChangeUtile.getSginString(m.keySet().toArray(new String[0]), m));
        // The reply's data holds the user id the other helpers store.
        return ServiceFactory.getService().login(m).execute().body().getData().getUserid();
    }

    static String user(String userId, String phone) {
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "userId", userId);
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "phone", phone);
        // Stores a password flag of "ok"; the weak-password test replaces it to trigger the forced
        // change, and the password change test expects "ok" again after a change.
        SharePreferencesUtils.putString("pwd", "ok");
        SharePreferencesUtils.putBoolean("first", true);
        return userId;
    }

    static MainActivity home() {
        // setupActivity runs create, start and resume in one call.
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        // It starts itself, which singleTop turns into a new intent.
        assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The container getting children shows that the home's data has arrived.
        waitFor(() -> ((ViewGroup) m.findViewById(R.id.line)).getChildCount() > 0);
        return m;
    }

    /**
     * The id of this device, so loginAs(phone, device()) logs in from the same device the app
     * reports, unlike the login from "another-device".
     */
    static String device() {
        return DeviceInfo.getDeviceID(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeShowsBannersAndUnreadDotAndRefusesTilesWithoutTheRole() throws Exception {
        // register returns the new userId, which user stores together with the same phone.
        user(register("13933330001", "Abc12345"), "13933330001");
        MainActivity m = home();
        assertTrue(((ViewPager) m.findViewById(R.id.bn_main)).getAdapter().getCount() > 0);
        // A new user has unread messages, so the red dot is shown.
        assertEquals(View.VISIBLE, m.findViewById(R.id.iv_red).getVisibility());
        // A user without the role gets a refusal toast from this tile.
        click(m.findViewById(R.id.rl_top_daka));
        assertEquals("您没有此权限", toast());
        // The other role tile starts nothing at all for such a user.
        click(m.findViewById(R.id.rl_top_select));
        assertNull(shadowOf(m).peekNextStartedActivity());
        click(m.findViewById(R.id.rl_top_driver));
        assertEquals(WebActivity.class.getName(), started(m));
        click(m.findViewById(R.id.rl_top_pass));
        assertEquals(StagingActivity.class.getName(), started(m));
        click(m.findViewById(R.id.dl_main).findViewById(R.id.ib_right));
        assertEquals(MessageTypeActivity.class.getName(), started(m));
        click(m.findViewById(R.id.ib_info));
        // One second of looper time lets the drawer animation run, and computeScroll applies it,
        // so the drawer can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        m.findViewById(R.id.dl_main).computeScroll();
        assertTrue(((DrawerLayout) m.findViewById(R.id.dl_main)).isDrawerVisible(Gravity.LEFT));
        // The first back press only warns with a toast; a second one right after finishes the
        // home.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(m.isFinishing());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());

        // A second home is built only to have its banner adapter in place before it is torn down.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager banner = closed.get().findViewById(R.id.bn_main);
        waitFor(() -> banner.getAdapter() != null);
        closed.pause().stop().destroy();
        int item = banner.getCurrentItem();
        // Seven seconds of looper time pass after destroy; the banner item must stay the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(item, banner.getCurrentItem());   // a destroyed home no longer turns its banner
    }

    @Test
    public void rolesOpenPunchAttendanceAndCarInfo() throws Exception {
        // This account has the punch and attendance roles, so both tiles start their screens.
        user(loginAs("13800000002", device()), "13800000002");
        MainActivity m = home();
        click(m.findViewById(R.id.rl_top_daka));
        assertEquals(SignActivity.class.getName(), started(m));
        click(m.findViewById(R.id.rl_top_select));
        assertEquals(AttendanceActivity.class.getName(), started(m));

        // This account can open the car info row.
        user(loginAs("13800000001", device()), "13800000001");
        MainActivity driver = home();
        click(driver.findViewById(R.id.car_info));
        assertEquals(CarInfoActivity.class.getName(), started(driver));
    }

    @Test
    public void weakStoredPasswordForcesAChangeWhoseBackLogsOut() throws Exception {
        user(register("13933330002", "Abc12345"), "13933330002");
        // The stored flag is replaced with what checkp gives for a weak password, so the home
        // refuses it on start with a toast and starts the forced change screen.
        SharePreferencesUtils.putString("pwd", PwdUtil.checkp("123456"));
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        assertEquals("您的密码过于简单，请修改密码", toast());
        assertEquals(PwdChangeTActivity.class.getName(), started(m));
        PwdChangeTActivity t = Robolectric.setupActivity(PwdChangeTActivity.class);
        // Back on the forced change screen logs out: it starts the login screen and clears the
        // stored userId to an empty string.
        t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(), started(t));
        assertEquals("", SystemUtils.getString(t, "userId"));
    }

    @Test
    public void loginOnAnotherDeviceLogsOut() throws Exception {
        register("13933330003", "Abc12345");
        // Logging in with a different device id makes this device no longer the logged-in one.
        user(loginAs("13933330003", "another-device"), "13933330003");
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        // The userId is cleared only once the status reply arrives, which comes after the home's
        // start of itself, so the test waits for it.
        waitFor(() -> "".equals(SystemUtils.getString(m, "userId")));   // the status reply lands after the self-start
        assertEquals(LoginActivity.class.getName(), started(m));
    }

    @Test
    public void drawerShowsNameAndPointsAndOpensItsRows() throws Exception {
        user(register("13933330004", "Abc12345"), "13933330004");
        MainActivity m = home();
        TextView name = m.findViewById(R.id.center_user_name), points = m.findViewById(R.id.center_cretidits_num);
        // The name follows the phone: 13933330004 shows as the name ending in 0004, and the drawer
        // shows the points text below it.
        waitFor(() -> "用户0004".equals(name.getText().toString()) && points.getText().toString().startsWith("积分:"));
        assertEquals("用户0004", SystemUtils.getString(m, "name"));
        // rows and screens are parallel arrays: each row must start the screen at the same index.
        int[] rows = {R.id.user_info, R.id.cretidits_detail, R.id.passenger_journey, R.id.system_setting};
        Class<?>[] screens = {DetailInfoActivity.class, CreditsDetialActivity.class, PassengerJourneyActivity.class,
                SystemSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(m.findViewById(rows[i]));
            assertEquals(screens[i].getName(), started(m));
        }
        // Without the role, car info is refused with a toast and driver trips starts nothing.
        click(m.findViewById(R.id.car_info));
        assertEquals("您没有此权限", toast());
        click(m.findViewById(R.id.driver_journey));
        assertNull(shadowOf(m).peekNextStartedActivity());
    }

    @Test
    public void settingsRowsSwitchAndLogoutBackToLogin() throws Exception {
        user(register("13933330005", "Abc12345"), "13933330005");
        SystemSettingActivity s = Robolectric.setupActivity(SystemSettingActivity.class);
        assertTrue(((TextView) s.findViewById(R.id.tv_version)).getText().toString().startsWith("版本信息 25"));
        int[] rows = {R.id.setting_change_num, R.id.setting_change_pwd, R.id.setting_privacy, R.id.setting_about_us,
                R.id.setting_feedback};
        Class<?>[] screens = {NewPhoneActivity.class, PwdChangeActivity.class, PrivacyActivity.class, AboutUsActivity.class,
                FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(s.findViewById(rows[i]));
            assertEquals(screens[i].getName(), started(s));
        }
        // Push starts unstopped; a click on the message row stops it and stores messageState as
        // false.
        assertFalse(JPushInterface.prefs(s).getBoolean("stopped", true));
        click(s.findViewById(R.id.setting_message));
        assertTrue(JPushInterface.prefs(s).getBoolean("stopped", false));
        assertEquals(false, SharePreferenceUtil.get(s, "messageState", true));

        // Logging out asks first; only the dialog's confirm button logs out.
        click(s.findViewById(R.id.setting_logout));
        readable(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_show_content));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_show_sure));
        Intent login = nextStarted(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, and the stored userId is
        // cleared to an empty string.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SystemUtils.getString(s, "userId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // Fresco decodes into a reused bitmap, which only the native mode honours
    public void profileShowsTheUserAndUploadsAPickedAvatar() throws Exception {
        user(register("13933330006", "Abc12345"), "13933330006");
        // The home is opened first so its drawer can later show the uploaded avatar.
        MainActivity m = home();
        DetailInfoActivity d = Robolectric.setupActivity(DetailInfoActivity.class);
        waitFor(() -> "13933330006".equals(((TextView) d.findViewById(R.id.user_phonenum)).getText().toString()));
        assertEquals("女", ((TextView) d.findViewById(R.id.user_gender)).getText().toString());
        // mOutFile is static, so it is cleared to keep a file picked in an earlier test from
        // counting as an avatar.
        FileImageUtil.mOutFile = null;
        // Committing before any avatar is picked is refused with a toast.
        click(d.findViewById(R.id.commit));
        assertEquals("你还未上传头像", toast());
        click(d.findViewById(R.id.detail_info_icon));
        // Choosing the photo row starts a picker for a result; its intent is the one the result is
        // delivered to.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_select));
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        File img = new File(d.getCacheDir(), "avatar.png");
        // An 8 by 8 PNG in the cache directory gives the returned Uri a real image to decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", img);
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        click(d.findViewById(R.id.commit));
        waitFor(() -> "上传成功".equals(toast()));
        // After the upload the stored userPhoto is a path beginning with "/".
        assertTrue(SystemUtils.getString(d, "userPhoto").startsWith("/"));
        // Opening the drawer the same way as in the home test lets the test wait until the
        // drawer's avatar view has an image.
        click(m.findViewById(R.id.ib_info));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        m.findViewById(R.id.dl_main).computeScroll();
        waitFor(() -> ((SimpleDraweeView) m.findViewById(R.id.center_user_icon)).getHierarchy().hasImage());   // the drawer shows it
    }

    @Test
    public void creditsDetailShowsPointsAndRecords() throws Exception {
        // This existing account has credit records to list.
        user(loginAs("13800000004", device()), "13800000004");
        CreditsDetialActivity c = Robolectric.setupActivity(CreditsDetialActivity.class);
        RecyclerView rv = c.findViewById(R.id.credits_detail_rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertFalse(((TextView) c.findViewById(R.id.total_credits)).getText().toString().isEmpty());
        // The RecyclerView is measured and laid out by hand at 800 by 1200, because it has no
        // child views to read until layout has run.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        // The last child is the load footer, so the second last child is the last record, whose
        // amount is +100.
        String last = ((TextView) rv.getChildAt(rv.getChildCount() - 2).findViewById(R.id.credits_num)).getText().toString();
        assertEquals("+100", last);
        assertEquals(R.id.xlistview_footer_content, rv.getChildAt(rv.getChildCount() - 1).getId());   // the load footer ends the list
    }

    @Test
    public void passwordChangeRefusesEmptyWeakAndSameThenChanges() throws Exception {
        user(register("13933330007", "Abc12345"), "13933330007");
        PwdChangeActivity p = Robolectric.setupActivity(PwdChangeActivity.class);
        // With both fields empty, commit is refused with a toast.
        click(p.findViewById(R.id.change_commit));
        assertEquals("密码不能为空", toast());
        type(p, R.id.pwd_old_et, "Abc12345");
        type(p, R.id.pwd_new_et, "abc");
        click(p.findViewById(R.id.change_commit));
        // A new password of 3 characters fails the 8 to 20 length rule, which is shown through the
        // toast dialog helper.
        assertEquals("密码长度应为8-20位", toastDialog());
        type(p, R.id.pwd_new_et, "Abc12345");
        click(p.findViewById(R.id.change_commit));
        // A new password equal to the old one is refused.
        assertEquals("新密码不能和旧密码相同", toast());
        type(p, R.id.pwd_new_et, "Xyz12345");
        click(p.findViewById(R.id.change_commit));
        // A valid change returns to the home and stores the "ok" password flag.
        assertEquals(MainActivity.class.getName(), started(p));
        assertEquals("ok", SharePreferencesUtils.getString("pwd"));
    }

    @Test
    public void newPhoneGetsACodeAndChangesTheNumber() throws Exception {
        user(register("13933330008", "Abc12345"), "13933330008");
        NewPhoneActivity n = Robolectric.setupActivity(NewPhoneActivity.class);
        // Asking for a code for the current number is refused; a new number must be typed.
        type(n, R.id.phone_num_et, "13933330008");
        click(n.findViewById(R.id.receive_verification_code));
        assertEquals("请输入新的手机号码", toast());
        type(n, R.id.phone_num_et, "13933330018");
        // Going on without having asked for a code is refused.
        click(n.findViewById(R.id.next_tv));
        assertEquals("请先获取验证码", toast());
        click(n.findViewById(R.id.receive_verification_code));
        waitFor(() -> toast().startsWith("验证码已发送"));
        // The code is read from the sent-code toast by dropping every non-digit, then typed in.
        type(n, R.id.verification_code_et, toast().replaceAll("\\D", ""));
        click(n.findViewById(R.id.next_tv));
        // Success returns to settings and stores the new number as the phone.
        assertEquals(SystemSettingActivity.class.getName(), started(n));
        assertEquals("13933330018", SystemUtils.getString(n, "phone"));
    }

    @Test
    public void oldPhoneGetsACodeThatIsNotShown() {
        // The fixed user 1001 and its phone are stored directly, with no register or login.
        user("1001", "13800000001");
        PhoneChangeActivity c = Robolectric.setupActivity(PhoneChangeActivity.class);
        type(c, R.id.phone_num_et, "13800000001");
        click(c.findViewById(R.id.receive_verification_code));
        // The code button is disabled once a code has been requested, which marks the request as
        // done.
        waitFor(() -> !c.findViewById(R.id.receive_verification_code).isEnabled());
        assertTrue(toast().startsWith("验证码已发送"));   // the reply's message, not its data
    }

    @Test
    public void feedbackRefusesEmptyAndEmojiThenIsSent() throws Exception {
        user(register("13933330010", "Abc12345"), "13933330010");
        FeedbackActivity f = Robolectric.setupActivity(FeedbackActivity.class);
        // An empty text is refused with a toast.
        click(f.findViewById(R.id.feedback_commit));
        assertEquals("反馈内容不能为空", toast());
        // Text holding an emoji, a surrogate pair, is refused.
        type(f, R.id.feedback_suggestion_et, "好用\uD83D\uDE00");
        click(f.findViewById(R.id.feedback_commit));
        assertEquals("不能输入特殊表情", toast());
        type(f, R.id.feedback_suggestion_et, "很好用");
        click(f.findViewById(R.id.feedback_commit));
        // The success dialog appears only after the server replies, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("意见提交成功", ((TextView) done.findViewById(R.id.dialog_show_content)).getText().toString());
        click(done.findViewById(R.id.dialog_show_sure));
        // Confirming the success dialog closes the feedback screen.
        assertTrue(f.isFinishing());
    }

    @Test
    public void aboutUsAndPrivacyShowTheServersText() {
        // Both screens use a WebView with the same id and show the HTML the server returns.
        Activity about = Robolectric.setupActivity(AboutUsActivity.class);
        Activity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        WebView a = about.findViewById(R.id.about_us_wv), p = privacy.findViewById(R.id.about_us_wv);
        // The test waits until both screens have loaded their HTML, then checks that each holds
        // its own title.
        waitFor(() -> shadowOf(a).getLastLoadDataWithBaseURL() != null && shadowOf(p).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(a).getLastLoadDataWithBaseURL().data.contains("关于我们"));
        assertTrue(shadowOf(p).getLastLoadDataWithBaseURL().data.contains("隐私权政策"));
    }
}

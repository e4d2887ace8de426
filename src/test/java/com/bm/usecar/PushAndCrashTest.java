package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.login.LoginActivity;
import com.bm.usecar.app.App;
import com.garteno.exception.ExceptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.security.Permission;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

public class PushAndCrashTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Consent at login starts the push registration, whose id login then sends; home sets the user as alias. */
    @Test
    public void registrationReachesLoginAndHomeSetsAlias() {
        // Cleared first, so the wait below passes only once this test's registration has stored a
        // token.
        App.setmDeviceToken("");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        AccountScreensTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        waitFor(() -> !App.getmDeviceToken().isEmpty());
        assertEquals(JPushInterface.getRegistrationID(app), App.getmDeviceToken());
        AccountScreensTest.type(login, R.id.et_phone, "13800000004");
        AccountScreensTest.type(login, R.id.et_pw, "Abc12345");
        AccountScreensTest.click(login.findViewById(R.id.bt_login));
        // Robolectric records started activities without launching them, so the home screen is set
        // up here from the intent the login screen started.
        Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
        waitFor(() -> "1004".equals(JPushInterface.prefs(app).getString("alias", null)));
    }

    /** The host runs a debug build, where App installs the crash handler. */
    public static class DebugApp extends TestApp {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so the flag is already in place when App's own start
            // checks for a debug build.
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    /** An uncaught exception opens the report screen; sending reaches the stand-in and says 上传成功. */
    @Test
    @Config(application = DebugApp.class)
    public void crashIsReported() throws Exception {
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
        crash.start();
        // Joining makes sure the uncaught exception has reached the handler before the test looks
        // for the started screen.
        crash.join();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), report.getComponent().getClassName());
        DriverStationTest.post("admin/fail", "path", "guic/service/errors/add", "code", "0");   // the report server fails
        ExceptionActivity failing = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
        // From the content view, take its first child as the screen's root, then the root's fifth
        // child, the button row; that row's second child is the confirm button.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) failing.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(4);
        buttons.getChildAt(1).performClick();
        waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // three tries, then no more on its own
        DriverStationTest.post("admin/fail", "path", "guic/service/errors/add");
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(3)).setText("点了开始");
        View ok = ((ViewGroup) root.getChildAt(4)).getChildAt(1);
        assertEquals("确认", ((Button) ok).getText().toString());
        SecurityManager host = System.getSecurityManager();
        // checkPermission allows everything so the rest of the run is unaffected, while checkExit
        // throws, turning System.exit into a SecurityException this test catches.
        System.setSecurityManager(new SecurityManager() { // the screen ends the process on success
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            ok.performClick();
            // The condition never holds, so the expected way out of this call is the
            // SecurityException raised by the exit.
            waitFor(() -> false);
        } catch (SecurityException exit) {
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setSecurityManager(host);
        }
        // The \A delimiter makes next() return the whole response body as one token.
        String reports = new Scanner(new URL(System.getProperty("bm.api.base") + "admin/errorReports").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reports, reports.contains("点了开始") && reports.contains("boom"));
    }
}

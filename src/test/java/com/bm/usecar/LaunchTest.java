/*
 * Drives the launcher screen through Robolectric in two passes. With no user stored, it must start
 * the login screen and finish. With an older installed version name, it shows an update question.
 * The question is asked again after a refused storage permission or a failed download. The last
 * attempt must start a package-install intent for the downloaded file. Download failures are
 * turned on and off through the backend's admin/fail route, and the progress dialog is read from
 * LaunchActivity's private pd field by reflection.
 */
package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.bm.usecar.activity.functionModule.LaunchActivity;
import com.bm.usecar.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

public class LaunchTest extends AppTest {

    @Test
    public void launcherGoesOnToLoginWithNoUserStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so the next assertion also checks that the
        // manifest declares LaunchActivity as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // Each check advances the main looper by 200 ms, so a start that the launcher posts with a
        // delay gets to run before peekNextStartedActivity is tested.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // an older install: "发现新版本", the download from the stand-in, then the install
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "25.0.0";
        // A second launcher is built after the shadow package info gets an older version name, so
        // this launcher sees an outdated install.
        Activity update = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();
        TextView ask = question.findViewById(R.id.remark_et);
        assertEquals("发现新版本，是否立即下载更新？", ask.getText().toString());
        readable(ask);
        // storage refused: the question is asked again
        AccountScreensTest.click(question.findViewById(R.id.dialog_remark_save));
        ShadowActivity.PermissionsRequest asked = shadowOf(update).getLastRequestedPermission();
        // The denial is fed back by hand, because Robolectric records the permission request but
        // never answers it.
        update.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(question.isShowing());
        // the download fails: the progress goes and the question is asked again
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field pd = LaunchActivity.class.getDeclaredField("pd");
        pd.setAccessible(true);
        // This registers a failure for the download path, and the post at 67 (the same path, no
        // code) clears it, so only the first save click fails.
        DriverStationTest.post("admin/fail", "path", "download/usecar.apk", "code", "0");
        AccountScreensTest.click(question.findViewById(R.id.dialog_remark_save));
        waitFor(question::isShowing);
        // The progress dialog is checked after the question reappears, which confirms the failed
        // download dismissed it.
        assertFalse(((Dialog) pd.get(update)).isShowing());
        DriverStationTest.post("admin/fail", "path", "download/usecar.apk");
        AccountScreensTest.click(question.findViewById(R.id.dialog_remark_save));
        Intent install = nextStarted(update);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path in the install intent's data must name a non-empty file, showing the download
        // was written to disk before the install was offered.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}

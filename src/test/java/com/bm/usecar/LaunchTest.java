package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bm.usecar.activity.functionModule.LaunchActivity;
import com.bm.usecar.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class LaunchTest extends AppTest {

    @Test
    public void launcherGoesOnToLoginWithNoUserStored() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // an older install: "发现新版本", the download from the stand-in, then the install
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "25.0.0";
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity update = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.remark_et);
        assertEquals("发现新版本，是否立即下载更新？", ask.getText().toString());
        readable(ask);
        AccountScreensTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remark_save));
        Intent install = nextStarted(update);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}

/*
 * Walks the app from its launcher intent the way a user would: each activity is built from the
 * intent the previous one started, the main looper is advanced in 200 ms steps until a new start
 * appears, and each screen is saved as a PNG with any showing dialog drawn over it. Native
 * graphics mode makes the draw calls produce real pixels.
 */
package com.bm.usecar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the host's part. Opens the app from its launcher against the stand-in backend and opens each
 * screen the app starts, until one waits for the user; prints each screen's class and title and saves a PNG of it
 * under target/screens/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Stops when a screen starts nothing within its waiting time or after 20 screens, so
        // screens that keep starting each other cannot run it forever.
        for (int n = 1; intent != null && n <= 20; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Up to 50 steps of 200 ms of looper time plus a 20 ms real sleep, about 10 s of
            // looper time for network replies to arrive.
            for (int i = 0; i < 50 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                intent = shadowOf(screen).getNextStartedActivity();
            }
            TextView title = screen.findViewById(R.id.tv_title);
            // Prefers the layout's title text when it is shown and not empty, otherwise the
            // activity title.
            String name = title != null && title.isShown() && title.length() > 0 ? title.getText().toString() : String.valueOf(screen.getTitle());
            File png = new File(dir, String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
            save(screen.getWindow().getDecorView(), png);
            System.out.println("SCREEN " + n + ": " + screen.getClass().getName() + " \"" + name + "\" -> " + png);
        }
    }

    private static void save(View root, File png) throws Exception {
        // A view that was never laid out has size 0, and createBitmap rejects zero sizes, so
        // Math.max keeps the bitmap at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog window over the screen image; for example, a 600x400 dialog on a
            // 1080x1920 screen is drawn from (240, 760).
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.bm.usecar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bm.usecar.retrofit.ServiceFactory;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import standin.StandInServer;

/** Base of the app's tests: the stand-in backend runs once per JVM and the app's API setting points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // Retrofit hands replies to the main looper only on "Dalvik" (its Android platform), as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("bm.api.base") == null) {
            System.setProperty("bm.api.base", StandInServer.start(0).baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets every request in flight, and any that its reply starts, land its reply on the main looper. */
    public static void settle() throws Exception {
        Field f = ServiceFactory.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        Retrofit r = (Retrofit) f.get(ServiceFactory.getInstance());
        if (r == null) {
            return;
        }
        Dispatcher d = ((OkHttpClient) r.callFactory()).dispatcher();
        do {
            waitFor(() -> d.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (d.runningCallsCount() > 0);
    }

    /** A dialog's text stands on a white layout, so it can be read in the dialog's dark frame. */
    public static void readable(View text) {
        org.junit.Assert.assertEquals(Color.WHITE, ((ColorDrawable) ((View) text.getParent()).getBackground()).getColor());
    }

    /** The next activity the given one started, waited for. */
    public static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}

package com.bm.usecar;

import static com.bm.usecar.AccountScreensTest.click;
import static com.bm.usecar.AccountScreensTest.register;
import static com.bm.usecar.AccountScreensTest.toast;
import static com.bm.usecar.AccountScreensTest.toastDialog;
import static com.bm.usecar.DriverStationTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.activity.driver.DriverActivity;
import com.bm.usecar.activity.driver.DriverCertificationActivity;
import com.bm.usecar.activity.driver.LocationSelectActivity;
import com.bm.usecar.activity.passenger.EvaluateDriverActivity;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.activity.passenger.WaitingMatchActivity;
import com.bm.usecar.fragment.PassFixedModel;
import com.bm.usecar.fragment.PassFixedPresenter;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Passenger, station rides: order at a station, wait, get matched, ride, cancel; through the real screens. */
public class PassengerStationTest extends AppTest {
    // station 3 "城西地铁站" (30.286, 120.072; passengers within 500 m, drivers 300 m); station 1 "总部东门"

    @Before
    public void grant() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // one app per process on a device; here each test has its own, so the screen's shared model gets this one
        Field model = PassFixedPresenter.class.getDeclaredField("mModel");
        model.setAccessible(true);
        model.set(null, new PassFixedModel(RuntimeEnvironment.getApplication()));
    }

    static void fix(double lat, double lng) {
        LocationManager m = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(m).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' timers run (polls every 5 s), then waits for the replies. */
    static void later(java.util.concurrent.Callable<Boolean> until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(until);
    }

    /** Runs the step while the backend answers the route with an HTTP error (500), as a failing server would; the replies land. */
    static void failing(String route, Runnable step) throws Exception {
        DriverStationTest.post("admin/fail", "path", route, "code", "500");
        try {
            step.run();
            settle();
        } finally {
            DriverStationTest.post("admin/fail", "path", route);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Picks a station for a field of the order form in the station list screen. */
    static void pick(Activity a, int field, String name) {
        click(a.findViewById(field));
        Intent i = nextStarted(a);
        assertEquals("PassFixedFramgent", i.getStringExtra("from"));
        LocationSelectActivity s = Robolectric.buildActivity(LocationSelectActivity.class, i).setup().get();
        RecyclerView rv = s.findViewById(R.id.query_loca_rv);
        waitFor(() -> row(rv, name) != null);
        click(row(rv, name));
        waitFor(() -> name.equals(text(a, field)));
    }

    /** A new passenger fills the order form at station 3 and orders; the waiting screen it opens. */
    static WaitingMatchActivity order(String phone) throws Exception {
        HomeScreensTest.user(register(phone, "Abc12345"), phone);
        PassengerActivity a = Robolectric.setupActivity(PassengerActivity.class);
        pick(a, R.id.tv_start, "城西地铁站");
        pick(a, R.id.tv_end, "总部东门");
        click(a.findViewById(R.id.tv_people_number));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remark_save));
        View config = a.findViewById(R.id.config_riding);
        fix(30.2861, 120.0722);
        waitFor(config::isEnabled);
        Thread.sleep(1000);                // ButtonUtil lets a click through a second after the last one
        click(config);
        Intent i = nextStarted(a);
        // the host destroys no finished screen, so an earlier waiting screen's poll may have started one too
        while (i.getComponent().getClassName().equals(EvaluateDriverActivity.class.getName())) i = nextStarted(a);
        assertEquals(WaitingMatchActivity.class.getName(), i.getComponent().getClassName());
        WaitingMatchActivity w = Robolectric.buildActivity(WaitingMatchActivity.class, i).setup().get();
        waitFor(() -> text(w, R.id.waiting_num).startsWith("您前方还有"));
        return w;
    }

    /** The seeded driver (car1001) starts taking orders at station 3 towards station 1. */
    static void driverReceives() throws Exception {
        post("api/taxi/getOrderListByCar", "driverId", "1001", "carUUID", "car1001", "startPointId", "3", "endPointId", "1",
                "seat", "4", "canPool", "true", "longitude", "120.072", "latitude", "30.286");
    }

    @Test
    public void orderedRideIsMatchedDrivenAndRated() throws Exception {
        // a car matches on its own requests only (停止接单 sends none): a later order waits for the driver's next poll
        driverReceives();
        WaitingMatchActivity w = order("13966660001");
        assertEquals("等待匹配车辆", w.tv_title.getText().toString());
        post("api/taxi/getPointOrderList", "driverId", "1001", "carUUID", "car1001", "pointId", "3");
        later(() -> w.findViewById(R.id.driver_ll).getVisibility() == View.VISIBLE);
        assertEquals("等待司机到达", w.tv_title.getText().toString());
        assertEquals("张伟", text(w, R.id.driver_name));
        assertEquals("浙A12345", text(w, R.id.car_id));
        click(w.findViewById(R.id.call_driver));
        assertEquals(Intent.ACTION_CALL, shadowOf(w).getNextStartedActivity().getAction());

        post("api/taxi/driverStartStroke", "carUUID", "car1001", "pointId", "3", "driverNumber", "", "type", "1");
        later(() -> "等待上车".equals(w.tv_title.getText().toString()));
        post("api/taxi/driverStartStroke", "carUUID", "car1001", "pointId", "3", "driverNumber", "", "type", "2");
        later(() -> "行程进行中".equals(w.tv_title.getText().toString()));
        assertEquals(View.VISIBLE, w.ib_right.getVisibility());

        String orderNo = SystemUtils.getString(w, "passOrderNo");
        post("api/taxi/driverEndTour", "carUUID", "car1001", "orderMileage", orderNo + "/5.2", "type", "1");
        // the ended order's clearing fails: told so, and the next poll clears it
        failing("api/taxi/deleteMatch", () -> later(() -> "信息提交失败，请重试".equals(toast())));
        assertFalse(w.isFinishing());
        later(w::isFinishing);
        Intent rate = nextStarted(w);
        assertEquals(EvaluateDriverActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(orderNo, rate.getStringExtra("orderNo"));
        assertEquals(1, rate.getIntExtra("type", 0));
    }

    @Test
    public void waitingOrdersQueueAndAreGivenUpOrCancelled() throws Exception {
        WaitingMatchActivity first = order("13966660002");
        WaitingMatchActivity second = order("13966660003");
        assertEquals("您前方还有1位乘客", text(second, R.id.waiting_num));
        click(first.findViewById(R.id.abandon_waiting));
        waitFor(first::isFinishing);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // polls every 5 s, shown every 1 s
            return "您前方还有0位乘客".equals(text(second, R.id.waiting_num));
        });
        click(second.findViewById(R.id.abandon_waiting));
        waitFor(second::isFinishing);

        // matched: giving up is refused, cancelling the order closes the screen
        WaitingMatchActivity m = order("13966660004");
        driverReceives();
        later(() -> m.tv_right.getVisibility() == View.VISIBLE);
        assertEquals("取消订单", m.tv_right.getText().toString());
        click(m.findViewById(R.id.abandon_waiting));
        waitFor(() -> "你已经匹配到司机，请稍等".equals(toast()));
        assertFalse(m.isFinishing());
        click(m.tv_right);
        waitFor(m::isFinishing);
        post("api/taxi/deleteMatchByDriver", "carUUID", "car1001");

        // cancelled by the driver: told so, and the screen closes
        WaitingMatchActivity d = order("13966660005");
        driverReceives();
        post("api/taxi/delPassengerByDriver", "carUUID", "car1001", "pointId", "3", "userIds", "", "orderNos",
                SystemUtils.getString(d, "passOrderNo"), "type", "1", "driverNumber", "");
        later(d::isFinishing);
        assertEquals("该订单已被司机取消，请重新下单", toast());
        post("api/taxi/deleteMatchByDriver", "carUUID", "car1001");
    }

    @Test
    public void leavingTheStationGivesUpTheWait() throws Exception {
        WaitingMatchActivity w = order("13966660006");
        fix(30.2861, 120.0722);
        assertFalse(w.isFinishing());
        fix(30.30, 120.10);
        waitFor(w::isFinishing);
    }

    @Test
    public void orderNeedsTheStartStationInRangeAndItsFields() throws Exception {
        HomeScreensTest.user(register("13966660007", "Abc12345"), "13966660007");
        PassengerActivity a = Robolectric.setupActivity(PassengerActivity.class);
        View config = a.findViewById(R.id.config_riding);
        fix(30.2861, 120.0722);
        assertFalse(config.isEnabled());   // no start chosen
        pick(a, R.id.tv_start, "城西地铁站");
        fix(30.2861, 120.0722);
        assertTrue(config.isEnabled());
        pick(a, R.id.tv_start, "科技园北门");   // away from the fix: no order until a fix there gives its id
        assertFalse(config.isEnabled());
        pick(a, R.id.tv_start, "城西地铁站");
        fix(30.2861, 120.0722);
        Thread.sleep(1000);
        click(config);
        assertEquals("请选择目的地", toast());
        pick(a, R.id.tv_end, "城西地铁站");
        fix(30.2861, 120.0722);
        Thread.sleep(1000);
        click(config);
        assertEquals("起点和终点不能相同", toastDialog());
        pick(a, R.id.tv_end, "总部东门");
        fix(30.2861, 120.0722);
        Thread.sleep(1000);
        click(config);
        assertEquals("请选择乘坐人数", toast());
        click(config);
        assertEquals("点击过于频繁", toastDialog());
        click(a.findViewById(R.id.tv_people_number));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remark_save));
        Thread.sleep(1000);
        failing("api/taxi/addPassengerList", () -> click(config));   // an order the server fails can be sent again
        assertTrue(config.isEnabled());
        fix(30.2741, 120.1551);            // at another station
        assertFalse(config.isEnabled());
    }

    @Test
    public void switchingIdentityFollowsTheCar() throws Exception {
        HomeScreensTest.user(register("13966660008", "Abc12345"), "13966660008");
        PassengerActivity a = Robolectric.setupActivity(PassengerActivity.class);
        assertEquals("切换身份", a.tv_right.getText().toString());
        click(a.tv_right);
        assertEquals("您没有此权限", toast());
        SharePreferencesUtils.putBoolean(SharePreferencesUtils.USER_SJ, true);
        click(a.tv_right);
        assertEquals(DriverCertificationActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        HomeScreensTest.user("1001", "13800000001");
        click(a.tv_right);
        assertEquals(DriverActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}

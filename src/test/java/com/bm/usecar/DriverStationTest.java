/*
 * Holds the shared driver-side helpers and station tests, run under Robolectric. driver grants
 * permissions and logs in a new user. certified then fills the certification form, takes photos
 * through the camera path and approves the car through an admin route, so callers start from an
 * approved six-seat driver. Other helpers post forms directly to the server, move the simulated
 * location, and advance the main looper's clock so the screens' 5 s polls run. open builds the
 * activity a started Intent names. The tests use these in a fixed order: certify, set a location,
 * open DriverActivity, then follow each started screen.
 */
package com.bm.usecar;

import static com.bm.usecar.AccountScreensTest.click;
import static com.bm.usecar.AccountScreensTest.register;
import static com.bm.usecar.AccountScreensTest.toast;
import static com.bm.usecar.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.driver.CarInfoActivity;
import com.bm.usecar.activity.driver.DriverActivity;
import com.bm.usecar.activity.driver.LocationSelectActivity;
import com.bm.usecar.activity.driver.OrderReceiveActivity;
import com.bm.usecar.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bm.usecar.activity.driver.CertificationResultActivity;
import com.bm.usecar.activity.driver.DriverCertificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Driver, station orders: certify a car, car info, take orders at a station, through the real screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverStationTest extends AppTest {

    /** A new user logged in on this device, with the permissions the driver screens ask for. */
    static String driver(String phone) throws Exception {
        // Grants camera, phone, storage and location permissions on the shadow application before
        // any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "posId", ""); // as the login stores it for a new user
        // Registers the phone with a fixed password, then hands the new id and phone to
        // HomeScreensTest.user, whose result is returned.
        return HomeScreensTest.user(register(phone, "Abc12345"), phone);
    }

    /** Posts a form to the stand-in (its admin routes, or another user's app); the JSON reply. */
    static String post(String route, String... kv) throws Exception {
        // appSign is always sent first. kv is read in key/value pairs, so an odd count throws at
        // the last key.
        FormBody.Builder f = new FormBody.Builder().add("appSign", "t");
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        // The base address comes from the bm.api.base system property. The call runs synchronously
        // on the test thread, and the body is returned whatever the HTTP status.
        Request r = new Request.Builder().url(System.getProperty("bm.api.base") + route).post(f.build()).build();
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    static Dialog dialog() {
        // This is the latest dialog shown anywhere in the app, so callers must use it before
        // another dialog opens.
        return ShadowDialog.getLatestDialog();
    }

    /** Takes a photo for a slot through the camera option. */
    static void photo(Activity a, int slot) throws Exception {
        click(a.findViewById(slot));
        // The slot opens a chooser dialog. camea_select starts the camera Intent, whose
        // EXTRA_OUTPUT uri names the file the screen will read.
        click(dialog().findViewById(R.id.camea_select));
        Intent camera = nextStarted(a);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40x30 PNG to that path, then reports RESULT_OK with no data, because the screen
        // reads the image from the uri it chose.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** A car (6 seats) certified through the form and approved by the stand-in's admin route. */
    static String certified(String phone) throws Exception {
        String id = driver(phone);
        DriverCertificationActivity a = Robolectric.setupActivity(DriverCertificationActivity.class);
        // The plate is 浙A plus the phone's last four digits: for example, 13944440001 gives
        // 浙A0001, which the car info test expects.
        type(a, R.id.license_number_et, "浙A" + phone.substring(7));
        type(a, R.id.car_number_te, "大众");
        click(a.findViewById(R.id.car_color_et));
        // Saves the color dialog with its preselected choice.
        click(dialog().findViewById(R.id.dialog_remark_save));
        click(a.findViewById(R.id.people_number_et));
        View seats = dialog().findViewById(R.id.people_number);
        // Drags the seat picker from y 0 to -5000 with a down, a move and an up. This flings it to
        // its last value, which the assert below reads as 6.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            seats.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : -5000, 0));
        }
        click(dialog().findViewById(R.id.dialog_remark_save));
        assertEquals("6", text(a, R.id.people_number_et));
        photo(a, R.id.driving_licence_up);
        photo(a, R.id.traveling_license_up);
        // Submitting with two of the three photos is refused with a toast.
        click(a.findViewById(R.id.driving_up_commit));
        assertEquals("认证内容不能为空", toast());
        photo(a, R.id.people_car_photo_up);
        // Once its photo is taken, the car photo's upload slot is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.people_car_photo_up).getVisibility());
        click(a.findViewById(R.id.driving_up_commit));
        waitFor(() -> dialog().findViewById(R.id.dialog_show_sure) != null);
        assertEquals("上传成功", ((TextView) dialog().findViewById(R.id.dialog_show_content)).getText().toString());
        click(dialog().findViewById(R.id.dialog_show_sure));
        // Confirming the upload dialog starts the result screen with flag 2.
        Intent result = nextStarted(a);
        assertEquals(CertificationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("flag", 0));
        // Approves the car through the server's admin route, so callers get a driver whose car is
        // approved.
        post("admin/approveCar", "userId", id);
        return id;
    }

    /** Drives to a place: Android's location reports the fix (after the 5 s the screens poll at). */
    static void at(double lat, double lng) throws Exception {
        settle(); // replies in flight land first
        // Moves the looper clock 5 s so any poll the screens scheduled comes due before the new
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Wall time and elapsed time are set to now so the fix reads as current.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to LocationManager listeners, then idles the looper so their callbacks
        // run before the caller goes on.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' 5 s polls run until the condition holds. */
    static void polled(Callable<Boolean> condition) throws Exception {
        settle();
        // Runs at most 8 rounds of 5 s, about 40 s of looper time. Each round lets due polls fire,
        // and settle waits for their replies.
        for (int i = 0; i < 8 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
        }
        // no reply is left in flight to undo what the test does next
        assertTrue(condition.call());
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // Fails at once if the Intent names another screen. Otherwise it builds the activity and
        // runs it through setup (create, start, resume).
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a station in the station search. */
    static void station(Activity from, String name) throws Exception {
        // Opens the search the caller just started, so from must have started it last.
        LocationSelectActivity s = open(LocationSelectActivity.class, nextStarted(from));
        RecyclerView rv = s.findViewById(R.id.query_loca_rv);
        // the screen's opening query (all stations) is answered first, so it can't land after the typed one
        waitFor(() -> rv.getAdapter() != null);
        type(s, R.id.location_input, name);
        // the rows are laid out on the next frame, so the clock moves on while waiting
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1;
        });
        // Clicking the only result closes the search, which returns the station to the caller.
        click(rv.getChildAt(0));
        assertTrue(s.isFinishing());
    }

    @Test
    public void driverTakesStationOrdersFromStartToFinish() throws Exception {
        certified("13944440002");
        HomeScreensTest.home();
        // Both passengers are registered before the screens open; the fix is then set at the start
        // station before DriverActivity reads it.
        String p1 = register("13944440003", "Abc12345"), p2 = register("13944440004", "Abc12345");
        at(30.2741, 120.1551);
        DriverActivity d = Robolectric.setupActivity(DriverActivity.class);
        click(d.findViewById(R.id.tv_destination));
        station(d, "火车东站");
        waitFor(() -> "火车东站".equals(text(d, R.id.tv_destination)));
        click(d.findViewById(R.id.tv_people_num));
        // The seat dialog is saved with its preselected value; the list below holds one of the two
        // waiting passengers.
        click(dialog().findViewById(R.id.dialog_remark_save));
        click(d.findViewById(R.id.start_receiving));
        OrderReceiveActivity o = open(OrderReceiveActivity.class, nextStarted(d));
        assertEquals("接单中", o.tv_title.getText().toString());
        // two passengers wait at the start station; the car has one seat
        post("api/taxi/addPassengerList", "pagId", p1, "startPointId", "1", "endPointId", "4", "seat", "1", "startName", "总部东门", "endName", "火车东站");
        post("api/taxi/addPassengerList", "pagId", p2, "startPointId", "1", "endPointId", "4", "seat", "1", "startName", "总部东门", "endName", "火车东站");
        // A fresh fix at the same point lets the screen look up its station again, and polled lets
        // its 5 s polls count the two requests.
        at(30.2741, 120.1551);
        polled(() -> o.findViewById(R.id.ll_agree_match).isShown() && text(o, R.id.tv_wait_people).equals("共有 2 位乘客"));
        assertEquals("总部东门", text(o, R.id.tv_agree_station_name));
        click(o.findViewById(R.id.tv_agree_match));
        ListView list = o.findViewById(R.id.lv_receive);
        polled(() -> o.findViewById(R.id.ll_wait_pass).isShown() && list.getCount() == 1);
        assertEquals("乘客列表", o.tv_title.getText().toString());
        // The same button is clicked twice: the first click changes its label, and the second
        // starts the trip.
        click(o.findViewById(R.id.tv_wait_passenger));
        polled(() -> text(o, R.id.tv_wait_passenger).equals("开始行程"));
        click(o.findViewById(R.id.tv_wait_passenger));
        polled(() -> o.findViewById(R.id.tv_finish).isShown());
        assertEquals("行程进行中", o.tv_title.getText().toString());
        click(o.findViewById(R.id.tv_finish));
        // Finishing at the start point is refused; the fix then moves near the destination
        // station, where finishing succeeds.
        assertEquals("还未到目的地范围，无法完成行程！", AccountScreensTest.toastDialog());
        at(30.2906, 120.2126);
        click(o.findViewById(R.id.tv_finish));
        waitFor(() -> dialog().findViewById(R.id.dialog_show_content) != null && dialog().isShowing());
        assertEquals("行程结束，请到行程列表评价", ((TextView) dialog().findViewById(R.id.dialog_show_content)).getText().toString());
        click(dialog().findViewById(R.id.dialog_show_sure));
        // Confirming the end dialog returns to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(o).getComponent().getClassName());
    }

    @Test
    public void stationRulesAndChecks() throws Exception {
        certified("13944440005");
        HomeScreensTest.home();
        at(30.2741, 120.1551);
        DriverActivity d = Robolectric.setupActivity(DriverActivity.class);
        // tv_right is refused for this user with a toast.
        click(d.tv_right);
        assertEquals("您没有此权限", toast());
        // Starting without a destination is refused.
        click(d.findViewById(R.id.start_receiving));
        assertEquals("输入内容不能为空", toast());
        click(d.findViewById(R.id.tv_destination));
        station(d, "总部东门");
        waitFor(() -> "总部东门".equals(text(d, R.id.tv_destination)));
        at(30.2741, 120.1551);
        click(d.findViewById(R.id.start_receiving));
        // A destination equal to the current station is refused in a dialog, not a toast.
        assertEquals("乘车定点与目的地不能相同", ((TextView) dialog().findViewById(R.id.dialog_show_content)).getText().toString());
        click(d.findViewById(R.id.tv_destination));
        station(d, "火车东站");
        waitFor(() -> "火车东站".equals(text(d, R.id.tv_destination)));
        click(d.findViewById(R.id.tv_people_num));
        click(dialog().findViewById(R.id.dialog_remark_save));
        click(d.findViewById(R.id.start_receiving));
        OrderReceiveActivity o = open(OrderReceiveActivity.class, nextStarted(d));
        // a station counts only inside its driver range (300 m): 333 m away it does not, 222 m away it does
        at(30.2771, 120.1551);
        // The condition holds at once, so no 5 s rounds run; only settle waits for replies from
        // the fix.
        polled(() -> true);
        assertTrue(!o.findViewById(R.id.ll_agree_match).isShown());
        at(30.2761, 120.1551);
        polled(() -> o.findViewById(R.id.ll_agree_match).isShown());
        click(o.findViewById(R.id.tv_agree_match));
        waitFor(() -> "取消匹配".equals(text(o, R.id.tv_agree_match)));
        // 0.0059 degrees north is about 656 m away, outside the range. Matching is dropped and the
        // button shows its starting label again.
        at(30.2800, 120.1551);
        polled(() -> !o.findViewById(R.id.ll_agree_match).isShown() && "开始匹配".equals(text(o, R.id.tv_agree_match)));
        click(o.findViewById(R.id.tv_stop_receive));
        // Stopping closes the receiving screen.
        assertTrue(o.isFinishing());
    }

    @Test
    public void certifiedCarIsApprovedAndShownInCarInfo() throws Exception {
        certified("13944440001");
        CarInfoActivity c = Robolectric.setupActivity(CarInfoActivity.class);
        TextView plate = c.findViewById(R.id.license_number_tv);
        // Car info loads asynchronously, so the test waits for the plate certified entered.
        waitFor(() -> "浙A0001".equals(plate.getText().toString()));
        assertEquals("大众", ((TextView) c.findViewById(R.id.car_number_tv)).getText().toString());
        assertEquals("6", ((TextView) c.findViewById(R.id.people_number_tv)).getText().toString());
        click(c.findViewById(R.id.driving_licence));
        // Clicking the licence image shows the sly view.
        assertEquals(View.VISIBLE, c.findViewById(R.id.sly).getVisibility());
        click(c.tv_right);
        // tv_right makes the form's fields editable.
        assertTrue(plate.isEnabled());
        photo(c, R.id.driving_licence);
        // Waits until the new photo is drawn in the drawee view.
        waitFor(() -> ((SimpleDraweeView) c.findViewById(R.id.driving_licence)).getHierarchy().hasImage());
        type(c, R.id.car_number_tv, "丰田");
        click(c.findViewById(R.id.up_commit));
        waitFor(() -> dialog().findViewById(R.id.dialog_show_sure) != null && dialog().isShowing());
        click(dialog().findViewById(R.id.dialog_show_sure));
        // Submitting the edits again leads to the result screen with flag 2.
        assertEquals(2, nextStarted(c).getIntExtra("flag", 0));
    }

    @Test
    public void carInfoThatFailedToLoadIsFilledInAndSubmitted() throws Exception {
        certified("13944440006");
        // Makes the server answer the car-info route with code 0 while the screen loads. settle
        // lets that failed reply land before the route is posted again without a code.
        post("admin/fail", "path", "api/sys/getUserCar", "code", "0");   // the car info's request fails
        CarInfoActivity c = Robolectric.setupActivity(CarInfoActivity.class);
        settle();
        post("admin/fail", "path", "api/sys/getUserCar");
        // the form is filled in by hand; the photos the server has are kept
        click(c.tv_right);
        // Every field is set by hand because the failed load left the form unfilled.
        type(c, R.id.license_number_tv, "浙A0006");
        type(c, R.id.car_number_tv, "丰田");
        click(c.findViewById(R.id.car_color_tv));
        click(dialog().findViewById(R.id.dialog_remark_save));
        click(c.findViewById(R.id.people_number_tv));
        click(dialog().findViewById(R.id.dialog_remark_save));
        click(c.findViewById(R.id.up_commit));
        waitFor(() -> dialog().findViewById(R.id.dialog_show_content) != null && dialog().isShowing());
        // The submit succeeds although no photo was taken again in this screen.
        assertEquals("上传成功", ((TextView) dialog().findViewById(R.id.dialog_show_content)).getText().toString());
    }
}

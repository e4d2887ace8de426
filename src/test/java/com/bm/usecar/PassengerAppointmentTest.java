/*
 * Drives the passenger appointment-ride flow through the real screens against an HTTP backend.
 * Before each test, location and call permissions are granted. Helpers fill the release form in a
 * fixed order: places through the position picker, a seat count, then a picker time shifted by
 * whole years. Driver actions that the app would get from another device (accepting, starting and
 * finishing a trip) are posted straight to the backend as the seeded driver 1001. List changes are
 * then awaited with later, which runs the screens' 5-second polls before checking. The order
 * number and trip number are taken from the backend's JSON with regular expressions.
 */
package com.bm.usecar;

import static com.bm.usecar.AccountScreensTest.click;
import static com.bm.usecar.AccountScreensTest.register;
import static com.bm.usecar.DriverStationTest.post;
import static com.bm.usecar.PassengerStationTest.failing;
import static com.bm.usecar.PassengerStationTest.fix;
import static com.bm.usecar.PassengerStationTest.later;
import static com.bm.usecar.PassengerStationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bm.usecar.activity.passenger.AppWaitingArriveActivity;
import com.bm.usecar.activity.passenger.EvaluateDriverActivity;
import com.bm.usecar.activity.passenger.PassJourDetailActivity;
import com.bm.usecar.activity.passenger.PassJourReleaseActivity;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.activity.passenger.PessengerSelectPositionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Passenger, appointment rides: publish, list, cancel, ride; through the real screens against the stand-in. */
public class PassengerAppointmentTest extends AppTest {

    @Before
    public void grant() {
        // The screens need location and phone permissions; granting them up front means no
        // permission request interrupts the flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** The app's toast dialog's text, null while another dialog is the latest. */
    static String toastDialog() {
        // This reads android.R.id.message from whatever dialog is latest. A dialog without that
        // view gives null, so a caller waiting for specific text keeps waiting.
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    static View row(RecyclerView rv, String name) {
        // Only attached children are scanned, so a row scrolled out of view is not found. The
        // result is null until the adapter has laid out the matching row, which is why callers
        // wait on it.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Chooses a place for a field of the release form: searched when search is set, else from the saved ones. */
    static void place(Activity rel, int field, String name, boolean search) {
        click(rel.findViewById(field));
        Intent i = nextStarted(rel);
        // The extra type = "1" is checked, which ties this helper to the passenger variant of the
        // position picker.
        assertEquals("1", i.getStringExtra("type"));
        PessengerSelectPositionActivity s = Robolectric.buildActivity(PessengerSelectPositionActivity.class, i).setup().get();
        // The picker shows a progress dialog while loading saved places, and the search field is
        // typed only after that has closed.
        waitFor(() -> !s.progressDialog.isShowing());
        if (search) {
            ((EditText) s.findViewById(R.id.et_pessenger)).setText(name);
        }
        RecyclerView rv = s.findViewById(R.id.rv_pessenger);
        waitFor(() -> row(rv, name) != null);
        click(row(rv, name));
        assertTrue(s.isFinishing());
        // The two activities were built separately, so Robolectric does not route the picker's
        // result. It is handed to the release form by hand, using the picker's recorded code and
        // intent.
        shadowOf(rel).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(name, text(rel, field));
    }

    static void seat(Activity rel) {
        click(rel.findViewById(R.id.tv_people_number));
        // Saving the seat dialog without touching it keeps its default count.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remark_save));
    }

    /** Picks the picker's time moved by some years (so next year is in the future, last year in the past). */
    static void time(Activity rel, int years) {
        click(rel.findViewById(R.id.tv_time));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The year picker is taken as the first child of the dialog's custom view. With years = 1
        // the date lands a year ahead, and with -1 a year back.
        NumberPicker year = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) + years);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static void publish(Activity rel) {
        click(rel.findViewById(R.id.release_journey));
        // A successful publish finishes the release screen, and the toast dialog then carries the
        // success text.
        waitFor(rel::isFinishing);
        assertEquals("发布成功", toastDialog());
    }

    /** The list's row at position, tapped once the list holds it; the screen it opens. */
    static Intent tap(PassengerActivity a, int position) {
        ListView lv = a.findViewById(R.id.listview);
        // later runs the list's 5-second poll first, so a row that the backend has just gained has
        // time to appear before the click.
        later(() -> lv.getAdapter().getCount() > position);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        return nextStarted(a);
    }

    static String orderNo(String userId) throws Exception {
        // find() picks the first orderNo in the list reply. If there is none, group(1) throws
        // IllegalStateException because no match was made.
        Matcher m = Pattern.compile("\"orderNo\":\"(\\w+)\"").matcher(post("api/bpkTaxi/queryBespeakList", "userId", userId));
        m.find();
        return m.group(1);
    }

    /** The seeded driver 1001 takes the order; the trip's number. */
    static String accept(String orderNo, String passenger) throws Exception {
        // Driver 1001 takes one seat of the order for this passenger, and the reply's data field
        // holds the trip number that finishTourByDriver needs later.
        Matcher m = Pattern.compile("\"data\":\"(\\w+)\"").matcher(post("api/bpkTaxi/ordersByDriver", "driverId", "1001",
                "orderNo", orderNo, "seat", "1", "driverNumber", "", "ctime", "", "pngId", passenger));
        m.find();
        return m.group(1);
    }

    static void startTour(String orderNo) throws Exception {
        // The driver starts the tour at fixed coordinates. The passenger screens see this only
        // through their next poll.
        post("api/bpkTaxi/startTourByDriver", "driverId", "1001", "orderNos", orderNo, "longitude", "116.39", "latitude", "39.90");
    }

    @Test
    public void publishedRideIsListedCancelledThenRiddenAndRated() throws Exception {
        String me = HomeScreensTest.user(register("13988880001", "Abc12345"), "13988880001");
        PassengerActivity a = Robolectric.setupActivity(PassengerActivity.class);
        click(a.findViewById(R.id.appointment_riding_tv));
        // Tapping the appointment tab moves the pager to page 1, where an empty list shows the
        // no-journey view.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> a.findViewById(R.id.no_journey).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.release_journey));
        PassJourReleaseActivity rel = Robolectric.buildActivity(PassJourReleaseActivity.class, nextStarted(a)).setup().get();
        place(rel, R.id.tv_start, "北京站", true);
        place(rel, R.id.tv_end, "天安门广场", true);
        seat(rel);
        time(rel, 1);
        publish(rel);

        // Position 0 is the just-published ride. While it is unaccepted, the row opens the detail
        // screen that offers the cancel.
        Intent detail = tap(a, 0);
        assertEquals(PassJourDetailActivity.class.getName(), detail.getComponent().getClassName());
        PassJourDetailActivity d = Robolectric.buildActivity(PassJourDetailActivity.class, detail).setup().get();
        assertEquals("北京站", text(d, R.id.tv_start));
        assertEquals("天安门广场", text(d, R.id.tv_end));
        click(d.findViewById(R.id.cancel_journey));
        waitFor(d::isFinishing);
        assertEquals("取消成功", toastDialog());
        // The list only empties again after a poll reloads it following the cancel.
        later(() -> a.findViewById(R.id.no_journey).getVisibility() == View.VISIBLE);

        // the last places come back; the saved places offer them again
        click(a.findViewById(R.id.release_journey));
        PassJourReleaseActivity again = Robolectric.buildActivity(PassJourReleaseActivity.class, nextStarted(a)).setup().get();
        // The end place comes back from the cancelled ride. The start is then taken from the saved
        // places without a search, proving the earlier choice was stored.
        assertEquals("天安门广场", text(again, R.id.tv_end));
        place(again, R.id.tv_start, "北京站", false);
        seat(again);
        time(again, 1);
        publish(again);

        String orderNo = orderNo(me), trip = accept(orderNo, me);
        // Acceptance happens on the server only, so the list's poll notices the change and shows
        // this dialog before the row is tapped.
        later(() -> "您的行程已经发生变化".equals(toastDialog()));
        Intent ride = tap(a, 0);
        assertEquals(AppWaitingArriveActivity.class.getName(), ride.getComponent().getClassName());
        ActivityController<AppWaitingArriveActivity> first = Robolectric.buildActivity(AppWaitingArriveActivity.class, ride).setup();
        AppWaitingArriveActivity w = first.get();
        assertEquals("行程待开始", w.tv_title.getText().toString());
        View commit = w.findViewById(R.id.tv_commit);
        // Confirming the ride stays hidden until the driver has started the tour, and the screen's
        // own poll reveals it.
        assertEquals(View.GONE, commit.getVisibility());
        startTour(orderNo);
        later(() -> commit.getVisibility() == View.VISIBLE);
        assertEquals("确认乘车", text(w, R.id.tv_commit));
        // The simulated location uses the coordinates given for 北京站 in the last test, the ride's
        // start, as the place where boarding is confirmed.
        fix(39.9028, 116.4270);
        settle();   // the list's poll reply lands: its row holds the started ride
        first.destroy();
        // reopened from the list, the started ride is confirmed before its first poll
        AppWaitingArriveActivity r = Robolectric.buildActivity(AppWaitingArriveActivity.class, tap(a, 0)).setup().get();
        click(r.findViewById(R.id.tv_commit));
        waitFor(() -> "到达目的地".equals(text(r, R.id.tv_commit)));
        assertEquals("行程中", r.tv_title.getText().toString());
        // A second simulated location away from the start comes before the arrival click, which
        // ends the ride and opens the rating screen.
        fix(39.9037, 116.3978);
        click(r.findViewById(R.id.tv_commit));
        waitFor(r::isFinishing);
        Intent rate = nextStarted(r);
        assertEquals(EvaluateDriverActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(orderNo, rate.getStringExtra("orderNo"));
        // The trip is closed on the driver's side with the trip number returned by accept.
        post("api/bpkTaxi/finishTourByDriver", "driverNumber", trip, "orderNos", orderNo, "type", "1",
                "dLongitude", "116.39", "dLatitude", "39.90");
    }

    @Test
    public void releaseFormChecksItsFieldsAndSwaps() throws Exception {
        HomeScreensTest.user(register("13988880002", "Abc12345"), "13988880002");
        // The release form checks its fields in a fixed order, and each click reports only the
        // first missing or invalid one.
        PassJourReleaseActivity rel = Robolectric.setupActivity(PassJourReleaseActivity.class);
        View release = rel.findViewById(R.id.release_journey);
        click(release);
        assertEquals("请选择起始地点", toastDialog());
        place(rel, R.id.tv_start, "北京站", true);
        click(release);
        assertEquals("请选择结束地点", toastDialog());
        place(rel, R.id.tv_end, "北京站", true);
        click(release);
        assertEquals("起点和终点不能相同", toastDialog());
        place(rel, R.id.tv_end, "北京西站", true);
        click(release);
        assertEquals("请选择乘坐人数", toastDialog());
        seat(rel);
        click(release);
        assertEquals("请选择时间", toastDialog());
        time(rel, -1);
        // A past date is rejected as soon as the picker closes, without another click on release.
        assertEquals("请输入未来日期", toastDialog());
        // The swap button exchanges start and end, which is checked after both were set.
        click(rel.findViewById(R.id.start_dest_change));
        assertEquals("北京西站", text(rel, R.id.tv_start));
        assertEquals("北京站", text(rel, R.id.tv_end));
    }

    @Test
    public void changedRideIsReloadedThenTheDriverIsCalledAndTheRideCancelled() throws Exception {
        String me = HomeScreensTest.user(register("13988880003", "Abc12345"), "13988880003");
        // The ride is created directly on the backend, dated next year so it is in the future. The
        // list then loads it without going through the release form.
        post("api/bpkTaxi/addBespeakPassengerList", "pagId", me, "startName", "北京南站", "longitude", "116.378545",
                "latitude", "39.865195", "gid1", "B000A3", "daddress1", "", "seat", "1",
                "ctime", (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-06-01 08:00:00", "endName", "北京站",
                "endLongitude", "116.427031", "endLatitude", "39.902842", "gid2", "B000A1", "daddress2", "");
        PassengerActivity a = Robolectric.setupActivity(PassengerActivity.class);
        ListView lv = a.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        String trip = accept(orderNo(me), me);
        // The row is clicked after acceptance but before any poll, so the screen sees the change,
        // shows the dialog and opens nothing.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        waitFor(() -> "您的行程已经发生变化".equals(toastDialog()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        waitFor(() -> lv.getAdapter().getItemViewType(0) == 0);   // reloaded: accepted

        AppWaitingArriveActivity w = Robolectric.buildActivity(AppWaitingArriveActivity.class, tap(a, 0)).setup().get();
        assertEquals("张伟", text(w, R.id.tv_name));
        click(w.findViewById(R.id.ib_call));
        // The call button starts a tel: intent with the seeded driver's phone.
        assertEquals("tel:13800000001", shadowOf(w).getNextStartedActivity().getDataString());
        failing("api/bpkTaxi/delBespeakDriverByPassenger", () -> click(w.tv_right));
        startTour(orderNo(me));   // a cancel the server fails leaves the screen following the ride
        later(() -> w.findViewById(R.id.tv_commit).getVisibility() == View.VISIBLE);
        click(w.tv_right);
        waitFor(w::isFinishing);
        assertEquals("取消成功", toastDialog());
        // The trip is finished on the driver's side with an empty order list, since this ride was
        // cancelled by the passenger.
        post("api/bpkTaxi/finishTourByDriver", "driverNumber", trip, "orderNos", "", "type", "1", "dLongitude", "116.39", "dLatitude", "39.90");
    }
}

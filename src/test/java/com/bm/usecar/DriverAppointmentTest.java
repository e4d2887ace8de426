/*
 * Drives the driver's appointment screens end to end under Robolectric. Helpers publish a
 * passenger request straight to the server, build future times in the app's text format, find list
 * rows by their shown text, and pick places or the year wheel in the invite form. Both tests
 * follow one order: set up a driver, open DriverActivity, switch to the appointment tab, and wait
 * for the empty-journey view. Each screen is then reached by reading the Intent the last one
 * started (nextStarted) and building it with open. The first test walks the invite form's checks
 * in sequence; the second follows one request from taking it to the finish dialog.
 */
package com.bm.usecar;

import static com.bm.usecar.AccountScreensTest.click;
import static com.bm.usecar.AccountScreensTest.register;
import static com.bm.usecar.AccountScreensTest.toastDialog;
import static com.bm.usecar.AccountScreensTest.type;
import static com.bm.usecar.DriverStationTest.at;
import static com.bm.usecar.DriverStationTest.certified;
import static com.bm.usecar.DriverStationTest.dialog;
import static com.bm.usecar.DriverStationTest.open;
import static com.bm.usecar.DriverStationTest.polled;
import static com.bm.usecar.DriverStationTest.post;
import static com.bm.usecar.DriverStationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.attendance.employee.view.EmployeeListActivity;
import com.bm.usecar.activity.driver.DriPassJourActivity;
import com.bm.usecar.activity.driver.DriPassJourDetailActivity;
import com.bm.usecar.activity.driver.DriverActivity;
import com.bm.usecar.activity.driver.JourneyInviteActivity;
import com.bm.usecar.activity.driver.JourneyingActivity;
import com.bm.usecar.activity.passenger.PessengerSelectPositionActivity;
import com.bm.usecar.bean.BkOrderListBean;
import com.bm.usecar.bean.DriverTourDetailBean;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Driver, appointment trips: take a request, invite a colleague, drive and finish, through the real screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverAppointmentTest extends AppTest {

    /** A passenger's published request from 总部东门 to 科技园北门 at time. */
    static void publish(String pagId, String time) throws Exception {
        // Sends the request as form fields through post. Its start coordinates equal the
        // at(30.2741, 120.1551) fix the trip test drives to, and its end coordinates equal the fix
        // given before finishing.
        post("api/bpkTaxi/addBespeakPassengerList", "pagId", pagId, "startName", "总部东门", "longitude", "120.1551",
                "latitude", "30.2741", "gid1", "g1", "daddress1", "", "seat", "1", "ctime", time, "endName", "科技园北门",
                "endLongitude", "120.112", "endLatitude", "30.2905", "gid2", "g2", "daddress2", "");
    }

    /** Same hour as now, days ahead, as the app sends it. */
    static String later(int days) {
        // Keeps the current hour and minute and moves only the day. For example, a call at
        // 14:37:52 with days 3 gives the day three ahead at 14:37:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Seconds and milliseconds are zeroed so the string equals the time the screens later show
        // for the request.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** The row of the list whose view shows name in view id. */
    static int row(ListView lv, int id, String name) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row view is built fresh from the adapter rather than read from laid-out
            // children, so rows off screen are found too; the first match wins.
            if (rowText(a.getView(i, null, lv), id).equals(name)) return i;
        }
        // The waits treat -1 as not loaded yet by checking for >= 0.
        return -1;
    }

    static String rowText(View v, int id) {
        // Throws if id is absent from v or is not a TextView.
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks a place in the place search for the start or end of the invite. */
    static void place(Activity invite, int field, String name) throws Exception {
        click(invite.findViewById(field));
        // The click starts the search screen; its Intent is read back and built as its own
        // activity.
        Intent pick = nextStarted(invite);
        PessengerSelectPositionActivity s = open(PessengerSelectPositionActivity.class, pick);
        type(s, R.id.et_pessenger, name);
        RecyclerView rv = s.findViewById(R.id.rv_pessenger);
        // Waits until exactly one result is both in the adapter and laid out, so the click hits
        // the searched place and not a row from an earlier list.
        waitFor(() -> rv.getChildCount() > 0 && rv.getAdapter().getItemCount() == 1);
        click(rv.getChildAt(0));
        // Delivers the search screen's result code and Intent to the invite screen against the
        // same Intent that started the search, as onActivityResult would receive them.
        shadowOf(invite).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** The first wheel (the year) of the time picker dialog. */
    static NumberPicker year(View v) {
        // Depth-first over the view tree, so the first NumberPicker in child order is returned,
        // which the test takes as the year; it returns null when the tree has none.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = year(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    @Test
    public void inviteChecksSeatsDatesAndTimeClash() throws Exception {
        // The driver is registered without certifying a car, so the invite is refused with the
        // zero-seat message.
        DriverStationTest.driver("13955550003");
        DriverActivity d = Robolectric.setupActivity(DriverActivity.class);
        click(d.findViewById(R.id.appointment_riding_tv));
        waitFor(() -> d.findViewById(R.id.ll_nojourney).isShown());
        click(d.findViewById(R.id.tv_drive_invite));
        assertEquals("可乘人数等于0", toastDialog());

        // a driver whose trip a year from now has taken a request
        String me = certified("13955550004"), p = register("13955550005", "Abc12345");
        // One year ahead with seconds zeroed; the milliseconds are left because the format drops
        // them.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        c.set(Calendar.SECOND, 0);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        publish(p, time);
        // As this driver, asks for the open requests at that time and takes the passenger's
        // request with ordersByDriver, so the driver already has a trip at exactly that time.
        BkOrderListBean open = new Gson().fromJson(post("api/bpkTaxi/queryBkOrderByDriver", "driverId", me, "ctime", time), BkOrderListBean.class);
        for (BkOrderListBean.Data o : open.getData()) {
            if (o.getPassengerId().equals(p)) {
                post("api/bpkTaxi/ordersByDriver", "driverId", me, "orderNo", o.getOrderNo(), "seat", "1", "driverNumber", "", "ctime", time, "pngId", p);
            }
        }
        // Opened with seat 6, the form gets past the seat check to the field checks.
        JourneyInviteActivity invite = Robolectric.buildActivity(JourneyInviteActivity.class,
                new Intent(d, JourneyInviteActivity.class).putExtra("seat", 6)).setup().get();
        String[] expected = {"请选择起始地点", "请选择结束地点", "起点和终点不能相同", "请选择时间"};
        String[][] places = {{"tv_start", "北京站"}, {"tv_end", "北京站"}, {"tv_end", "北京西站"}, {}};
        // Each press of next_bt shows the next missing-field message and then fills the field it
        // names. Step 2 sets the end to the same station as the start to reach the same-place
        // check, step 3 changes it, and the last step picks nothing.
        for (int i = 0; i < expected.length; i++) {
            click(invite.findViewById(R.id.next_bt));
            assertEquals(expected[i], toastDialog());
            if (places[i].length > 0) {
                place(invite, places[i][0].equals("tv_start") ? R.id.tv_start : R.id.tv_end, places[i][1]);
            }
        }
        click(invite.findViewById(R.id.tv_time));
        // Confirming the picker as it opens gives a time the form rejects as not in the future.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("请输入未来日期", toastDialog());
        click(invite.findViewById(R.id.tv_time));
        // Setting the wheel to next year puts the chosen time in the year of the taken trip.
        year(dialog().getWindow().getDecorView()).setValue(c.get(Calendar.YEAR));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(text(invite, R.id.tv_time).startsWith(c.get(Calendar.YEAR) + "-"));
        click(invite.findViewById(R.id.next_bt));
        // The clash reply comes from the server, so the test waits until it shows as a dialog
        // message; the form stays open.
        waitFor(() -> dialog().findViewById(android.R.id.message) != null && "该时间段您已有行程".equals(toastDialog()));
        assertTrue(!invite.isFinishing());
    }

    @Test
    public void driverTakesARequestInvitesAColleagueDrivesAndFinishes() throws Exception {
        certified("13955550001");
        String p = register("13955550002", "Abc12345"), time = later(3);
        publish(p, time);
        // The fix is placed at the request's start before DriverActivity reads the location.
        at(30.2741, 120.1551);
        DriverActivity d = Robolectric.setupActivity(DriverActivity.class);
        click(d.findViewById(R.id.appointment_riding_tv));
        waitFor(() -> d.findViewById(R.id.ll_nojourney).isShown());
        click(d.findViewById(R.id.tv_drive_journey));
        DriPassJourActivity j = open(DriPassJourActivity.class, nextStarted(d));
        ListView requests = j.findViewById(R.id.lv_pass_journey);
        waitFor(() -> row(requests, R.id.pass_name, "用户0002") >= 0);
        int r = row(requests, R.id.pass_name, "用户0002");
        // The row shows the time exactly as published, then two spaces and the seat count, so
        // later() must format the time as the app does.
        assertEquals(time + "  1人", rowText(requests.getAdapter().getView(r, null, requests), R.id.pass_time_num));
        click(requests.getAdapter().getView(r, null, requests).findViewById(R.id.receive_pass));
        DriPassJourDetailActivity detail = open(DriPassJourDetailActivity.class, nextStarted(j));
        // Taking the request closes the list screen.
        assertTrue(j.isFinishing());
        ListView passengers = detail.findViewById(R.id.pass_journey_lv);
        waitFor(() -> passengers.getCount() == 1);

        // invite a colleague into the trip
        click(detail.findViewById(R.id.more_pass));
        waitFor(() -> dialog().findViewById(R.id.invite_pass) != null);
        click(dialog().findViewById(R.id.invite_pass));
        JourneyInviteActivity invite = open(JourneyInviteActivity.class, nextStarted(detail));
        // An invite opened from a trip is prefilled with that trip's time.
        assertEquals(time, text(invite, R.id.tv_time));
        place(invite, R.id.tv_start, "北京站");
        place(invite, R.id.tv_end, "北京西站");
        click(invite.findViewById(R.id.next_bt));
        EmployeeListActivity staff = open(EmployeeListActivity.class, nextStarted(invite));
        ListView lv = staff.findViewById(R.id.lv_employee);
        waitFor(() -> lv.getAdapter().getCount() > 2);
        lv.performItemClick(null, AttendanceTest.at(lv, "王强"), 0);
        // ll_add gains one child for the chosen colleague before tv_add confirms the selection.
        waitFor(() -> ((ViewGroup) staff.findViewById(R.id.ll_add)).getChildCount() == 1);
        click(staff.findViewById(R.id.tv_add));
        DriPassJourDetailActivity trip = open(DriPassJourDetailActivity.class, nextStarted(staff));
        ListView both = trip.findViewById(R.id.pass_journey_lv);
        // The trip now lists the passenger and the colleague.
        waitFor(() -> both.getCount() == 2);

        // start, the passenger boards, finish
        click(trip.findViewById(R.id.start_journey));
        JourneyingActivity driving = open(JourneyingActivity.class, nextStarted(trip));
        // The order number is read from the adapter item at the passenger's row, not from its
        // view.
        String orderNo = ((DriverTourDetailBean.Data) both.getAdapter().getItem(row(both, R.id.pass_name, "用户0002"))).getOrderNo();
        // Reports the boarding through the server with type 1 at the start coordinates. The
        // driving screen learns of it only through its polls, so polled moves the clock until the
        // toast appears.
        post("api/bpkTaxi/BespeakPassengerEndTour", "orderNo", orderNo, "type", "1", "mileage", "0", "cLongitude", "120.1551",
                "cLatitude", "30.2741", "dLongitude", "120.1551", "dLatitude", "30.2741", "driverNumber", "");
        polled(() -> "用户0002已经上车".equals(toastDialog()));
        // Moves to the request's end point before finishing.
        at(30.2905, 120.112);
        click(driving.findViewById(R.id.tv_commit));
        waitFor(() -> dialog().findViewById(R.id.dialog_show_content) != null && dialog().isShowing());
        assertEquals("行程结束，请到行程列表评价", rowText(dialog().findViewById(android.R.id.content), R.id.dialog_show_content));
        click(dialog().findViewById(R.id.dialog_show_sure));
        // Confirming the end dialog returns to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(driving).getComponent().getClassName());
    }
}

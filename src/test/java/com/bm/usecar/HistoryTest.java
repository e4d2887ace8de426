/*
 * Drives the passenger's and the driver's trip history, their rating of each other and the monthly
 * statistics through Robolectric, after creating real rides through the app's own service
 * interface. publish posts an appointment ride and finds its order number by matching its
 * departure time. ride has DRIVER take, start and finish one of PASS's rides. rides keeps two such
 * order numbers for the whole JVM, so every test reads the same two ended rides. open stores the
 * userId before the activity is built, so each screen sees the user it is opened for.
 */
package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.usecar.activity.driver.DriJourStatisticActivity;
import com.bm.usecar.activity.driver.DriverJourneyActivity;
import com.bm.usecar.activity.driver.EvaluatePassengerActivity;
import com.bm.usecar.activity.passenger.EvaluateDriverActivity;
import com.bm.usecar.activity.passenger.PassJourStatisticActivity;
import com.bm.usecar.activity.passenger.PassengerJourneyActivity;
import com.bm.usecar.bean.BespeakListBean;
import com.bm.usecar.bean.DriverJourneyBean;
import com.bm.usecar.bean.PassJourneyBean;
import com.bm.usecar.fragment.DriStaAppFragment;
import com.bm.usecar.fragment.PassStaAppFragment;
import com.bm.usecar.fragment.PassStaFixedFragment;
import com.bm.usecar.retrofit.BmService;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.RatingBarV;
import com.bm.usecar.widget.ReFreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Trip history, rating each other and statistics, on both sides, against the stand-in. */
public class HistoryTest extends AppTest {
    /**
     * PASS publishes the rides and DRIVER takes them, so the passenger screens are opened as PASS
     * and the driver screens as DRIVER.
     */
    static final String PASS = "1005", DRIVER = "1001";
    /** The day of the rides made here (60 days ahead, so no other test's ride is in its month). */
    static final long DAY = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;

    /**
     * Pairs the arguments as key, value, key, value. Because the loop needs i + 1 < length, a
     * trailing key without a value is dropped: form("a", "1", "b") gives {a=1, appSign=t}. appSign
     * is put last, so it replaces any appSign passed in.
     */
    static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        m.put("appSign", "t");
        return m;
    }

    /** An appointment ride published by userId at hh:00 of DAY, through the app's own service calls; its orderNo. */
    static String publish(String userId, int hh) throws Exception {
        BmService api = ServiceFactory.getService();
        // For hh = 9 this gives DAY's date followed by " 09:00:00", the same text the ride's ctime
        // is later parsed from.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(DAY) + String.format(" %02d:00:00", hh);
        // A status of 0 is the only reply the test accepts as a published ride.
        assertEquals(0, api.getPassengerList(form("pagId", userId, "startName", "总部东门", "longitude", "120.1551", "latitude", "30.2741",
                "gid1", "g1", "daddress1", "", "seat", "2", "ctime", time, "endName", "科技园北门", "endLongitude", "120.112",
                "endLatitude", "30.2905", "gid2", "g2", "daddress2", "")).execute().body().getStatus());
        // Parsed back to epoch millis in the default time zone so it can be compared with the
        // ctime the list returns; rides at different hours therefore get different values.
        long ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        // The reply's data is a list of groups; every group is scanned and the first ride whose
        // ctime matches wins, so one user publishing twice at the same hour of DAY could return
        // either order.
        for (List<BespeakListBean.Data> l : api.getBespeakList(form("userId", userId)).execute().body().getData())
            for (BespeakListBean.Data d : l) if (d.getCtime() == ctime) return d.getOrderNo();
        // Reached only when no listed ride has the exact ctime.
        throw new AssertionError("not published");
    }

    /** A ride of PASS taken, started and ended by DRIVER. */
    static String ride(int hh) throws Exception {
        BmService api = ServiceFactory.getService();
        String orderNo = publish(PASS, hh);
        // The driverNumber this returns is passed to finishTour, so the order must be started
        // before the tour can be finished.
        String driverNumber = api.startOrder(form("driverId", DRIVER, "orderNo", orderNo, "driverNumber", "")).execute().body().getData();
        // Start and finish take the same orderNos value, so this one ride is the one that ends.
        assertEquals(0, api.startTour(form("driverId", DRIVER, "orderNos", orderNo, "longitude", "120.1551", "latitude", "30.2741"))
                .execute().body().getStatus());
        assertEquals(0, api.finishTour(form("driverId", DRIVER, "driverNumber", driverNumber, "orderNos", orderNo, "type", "1",
                "dLongitude", "120.112", "dLatitude", "30.2905")).execute().body().getStatus());
        return orderNo;
    }

    /** Two ended rides of PASS, made once per JVM. */
    static String[] rides() throws Exception {
        // A system property is JVM-wide, so the rides are made once even if this class is loaded
        // again. Index 0 is the 09:00 ride and index 1 the 15:00 ride; each test that rates uses
        // its own index, so each ride is rated only once.
        if (System.getProperty("history.rides") == null) System.setProperty("history.rides", ride(9) + "," + ride(15));
        return System.getProperty("history.rides").split(",");
    }

    /**
     * The userId is saved before buildActivity because the activities read it while they start.
     * With a null intent, a plain explicit intent for c is built. setup() runs the activity
     * through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> c, String userId, Intent intent) {
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "userId", userId);
        return Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs the work posted by the click, such as toasts and started
        // screens, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of the list whose trip has orderNo, clicked; the screen it starts. */
    static Intent clickRow(Activity a, ListView lv, String orderNo) {
        // Waits for more than one item because the adapter's last item is not a trip. The loop
        // below stops before it, so only trip rows are cast.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            Object item = lv.getAdapter().getItem(i);
            // The item type tells whether the list is the passenger's or the driver's, so one
            // helper serves both lists.
            String no = item instanceof PassJourneyBean.Data.OrListBean ? ((PassJourneyBean.Data.OrListBean) item).getOrderNo()
                    : ((DriverJourneyBean.Data.DriverListBean) item).getOrderNo();
            if (orderNo.equals(no)) {
                // A freshly made row view is passed with the position as both position and id; the
                // intent the click starts is returned.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return nextStarted(a);
            }
        }
        throw new AssertionError("no row for " + orderNo);
    }

    /** Confirms the "added" dialog the rating screens show. */
    static void confirmDialog(String content) {
        // The dialog is shown after the server's reply, so the helper waits for it instead of
        // reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Taking the root view of the content text lets both the text and the confirm button be
        // found in the same dialog.
        View d = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_show_content).getRootView();
        assertEquals(content, text(d, R.id.dialog_show_content));
        readable(d.findViewById(R.id.dialog_show_content));
        click(d.findViewById(R.id.dialog_show_sure));
    }

    @Test
    public void passengerTripsAreListedByPagesEndingWithNoMore() throws Exception {
        // Makes sure PASS has ended rides before the list loads.
        rides();
        PassengerJourneyActivity a = open(PassengerJourneyActivity.class, PASS, null);
        ReFreshListView lv = a.findViewById(R.id.pass_journey_lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // Only the first row is checked: its type, its state and its start stop are the values
        // publish and ride used.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("预约", text(row, R.id.type));
        assertEquals("已完成", text(row, R.id.status));
        assertEquals("从: 总部东门", text(row, R.id.start));
        // Asking for the next page when none is left must show the toast the wait below expects.
        a.loadmore(lv);
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // The right-hand title button opens the passenger statistics screen.
        click(a.tv_right);
        assertEquals(PassJourStatisticActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void passengerRatesTheDriverOnceThenSeesItReadOnly() throws Exception {
        // Uses the 09:00 ride; the driver test rates the 15:00 ride, so the two tests never rate
        // the same order.
        String orderNo = rides()[0];
        PassengerJourneyActivity list = open(PassengerJourneyActivity.class, PASS, null);
        Intent intent = clickRow(list, (ListView) list.findViewById(R.id.pass_journey_lv), orderNo);
        // The row's intent carries the id of the driver who took the ride.
        assertEquals(DRIVER, intent.getStringExtra("driverId"));
        EvaluateDriverActivity a = open(EvaluateDriverActivity.class, PASS, intent);
        waitFor(() -> a.findViewById(R.id.ll_evaluate).getVisibility() == View.VISIBLE);
        assertEquals("张伟", text(a.getWindow().getDecorView(), R.id.tv_driver_name));
        // Committing without stars is refused with a toast and nothing is sent.
        click(a.findViewById(R.id.tv_commit));
        assertEquals("请进行星级评定", ShadowToast.getTextOfLatestToast());
        ((RatingBarV) a.findViewById(R.id.rb_enable)).setStar(4);
        ((EditText) a.findViewById(R.id.et_evaluate)).setText("准时\uD83D\uDE00");
        // Text holding an emoji, a surrogate pair, is refused by its own toast.
        click(a.findViewById(R.id.tv_commit));
        assertEquals("不能输入特殊表情", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_evaluate)).setText("准时");
        // With stars and plain text set, the rating is sent and a confirmation dialog follows.
        click(a.findViewById(R.id.tv_commit));
        confirmDialog("添加评价成功");
        // Confirming the dialog closes the rating screen.
        assertTrue(a.isFinishing());

        // Reopened with the same intent, the screen shows the stored rating read-only, with the
        // same 4 stars and text.
        EvaluateDriverActivity again = open(EvaluateDriverActivity.class, PASS, intent);
        waitFor(() -> again.findViewById(R.id.ll_evaluated).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.ll_evaluate).getVisibility());
        assertEquals(4, ((RatingBarV) again.findViewById(R.id.rb_disable)).getStar());
        assertEquals("准时", text(again.getWindow().getDecorView(), R.id.tv_evaluated));
    }

    @Test
    public void anUnmatchedTripShowsItsStateInsteadOfTheRating() throws Exception {
        // User 1002 publishes at 20:00 and no driver takes it, so the order stays unmatched and
        // does not clash with the 09:00 and 15:00 rides.
        String orderNo = publish("1002", 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateDriverActivity.class).putExtra("orderNo", orderNo);
        EvaluateDriverActivity a = open(EvaluateDriverActivity.class, "1002", intent);
        // The screen waits for the order's state block instead of the rating block.
        waitFor(() -> a.findViewById(R.id.rl_cancel).getVisibility() == View.VISIBLE);
        assertEquals("行程未匹配", text(a.getWindow().getDecorView(), R.id.tv_orderinfo));
        assertEquals(View.GONE, a.findViewById(R.id.ll_drive).getVisibility());
    }

    @Test
    public void driverListsTripsAndRatesThePassengerOnce() throws Exception {
        // Uses the 15:00 ride, the one the passenger test leaves unrated.
        String orderNo = rides()[1];
        DriverJourneyActivity list = open(DriverJourneyActivity.class, DRIVER, null);
        Intent intent = clickRow(list, (ListView) list.findViewById(R.id.dri_journey_lv), orderNo);
        EvaluatePassengerActivity a = open(EvaluatePassengerActivity.class, DRIVER, intent);
        // The bottom block becomes visible once the order details have loaded.
        waitFor(() -> a.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
        View root = a.getWindow().getDecorView();
        assertEquals("陈静", text(root, R.id.passenger_name));
        // The end stop shown is the one publish used.
        assertEquals("到:科技园北门", text(root, R.id.finish_station));
        click(a.findViewById(R.id.evaluate_passenger_commit));
        assertEquals("请进行星级评定", ShadowToast.getTextOfLatestToast());
        ((RatingBarV) a.findViewById(R.id.custom_ratingbar)).setStar(5);
        ((EditText) a.findViewById(R.id.evaluate_passenger_et)).setText("守时");
        click(a.findViewById(R.id.evaluate_passenger_commit));
        confirmDialog("添加评论成功");
        assertTrue(a.isFinishing());

        EvaluatePassengerActivity again = open(EvaluatePassengerActivity.class, DRIVER, intent);
        // After a rating exists, the commit button is hidden and the text field is disabled, still
        // holding the stored text.
        waitFor(() -> again.findViewById(R.id.evaluate_passenger_commit).getVisibility() == View.GONE);
        assertFalse(again.findViewById(R.id.evaluate_passenger_et).isEnabled());
        assertEquals("守时", text(again.getWindow().getDecorView(), R.id.evaluate_passenger_et));
        assertEquals(5, ((RatingBarV) again.findViewById(R.id.custom_ratingbar)).getStar());
        // The list activity from the start of the test is still usable; its right-hand title
        // button opens the driver statistics.
        click(list.tv_right);
        assertEquals(DriJourStatisticActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void driverTripsPageThatFailsEndsItsLoading() throws Exception {
        // Makes sure DRIVER has trips, so the first page fills the list.
        rides();
        DriverJourneyActivity a = open(DriverJourneyActivity.class, DRIVER, null);
        ReFreshListView lv = a.findViewById(R.id.dri_journey_lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        // a list shorter than its rows, scrolled to its end, loads the next page: with its request failing
        lv.getLayoutParams().height = 10;
        // Selecting the last row puts the list at its end, which is where scrolling starts the
        // next page.
        lv.setSelection(lv.getCount() - 1);
        // 100 ms of looper time lets the selection settle before the scroll state changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The failure is arranged only after the first page has loaded, so only the next-page
        // request to that path is hit.
        DriverStationTest.post("admin/fail", "path", "api/sys/driverOrder", "code", "0");
        // Going idle at the end of the list starts loading the next page.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        // While the page loads, the footer is shown with a bottom padding of 0.
        assertEquals(0, footer.getPaddingBottom());
        // Lets the failing request finish and its reply run.
        settle();
        DriverStationTest.post("admin/fail", "path", "api/sys/driverOrder");
        // After the failure, the footer's negative bottom padding shows that the loading has ended
        // and the footer is hidden again.
        assertTrue(footer.getPaddingBottom() < 0);
    }

    /**
     * Returns the view of the added fragment whose class is exactly c; a subclass does not match,
     * and an activity without that fragment fails the test.
     */
    static View tab(Activity a, Class<? extends Fragment> c) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (f.getClass() == c) return f.getView();
        throw new AssertionError("no tab " + c);
    }

    @Test
    public void statisticsSumTheEndedRidesByMonth() throws Exception {
        rides();
        // The same month text the statistics rows show for DAY.
        String month = new SimpleDateFormat("yyyy年MM月").format(DAY);
        PassJourStatisticActivity a = open(PassJourStatisticActivity.class, PASS, null);
        View app = tab(a, PassStaAppFragment.class), fixed = tab(a, PassStaFixedFragment.class);
        // PASS's two rides are appointment rides, so the appointment tab counts 2 and the fixed
        // tab 0; DAY is 60 days ahead so that no other test adds to this month.
        waitFor(() -> text(app, R.id.count_total).equals("2单") && text(fixed, R.id.count_total).equals("0单"));
        ListView lv = app.findViewById(R.id.pass_static_lv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(month, text(row, R.id.time));
        assertEquals("订单总数:2单", text(row, R.id.count_total));
        // The row's mileage must equal the tab's total, which shows that all of the total falls in
        // this one month.
        assertEquals("里程总数:" + text(app, R.id.jour_total), text(row, R.id.jour_total));

        DriJourStatisticActivity d = open(DriJourStatisticActivity.class, DRIVER, null);
        ListView dl = tab(d, DriStaAppFragment.class).findViewById(R.id.dri_sta_lv);
        // The driver's statistics may also count other tests' rides, so only a row for DAY's month
        // is required.
        waitFor(() -> dl.getAdapter() != null && dl.getAdapter().getCount() > 1);
        boolean found = false;
        // The last adapter item is skipped because it is not a month row.
        for (int i = 0; i < dl.getAdapter().getCount() - 1; i++) {
            View r = dl.getAdapter().getView(i, null, dl);
            found |= text(r, R.id.time).equals(month) && text(r, R.id.people_total).startsWith("乘客总数:");
        }
        assertTrue(found);
    }
}

/*
 * Exercises the attendance screens through Robolectric: punching with simulated location fixes,
 * checking and saving sign times with the AlarmManager shadow, re-arming reminders after a boot
 * broadcast, browsing a month of records with a remark dialog, and picking employees and
 * departments. Before each test the location permissions are granted and the user ME with position
 * 2 is saved; tests that need another account overwrite userId first. Some records are created
 * directly through the app's service with form and punch. Backend failures are switched on and off
 * by DriverStationTest.post on admin/fail around a request, and settle waits for the failing reply
 * in between.
 */
package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bm.usecar.activity.attendance.AttendanceActivity;
import com.bm.usecar.activity.attendance.DepartmentFiltrareActivity;
import com.bm.usecar.activity.attendance.employee.view.EmployeeListActivity;
import com.bm.usecar.activity.my.AlarmActivity;
import com.bm.usecar.activity.my.SignActivity;
import com.bm.usecar.activity.my.TimeSettingActivity;
import com.bm.usecar.bean.ContactInfo;
import com.bm.usecar.bean.QueryAttenBean;
import com.bm.usecar.receiver.AlarmReceiver;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.PickerView;
import com.bm.usecar.widget.dialog.ToastDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Punch in and out, sign times and reminders, the alarm screen, month records, employees and departments. */
public class AttendanceTest extends AppTest {
    /**
     * Default user id; punch creates its records and the month-record and employee tests read them
     * back.
     */
    static final String ME = "1002";

    @Before
    public void signIn() {
        // Both location permissions are granted before each test so SignActivity can receive fixes
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "userId", ME);
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "posId", "2");
    }

    static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start, resume and visible, so views and
        // started requests exist when this returns.
        return Robolectric.buildActivity(c).setup().get();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the app's latest in-screen toast (BaseFragmentActivity.showToast). */
    static String shownToast() {
        String s = null;
        // Walks every shown dialog and keeps the message of the last ToastDialog, so a different
        // dialog shown later does not hide it; null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ToastDialog) s = text(d.findViewById(android.R.id.message));
        return s;
    }

    /** A fix at lat/lon from both providers, after the client's 5 s interval. */
    static void moveTo(double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sends the same point from both GPS and network with current wall and elapsed times and
        // 10 m accuracy, so whichever provider the client listens to gets a fresh fix.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(p);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
        // Runs the location callbacks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void punchesInsideAWorkPointFirstStartThenEnd() {
        // Acts as user 1005 rather than ME; the test expects that user's first punch of the day to
        // be a start.
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "userId", "1005");
        SignActivity a = open(SignActivity.class);
        TextView now = a.findViewById(R.id.time_current);
        waitFor(() -> now.length() > 0);
        // The disabled punch image shows until a fix falls inside a work point.
        waitFor(() -> a.findViewById(R.id.sign_disable_iv).getVisibility() == View.VISIBLE);
        // Expected to be inside a work point; 31.0, 121.0 further down is expected to be outside
        // it.
        moveTo(30.2745, 120.1553);
        waitFor(() -> a.findViewById(R.id.sign_iv).getVisibility() == View.VISIBLE);
        assertEquals("已进入打卡范围：", text(a.findViewById(R.id.sign_marker)));
        assertEquals("总部大楼", text(a.findViewById(R.id.location_current)));
        click(a.findViewById(R.id.sign_iv));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上班打卡成功"));
        assertEquals("总部大楼", text(a.findViewById(R.id.work_sign_location)));
        assertTrue(text(a.findViewById(R.id.work_sign_time)).matches("\\d\\d:\\d\\d:\\d\\d"));
        // A second tap on the same day records the end and fills both the end time and the worked
        // time as hh:mm:ss.
        click(a.findViewById(R.id.sign_iv));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下班打卡成功"));
        assertTrue(text(a.findViewById(R.id.afterwork_sign_time)).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(a.findViewById(R.id.working_time)).matches("\\d\\d:\\d\\d:\\d\\d"));

        moveTo(31.0, 121.0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_disable_iv).getVisibility());
        assertEquals("未在打卡范围内", text(a.findViewById(R.id.sign_marker)));
        // Toasts are reset first, so the null check afterwards shows that a tap outside the range
        // produces no toast at all.
        ShadowToast.reset();
        click(a.findViewById(R.id.sign_iv));
        assertNull(ShadowToast.getTextOfLatestToast());
        // ib_right is an activity field reached directly; the right button opens the time
        // settings.
        click(a.ib_right);
        assertEquals(TimeSettingActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Picks hh:mm in the time picker a tap on the field opens. */
    static void pick(Activity a, int field, int hh, int mm) {
        click(a.findViewById(field));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Takes the first NumberPicker found in the dialog; its parent is expected to hold the
        // hour picker at child 0 and the minute picker at child 1.
        ViewGroup row = (ViewGroup) ((NumberPicker) findPicker(d.getWindow().getDecorView())).getParent();
        ((NumberPicker) row.getChildAt(0)).setValue(hh);
        ((NumberPicker) row.getChildAt(1)).setValue(mm);
        // The positive button applies the picked time to the field.
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static View findPicker(View v) {
        // Depth-first search that returns the first NumberPicker under v, or null when the tree
        // holds none.
        if (v instanceof NumberPicker) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findPicker(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void signTimesAreCheckedSavedAndTheReminderFiresTheAlarmScreen() throws Exception {
        // User 1003's saved times are expected to load with 08:30 as the latest start and a 9-hour
        // day.
        SystemUtils.saveString(RuntimeEnvironment.getApplication(), "userId", "1003");
        TimeSettingActivity a = open(TimeSettingActivity.class);
        TextView latest = a.findViewById(R.id.work_sign_latest);
        waitFor(() -> "08:30".equals(text(latest)));
        assertEquals("9小时0分", text(a.findViewById(R.id.working_time)));
        // Each invalid pick is refused with its own message and leaves the field unchanged, so
        // every following check runs against the loaded times: latest start against earliest
        // start, latest start against earliest end, earliest end against latest start, latest end
        // against earliest end, then earliest start against latest start.
        pick(a, R.id.work_sign_latest, 7, 0);
        assertEquals("上班结束时间必须大于上班开始时间", shownToast());
        pick(a, R.id.work_sign_latest, 17, 30);
        assertEquals("上班结束时间必须小于下班开始时间", shownToast());
        pick(a, R.id.afterwork_sign_earliest, 8, 0);
        assertEquals("下班开始时间必须大于上班结束时间", shownToast());
        pick(a, R.id.afterwork_sign_latest, 16, 0);
        assertEquals("下班结束时间必须大于下班开始时间", shownToast());
        pick(a, R.id.work_sign_earliest, 9, 0);
        assertEquals("上班开始时间必须小于上班结束时间", shownToast());
        pick(a, R.id.work_sign_latest, 9, 0);
        assertEquals("09:00", text(latest));
        // The latest end is raised to 18:30 before the earliest end becomes 18:00, so the end
        // window stays ordered at each step and no pick is refused.
        pick(a, R.id.afterwork_sign_latest, 18, 30);
        pick(a, R.id.afterwork_sign_earliest, 18, 0);
        assertEquals("10小时0分", text(a.findViewById(R.id.working_time)));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        pick(a, R.id.work_remind_ll, 7, 45);   // the row is the bound click target
        // Choosing a reminder time alone schedules nothing; only the switch arms the alarm.
        assertNull(alarms.peekNextScheduledAlarm());
        click(a.findViewById(R.id.work_remind_sb));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm may be inexact, but within a window of at most one minute, and it triggers at
        // the picked 07:45.
        assertTrue(alarm.getWindowLengthMs() <= 60000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        // Switching off cancels the alarm; switching on again schedules exactly one.
        click(a.findViewById(R.id.work_remind_sb));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        click(a.findViewById(R.id.work_remind_sb));
        assertEquals(1, alarms.getScheduledAlarms().size());

        click(a.ib_left);
        // Leaving by the left button saves through the backend, so the success toast and the
        // finishing are awaited together.
        waitFor(() -> "时间设置成功".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing());
        // A fresh screen reloads the saved values, including the reminder time.
        TimeSettingActivity again = open(TimeSettingActivity.class);
        waitFor(() -> "09:00".equals(text(again.findViewById(R.id.work_sign_latest))));
        assertEquals("18:00", text(again.findViewById(R.id.afterwork_sign_earliest)));
        assertEquals("07:45", text(again.findViewById(R.id.work_remind)));

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarm must schedule the next one at the same minute and start AlarmActivity
        // from the application context.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(45, at.get(Calendar.MINUTE));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        // The alarm screen vibrates until it is confirmed, then stops vibrating and finishes.
        assertTrue(shadowOf(vibrator).isVibrating());
        click(screen.findViewById(R.id.alarm_config));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterABootTheRemindersSwitchedOnAreArmedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the after-work reminder is saved as switched on, so the boot handling is expected
        // to arm exactly one alarm, at 18:15.
        SystemUtils.saveBoolean(app, "afterworkState", true);
        SystemUtils.saveString(app, "afterworkTime", "18:15");
        // setPackage makes the broadcast explicit to this app, so a receiver declared in its
        // manifest can get it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
    }

    static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Pairs arguments as key then value and ignores a trailing odd one; appSign is always set
        // to the same value, so form("a", "1", "b") gives {a=1, appSign=t}.
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        m.put("appSign", "t");
        return m;
    }

    /** A punch of ME at "yyyy-MM-dd HH:mm" made through the app's own service call. */
    static void punch(String when) throws Exception {
        // Parsed in the default time zone and sent as epoch milliseconds; status 0 means the
        // backend accepted the punch.
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime();
        assertEquals(0, ServiceFactory.getService().sign(form("staffId", ME, "address", "总部大楼", "punchTime", t + ""))
                .execute().body().getStatus());
    }

    /** Drags a month/year wheel of the date popup by the given number of rows (positive = later), then lets go. */
    static void drag(PickerView p, int rows) {
        // One row is 40 dp, converted to pixels by density; at density 2 a drag of 3 rows moves
        // the finger from y=500 up to y=260.
        float h = 40 * p.getResources().getDisplayMetrics().density;
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500 - rows * h, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 - rows * h, 0));
    }

    static View popup(Activity a) {
        click(a.findViewById(R.id.attendance_date_select));
        // Tapping the date opens a popup window, read from the application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The 10th and 11th of last month (moved to weekdays): a late start and a normal day. */
    @Test
    public void monthRecordsShowEachDaysStateAndTakeARemark() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 10);
        // Starts at the 10th of last month and moves forward past Friday, Saturday and Sunday, so
        // the late day falls Monday to Thursday and the day after it is still a weekday; if the
        // 10th is a Saturday, the days become the 12th and 13th.
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || day.get(Calendar.DAY_OF_WEEK) >= Calendar.FRIDAY)
            day.add(Calendar.DAY_OF_MONTH, 1);
        String late = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String normal = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // A 09:10 start is expected to mark the first day late, and 08:20 to 17:40 to leave the
        // second day normal.
        punch(late + " 09:10");
        punch(late + " 17:40");
        punch(normal + " 08:20");
        punch(normal + " 17:40");

        AttendanceActivity a = open(AttendanceActivity.class);
        waitFor(() -> "李娜".equals(text(a.findViewById(R.id.attendace_title))));
        Calendar now = Calendar.getInstance();
        View pop = popup(a);
        // hour_pickerView holds the year and minute_pickerView the month; each is dragged by the
        // difference to last month, so in January this is year -1 and month +11.
        drag((PickerView) pop.findViewById(R.id.hour_pickerView), day.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        drag((PickerView) pop.findViewById(R.id.minute_pickerView), day.get(Calendar.MONTH) - now.get(Calendar.MONTH));
        click(pop.findViewById(R.id.dialog_save));
        // The header shows the month as its two digits followed by 月, taken from the MM of
        // yyyy-MM-dd.
        assertEquals(late.substring(5, 7) + "月", text(a.findViewById(R.id.attendace_date_month)));
        RecyclerView rv = a.findViewById(R.id.attendance_rv);
        // More than 20 rows means the month's days have loaded, and exactly one late day must be
        // counted.
        waitFor(() -> rv.getAdapter().getItemCount() > 20 && "1次".equals(text(a.findViewById(R.id.attendace_num_late))));
        assertEquals("0次", text(a.findViewById(R.id.attendace_num_leave_early)));
        // Rows are matched by the two-digit day, the dd of yyyy-MM-dd.
        View lateRow = row(rv, late.substring(8)), normalRow = row(rv, normal.substring(8));
        assertEquals("迟到", text(lateRow.findViewById(R.id.state)));
        assertEquals("首次 09:10:00 总部大楼", text(lateRow.findViewById(R.id.morning_time_location)));
        assertEquals("", text(normalRow.findViewById(R.id.state)));
        assertEquals("末次 17:40:00 总部大楼", text(normalRow.findViewById(R.id.afternoon_time_location)));

        click(lateRow.findViewById(R.id.add_remark));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.remark_et)).setText("堵车");
        click(remark.findViewById(R.id.dialog_remark_save));
        assertEquals("备注: 堵车", text(row(rv, late.substring(8)).findViewById(R.id.add_remark)));
        String kept = null;
        // Reads the remark back from the backend by querying the month as yyyyMM, built from the
        // date's year and month digits, and taking the content of that day's record.
        for (QueryAttenBean.DataBean.SlistBean r : ServiceFactory.getService().queryAttendence(form("userId", ME, "punchDate",
                late.substring(0, 4) + late.substring(5, 7))).execute().body().getData().getPtList())
            if (r.getPunchDate().equals(late)) kept = r.getContent();
        assertEquals("堵车", kept);
        // Makes the remark API answer with code 200 while the second remark is saved; afterwards
        // the row keeps its prompt text and a failure toast shows.
        DriverStationTest.post("admin/fail", "path", "api/punch/setPunchContent", "code", "200");
        click(row(rv, normal.substring(8)).findViewById(R.id.add_remark));
        remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.remark_et)).setText("加班");
        click(remark.findViewById(R.id.dialog_remark_save));
        // settle waits until no call is running, so the failing reply has been handled before the
        // failure is switched off by posting without a code.
        settle();
        DriverStationTest.post("admin/fail", "path", "api/punch/setPunchContent");
        assertEquals("添加备注", text(row(rv, normal.substring(8)).findViewById(R.id.add_remark)));
        assertEquals("备注保存失败", ShadowToast.getTextOfLatestToast());

        pop = popup(a);
        // Dragging the year one row later asks for a future month, which is refused and leaves the
        // month already shown.
        drag((PickerView) pop.findViewById(R.id.hour_pickerView), 1);
        click(pop.findViewById(R.id.dialog_save));
        assertEquals("查询考勤日期不能晚于当前日期", shownToast());
        assertEquals(late.substring(5, 7) + "月", text(a.findViewById(R.id.attendace_date_month)));
    }

    /** The bound row of the list for day "dd". */
    static View row(RecyclerView rv, String dd) {
        // Measures and lays out the list at 1080 by 100000 px so every day of the month is bound
        // as a child, then matches rows by their day field.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 100000);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i).findViewById(R.id.day)).equals(dd)) return rv.getChildAt(i);
        throw new AssertionError("no row " + dd);
    }

    static String names(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Joins every item's name, including the section headers, which the expected strings show
        // as single letters.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(((ContactInfo) lv.getAdapter().getItem(i)).name).append(' ');
        return b.toString().trim();
    }

    @Test
    public void pickingAnEmployeeBySearchOrDepartmentShowsTheirMonth() {
        AttendanceActivity atten = open(AttendanceActivity.class);
        waitFor(() -> "李娜".equals(text(atten.findViewById(R.id.attendace_title))));
        click(atten.findViewById(R.id.attendance_employee_select));
        EmployeeListActivity a = Robolectric.buildActivity(EmployeeListActivity.class, nextStarted(atten)).setup().get();
        ListView lv = a.findViewById(R.id.lv_employee);
        // Six items: three letter headers and three people.
        waitFor(() -> lv.getAdapter().getCount() == 6);
        assertEquals("L 李娜 W 王强 Z 张伟", names(lv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.qib_employee).getVisibility());

        ((EditText) a.findViewById(R.id.et_search)).setText("张");
        // The search filters as soon as the text is set; cancelling restores the full list.
        assertEquals("Z 张伟", names(lv));
        click(a.findViewById(R.id.tv_search_cancel));
        assertEquals("L 李娜 W 王强 Z 张伟", names(lv));

        click(a.ib_right);
        DepartmentFiltrareActivity dep = Robolectric.buildActivity(DepartmentFiltrareActivity.class, nextStarted(a)).setup().get();
        GridView top = dep.findViewById(R.id.superior_gv), sub = dep.findViewById(R.id.subordinate_gv);
        // The right button opens department filtering, whose top grid is expected to list two
        // departments.
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 2);
        click(dep.tv_right);
        // Confirming with no department chosen is refused.
        assertEquals("请选择部门", shownToast());
        // Choosing the first top department shows its sub-departments; picking the second one and
        // confirming leaves the list with only that department's member.
        top.performItemClick(top.getAdapter().getView(0, null, top), 0, 0);
        waitFor(() -> sub.getAdapter() != null && dep.findViewById(R.id.subordinate_layout).getVisibility() == View.VISIBLE);
        assertEquals("运维部", text(sub.getAdapter().getView(1, null, sub).findViewById(R.id.tv)));
        sub.performItemClick(sub.getAdapter().getView(1, null, sub), 1, 1);
        click(dep.tv_right);
        assertTrue(dep.isFinishing());
        assertEquals("W 王强", names(lv));

        // Tapping that employee finishes the list, and the attendance screen reloads its title for
        // that person.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        waitFor(() -> "王强".equals(text(atten.findViewById(R.id.attendace_title))));
    }

    @Test
    public void anEmployeeListThatFailsToLoadSaysSo() throws Exception {
        // The staff-list API answers with 500 until the failure is cleared, and the toast carries
        // that code.
        DriverStationTest.post("admin/fail", "path", "api/punch/selectAllStaffList", "code", "500");
        open(EmployeeListActivity.class);
        settle();
        DriverStationTest.post("admin/fail", "path", "api/punch/selectAllStaffList");
        assertEquals("请求接口失败500", ShadowToast.getTextOfLatestToast());
    }

    /** The list position (after the history header) of the employee named name. */
    static int at(ListView lv, String name) {
        // Starts at 1 because position 0 holds the history header in this mode.
        for (int i = 1; i < lv.getAdapter().getCount(); i++)
            if (name.equals(((ContactInfo) lv.getAdapter().getItem(i)).name)) return i;
        throw new AssertionError("no " + name);
    }

    @Test
    public void inviteModeAddsCheckedColleaguesUpToTheSeatsThenConfirms() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // User 1001 is set; the extras describe a trip 90 days ahead with one seat, which the
        // invited colleagues join.
        SystemUtils.saveString(app, "userId", "1001");
        // 90L keeps the product in long; 90 days in milliseconds is about 7.8 billion, which would
        // overflow an int.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 90L * 24 * 3600 * 1000) + " 10:00:00";
        Intent i = new Intent(app, EmployeeListActivity.class).putExtra("isInclude", true).putExtra("time", time)
                .putExtra("start", "总部东门").putExtra("end", "科技园北门").putExtra("slongitude", "120.1551").putExtra("slatitude", "30.2741")
                .putExtra("elongitude", "120.112").putExtra("elatitude", "30.2905").putExtra("seat", 1);
        EmployeeListActivity a = Robolectric.buildActivity(EmployeeListActivity.class, i).setup().get();
        ListView lv = a.findViewById(R.id.lv_employee);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        // performItemClick with a null view passes only the position to the list's listener.
        lv.performItemClick(null, at(lv, "王强"), 0);
        ViewGroup chips = a.findViewById(R.id.ll_add);
        waitFor(() -> chips.getChildCount() == 1);
        assertEquals("王强", text(chips.getChildAt(0).findViewById(R.id.employee_name)));
        // A second pick exceeds the single seat and shows the limit message.
        lv.performItemClick(null, at(lv, "刘洋"), 0);
        waitFor(() -> "您只能邀请1个人".equals(shownToast()));
        // The confirm API is set to answer with code 0 for one attempt, so the first tap shows the
        // generic failure toast.
        DriverStationTest.post("admin/fail", "path", "api/bpkTaxi/confirmPagByDriver", "code", "0");
        click(a.findViewById(R.id.tv_add));
        settle();
        DriverStationTest.post("admin/fail", "path", "api/bpkTaxi/confirmPagByDriver");
        assertEquals("请求接口失败", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.tv_add));
        // After the failure is cleared, the second tap starts the driver journey details with a
        // driver number and finishes the list.
        Intent next = nextStarted(a);
        assertEquals("com.bm.usecar.activity.driver.DriPassJourDetailActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("driverNumber").length() > 0);
        assertTrue(a.isFinishing());
    }
}

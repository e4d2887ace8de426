/*
 * Exercises the message screens end to end against a backend reached over HTTP. fresh registers
 * and logs in a user, send posts administrator messages to that user, and the tests then open the
 * type list, per-type message lists, detail pages, the home banner and the app grid. The list
 * helpers share one convention: the pull-to-refresh adapters hold a header at position 0 and a
 * footer at the end, so rows subtracts two and the first message is at position 1. tap clicks a
 * row through performItemClick and returns the started Intent, from which the next screen is
 * built.
 */
package com.bm.usecar;

import static com.bm.usecar.AccountScreensTest.click;
import static com.bm.usecar.AccountScreensTest.register;
import static com.bm.usecar.HomeScreensTest.home;
import static com.bm.usecar.HomeScreensTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.home.MessageActivity;
import com.bm.usecar.activity.home.MessageCenterActivity;
import com.bm.usecar.activity.home.MessageDetailActivity;
import com.bm.usecar.activity.home.MessageTypeActivity;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.activity.staging.AppWebActivity;
import com.bm.usecar.activity.staging.StagingActivity;
import com.bm.usecar.bean.MessageTypeBean;
import com.bm.usecar.retrofit.ServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** Message types, messages, banner page and the app grid, through the real screens against the stand-in. */
public class MessagesTest extends AppTest {

    /** A fresh user, logged in; sees the stand-in's two public messages (系统消息 "欢迎使用", 公告 "通勤拼车上线"). */
    static String fresh(String phone) throws Exception {
        // register's result is passed on to user together with the same phone, and user's return
        // value is handed back to the caller.
        return user(register(phone, "Abc12345"), phone);
    }

    /** The stand-in's administrator sends the user a message (with appMsgLink: an app announcement). */
    static String send(String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        // Arguments are taken as key/value pairs, and each value is URL-encoded as UTF-8 and
        // followed by '&'. For example, ("userId","5","title","a b") gives "userId=5&title=a+b&".
        // An odd argument count reaches kv[i + 1] past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        // The route is appended directly to the bm.api.base property, so that base must end with a
        // slash.
        return http(System.getProperty("bm.api.base") + "admin/sendMessage", b.toString());
    }

    static String http(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A null body leaves the request a plain GET. Otherwise setDoOutput switches it to POST
        // before the UTF-8 body is written.
        if (post != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response as one token. An empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static MessageActivity messages(int type, long appId, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("msgType", type).putExtra("appId", appId).putExtra("appName", name);
        return Robolectric.buildActivity(MessageActivity.class, i).setup().get();
    }

    /** Rows shown, without the pull header and footer. */
    static int rows(ListView lv) {
        // -1 means the adapter is not set yet, so a wait such as rows(lv) == 0 cannot pass before
        // the first load. An adapter count of 12 gives 10 rows.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 2;
    }

    /** The row at list position pos (1 = first, after the header). */
    static View row(AbsListView lv, int pos) {
        // Passing a null convertView makes the adapter build a fresh row, so the view reflects the
        // adapter's data at call time rather than what is laid out on screen.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent tap(Activity a, AbsListView lv, int pos) {
        // The fresh row from row() is passed as the clicked view, with position and id matching
        // what the screen's item listener reads.
        lv.performItemClick(row(lv, pos), pos, 0);
        return nextStarted(a);
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_message);
    }

    /** Pulls the list down past its header and lets go. */
    static void pull(ListView lv) {
        // All three events share one timestamp and x = 10. y goes from 0 to 400 and is released at
        // 400, so the drag is long enough for the list to refresh on release.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
    }

    @Test
    public void typesOpenTheirMessagesAndAMessageItsHtmlWhichMarksItRead() throws Exception {
        fresh("13977770001");
        ActivityController<MessageTypeActivity> c = Robolectric.buildActivity(MessageTypeActivity.class).setup();
        ListView types = list(c.get());
        // The list has two types here, so row 2 is the second type, the public announcement with
        // one unread message.
        waitFor(() -> rows(types) == 2);
        View row = row(types, 2);
        assertEquals("公告", text(row, R.id.typeName));
        assertEquals("通勤拼车上线", text(row, R.id.content));
        assertEquals("1", text(row, R.id.msgCountView));
        settle();
        // Pulling the type list before opening a type starts a reload whose outcome is checked at
        // the end of the test through the header text.
        pull(types);
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, tap(c.get(), types, 2)).setup().get();
        assertEquals("公告", m.tv_title.getText().toString());
        assertEquals("清空", m.tv_right.getText().toString());
        // Opening the detail page marks the type's single message as read on the server, which the
        // resumed type list then reflects.
        waitFor(() -> rows(list(m)) == 1);
        assertEquals("定点拼车与预约拼车已开放", text(row(list(m), 1), R.id.content));
        MessageCenterActivity d = Robolectric.buildActivity(MessageCenterActivity.class, tap(m, list(m), 1)).setup().get();
        assertTrue(shadowOf((WebView) d.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data.contains("欢迎员工使用"));
        // Pausing and resuming the type screen makes it fetch its counts again. Afterwards the
        // opened type's unread badge is hidden, while the other type keeps its badge.
        c.pause().resume();
        waitFor(() -> row(types, 2).findViewById(R.id.countRl).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(types, 1).findViewById(R.id.countRl).getVisibility());
        // Position 0 is the pull header, and its label is back to the idle text once the refresh
        // has completed.
        assertEquals("下拉刷新", text(row(types, 0), R.id.text));   // the pull on the types ends with their own reload
    }

    @Test
    public void longPressDeletesOneAfterTheConfirmAndClearEmptiesOnlyThatType() throws Exception {
        String uid = fresh("13977770002");
        send("userId", uid, "title", "车辆认证", "text", "已通过");
        MessageActivity m = messages(1, 0, "系统消息");
        ListView lv = list(m);
        waitFor(() -> rows(lv) == 2);
        // The long-click listener is called directly, which opens the delete confirmation for row
        // 1, the newest message.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 0);
        assertEquals("确定删除这条消息吗？", text(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), R.id.remark_et));
        click(ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_remark_save));
        waitFor(() -> rows(lv) == 1);
        assertEquals("欢迎使用", text(row(lv, 1), R.id.message));
        click(m.tv_right);
        waitFor(() -> rows(lv) == 0);
        // The service is called synchronously through Retrofit's execute(). Only the announcement
        // type remains, so clearing removed the system-message type on the server as well.
        List<MessageTypeBean.TypeBean> left = ServiceFactory.getService().messageTypeList(uid).execute().body().getData();
        assertEquals(1, left.size());
        assertEquals("公告", left.get(0).getTypeName());
    }

    @Test
    public void theListEndLoadsTheNextPageAndAPullReloadsTheFirst() throws Exception {
        String uid = fresh("13977770003");
        // Eleven sent messages plus the seeded welcome message make 12. A page holds 10, so the
        // first load shows 10, and reaching the end adds the last 2, with the welcome message last
        // at position 12.
        for (int k = 0; k < 11; k++) send("userId", uid, "title", "通知" + k, "text", "t");
        ListView lv = list(messages(1, 0, "系统消息"));
        waitFor(() -> rows(lv) == 10);
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(lv) == 12);
        assertEquals("欢迎使用", text(row(lv, 12), R.id.message));
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(lv);
        // After the pull, the list holds only the first page again, newest first, so row 1 is the
        // last message sent.
        waitFor(() -> rows(lv) == 10);
        assertEquals("通知10", text(row(lv, 1), R.id.message));
    }

    @Test
    public void anAppAnnouncementWithALinkOpensTheWebAppWithItsAppId() throws Exception {
        String uid = fresh("13977770004");
        send("userId", uid, "title", "a", "text", "a", "appId", "7", "appMsgLink", "https://apps.example/h5/notice");
        send("userId", uid, "title", "b", "text", "b", "appId", "7", "appMsgLink", "https://apps.example/h5/notice?x=1");
        // the public announcements (appId 0) list and clear without app 7's
        MessageActivity pub = messages(2, 0, "公告");
        // App 7's two announcements are excluded from the public list, so only the seeded public
        // announcement appears, and clearing it leaves app 7's messages in place.
        waitFor(() -> rows(list(pub)) == 1);
        click(pub.tv_right);
        waitFor(() -> rows(list(pub)) == 0);
        MessageActivity m = messages(2, 7, "食堂");
        waitFor(() -> rows(list(m)) == 2);
        Intent i = tap(m, list(m), 1);
        assertEquals(AppWebActivity.class.getName(), i.getComponent().getClassName());
        // Newest first: this link already has a query, so appId is joined with '&'. The older link
        // at row 2 has none and gets '?'.
        assertEquals("https://apps.example/h5/notice?x=1&appId=7", i.getStringExtra("appLink"));
        assertEquals("食堂", i.getStringExtra("appName"));
        assertEquals("https://apps.example/h5/notice?appId=7", tap(m, list(m), 2).getStringExtra("appLink"));
    }

    @Test
    public void aHomeBannerOpensItsPageFromTheApiHost() throws Exception {
        fresh("13977770005");
        MainActivity h = home();
        // The first child of the banner ViewPager stands for the first banner. Clicking it starts
        // the detail screen with that banner's page.
        click(((ViewPager) h.findViewById(R.id.bn_main)).getChildAt(0));
        Intent i = nextStarted(h);
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, i).setup().get();
        String url = shadowOf((WebView) d.findViewById(R.id.wv_detail)).getLastLoadedUrl();
        assertEquals(System.getProperty("bm.api.base") + "api/staff/getBannerInfo.do?bannerId=1", url);
        // Fetching the loaded URL with a GET checks that the backend actually serves the banner
        // page, not just that the URL has the right form.
        assertTrue(http(url, null).contains("拼车出行"));
    }

    @Test
    public void theAppGridFiltersByNameAndOpensTheWebAppOrThePassengerScreen() throws Exception {
        fresh("13977770006");
        StagingActivity s = Robolectric.setupActivity(StagingActivity.class);
        GridView grid = s.findViewById(R.id.mGridView);
        // The grid starts with three apps. Typing in the search field filters them by name at
        // once, leaving one and showing the search button.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        ((EditText) s.findViewById(R.id.searchText)).setText("菜单");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.searchBtn).getVisibility());
        Intent i = tap(s, grid, 0);
        assertEquals("https://apps.example/h5/menu?appId=3", i.getStringExtra("appLink"));
        assertEquals(3L, i.getLongExtra("appId", 0));
        AppWebActivity w = Robolectric.buildActivity(AppWebActivity.class, i).setup().get();
        assertEquals("食堂菜单", w.tv_title.getText().toString());
        assertEquals("https://apps.example/h5/menu?appId=3", shadowOf((WebView) w.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        // The search button clears the filter: all three apps return and the button hides again.
        click(s.findViewById(R.id.searchBtn));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, s.findViewById(R.id.searchBtn).getVisibility());
        // Unfiltered, position 0 is a native entry that opens the passenger screen instead of a
        // web app.
        assertEquals(PassengerActivity.class.getName(), tap(s, grid, 0).getComponent().getClassName());
    }
}

/*
 * Runs the app's home screen: a side drawer, a self-scrolling banner carousel and shortcut tiles,
 * with parts of it gated by role data fetched from the server. On setup it registers the push
 * alias and checks the stored password rating. It sets up the views only when that rating is "ok";
 * otherwise it sends the user to change the password. Each resume re-checks the account status,
 * which can log the user out, and requests the home data. resolveBody turns that data into the
 * role list, the banners, the unread marker and, when a trip is under way, a jump to the matching
 * trip screen. The Handler and the page listener share the VIEWPAGE_CHANGE message to drive the
 * auto-scroll, and onDestroy clears that message.
 */
package com.bm.usecar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.attendance.AttendanceActivity;
import com.bm.usecar.activity.driver.CertificationResultActivity;
import com.bm.usecar.activity.driver.DriverActivity;
import com.bm.usecar.activity.driver.DriverCertificationActivity;
import com.bm.usecar.activity.driver.JourneyingActivity;
import com.bm.usecar.activity.driver.OrderReceiveActivity;
import com.bm.usecar.activity.home.MessageTypeActivity;
import com.bm.usecar.activity.home.WebActivity;
import com.bm.usecar.activity.login.LoginActivity;
import com.bm.usecar.activity.my.PwdChangeTActivity;
import com.bm.usecar.activity.my.SignActivity;
import com.bm.usecar.activity.passenger.AppWaitingArriveActivity;
import com.bm.usecar.activity.passenger.WaitingMatchActivity;
import com.bm.usecar.activity.staging.StagingActivity;
import com.bm.usecar.adapter.TopBannerAdapter;
import com.bm.usecar.adapter.ViewPagerAdapter;
import com.bm.usecar.app.PECCApp;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.BaseBean;
import com.bm.usecar.bean.CarInfoBean;
import com.bm.usecar.bean.MainBean;
import com.bm.usecar.push.TagAliasOperatorHelper;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.DeviceInfo;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.NetworkUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.TouchRelativeLayout;
import com.bm.usecar.widget.TouchViewPager;
import com.bm.usecar.widget.ViewPagerScroller;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_main, parent = R.id.fl_content)
public class MainActivity extends BaseFragmentActivity {
    /**
     * Banner image URLs, rebuilt by resolveBody in the same order as mBanner so that index i of
     * both lists describes the same banner.
     */
    public ArrayList<String> mUrl = new ArrayList<>();
    private int[] mBanner;
    /**
     * Module ids from the server's role list; contain() checks it to gate shortcuts, and it stays
     * empty until the first successful home-data response.
     */
    private ArrayList<Integer> mRole = new ArrayList<>();

    @InjectAll
    protected Views views;

    private ImageView[] mViewList;
    private ImageView[] mDots;
    /**
     * Dot currently marked selected, kept so the next page change can unmark it; it is null before
     * the first page is selected.
     */
    private ImageView mCurrentDot;
    private TopBannerAdapter myPagerAdapter;
    private static final int VIEWPAGE_CHANGE = 11;


    /**
     * Drives the carousel: each VIEWPAGE_CHANGE advances one page and queues the next message, so
     * the loop keeps itself going until the message is removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWPAGE_CHANGE:
                    int nextItem = views.bn_main.getCurrentItem();
                    // Wraps from the adapter's last item back to item 0 instead of stepping past
                    // the end.
                    if (nextItem == views.bn_main.getAdapter().getCount() - 1) {
                        nextItem = 0;
                    } else {
                        nextItem++;
                    }
                    views.bn_main.setCurrentItem(nextItem);
                    mHandler.sendEmptyMessageDelayed(VIEWPAGE_CHANGE, 3000); //每隔3秒自动滚动一次
                    break;
            }
        }
    };

    private String mUserId;
    private String mCarStatus;


    void setJgAlias() {
        JPushInterface.resumePush(this);
        // Sequence number for the alias request, drawn from 100 up to 999999999, because (int)
        // truncates random*999999900+100 and random is below 1.
        int sequence = (int) (Math.random() * 999999900 + 100);
        // Binds the stored userId as the push alias, after resumePush above, so pushes can be
        // addressed to this user.
        TagAliasOperatorHelper.getInstance()
                .setAlias(this, sequence, SystemUtils.getString(this, "userId"));
    }

    @Override
    public void init() {
        super.init();
        // Debug print of the "first" flag; the same flag later decides in onResume whether the
        // launcher badge is reset.
        System.out.println(">>>>>>>>>>>>>>>SharePreferencesUtils.getBoolean>>>>>>" + SharePreferencesUtils.getBoolean
                ("first", false));
        // Called before the password check, so the push alias is set even when the user is sent to
        // change the password.
        setJgAlias();
        hideTop();
        hideBottom();
        // Only a password that PwdUtil rated "ok" when it was entered (its rating is stored, not the
        // password) opens the main screen. Otherwise the user is sent to change it, and the views are
        // never set up.
        if ("ok".equals(SharePreferencesUtils.getString("pwd"))){
            IntentUtil.StartIntent(this, MainActivity.class);
            initView();
            // Runs only on the "ok" branch; onResume calls it again on every resume whichever
            // branch ran here.
            checkUserStatus();
        } else {
            Toast.makeText(this, "您的密码过于简单，请修改密码", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, PwdChangeTActivity.class));
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * 检查用户状态
     */
    void checkUserStatus() {
        // Asks the server whether this user on this device (DeviceInfo id) may stay signed in; a
        // body with status 1 forces logout, while a null body, any other status or a network
        // failure leaves the session as it is.
        String userId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().checkUserStatus(userId, DeviceInfo.getDeviceID(this)).enqueue
                (new retrofit2.Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        BaseBean body = response.body();
                        if (body != null && body.getStatus() == 1) {
                            logout();
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    /**
     * Ends the session: blanks every stored identity and trip key, clears the push alias with an
     * empty string and closes the activities PECCApp tracks before showing login.
     */
    private void logout() {
        SystemUtils.saveString(this, "userId", "");
        SystemUtils.saveString(this, "phone", "");
        SystemUtils.saveString(this, "tokenId", "");
        SystemUtils.saveString(this, "name", "");
        SystemUtils.saveString(this, "userPhoto", "");
        SystemUtils.saveString(this, "carUUID", "");
        SystemUtils.saveString(this, "timeUpdate", "");
        SystemUtils.saveString(this, "timeUpdatePlan", "");
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                logUtil("setAlias--", s.toString());
            }
        });
        PECCApp.getInstance().removeActivity();
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
        // return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SDK_INT > M means API 24 and up. There the content is drawn under a fully transparent
        // status bar, and the spacer view is sized to getNavigationBarHeight().
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //取消状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加Flag把状态栏设为可绘制模式
            getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏透明
            views.view.getLayoutParams().height = getNavigationBarHeight();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置透明状态栏,这样才能让 ContentView 向上

            views.view.getLayoutParams().height = getStatusBarHeight();
        } else {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置透明状态栏,这样才能让 ContentView 向上
        }
        // Applied on every API level so the navigation bar is never translucent here.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//取消导航栏透明
    }

    private void initView() {
        // A transparent scrim keeps the main content from being darkened while the drawer opens;
        // the slide listener below moves and scales it instead.
        views.dl_main.setScrimColor(Color.TRANSPARENT);
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, views.dl_main, R.mipmap
                .ic_launcher, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        views.dl_main.setDrawerListener(drawerToggle);
        // setDrawerListener keeps a single listener, so this animation listener is the one the
        // DrawerLayout uses from here on.
        views.dl_main.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset goes from 0 (closed) to 1 (open), and scale is its complement.
                // Example at slideOffset 0.5: scale 0.5, content scaleX 0.95, content scaleY 0.9,
                // main_ll scales 0.93 by 0.9775, and main_ll shifts right 40 px.
                View mContent = views.dl_main.getChildAt(0);
                LinearLayout ll_main = (LinearLayout) mContent.findViewById(R.id.main_ll);
                float scale = 1 - slideOffset;
                float rightScale = 0.85f - slideOffset * 0.85f;
                float rightIvScale = 0.9f + scale * 0.1f;
                float rightTvScale = 0.8f + scale * 0.2f;
                float rightRlScale = 0.86f + scale * 0.14f;
                float rightLlScale = 0.955f + scale * 0.045f;

                // The drawer's tag picks the effect: a "LEFT" drawer zooms and fades in while the
                // content shrinks toward its left edge; any other drawer just pushes the content
                // left.
                if (drawerView.getTag().equals("LEFT")) {
                    // The drawer grows from 0.7 to 1 and its alpha from 0.6 to 1; at slideOffset
                    // 0.5 both are 0.85 and 0.8.
                    float leftScale = 1 - 0.3f * scale;
                    ViewHelper.setScaleX(drawerView, leftScale);
                    ViewHelper.setScaleY(drawerView, leftScale);
                    ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
                    // 0.85 - rightScale equals 0.85 * slideOffset, so when fully open the content
                    // has moved 85% of the drawer's width.
                    ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * (0.85f - rightScale));
                    // Pivot at the left edge and vertical centre, so the scaling below shrinks the
                    // content toward the side the drawer opens from.
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightIvScale);
                    ViewHelper.setScaleY(mContent, rightTvScale);
                    ViewHelper.setScaleX(ll_main, rightRlScale);
                    ViewHelper.setScaleY(ll_main, rightLlScale);
                    ViewHelper.setTranslationX(ll_main, slideOffset * 80);
                } else {
                    // Pivot at the right edge here, with the content translated by the drawer's
                    // full width times slideOffset, so it slides out of the drawer's way.
                    ViewHelper.setTranslationX(mContent, -(drawerView.getMeasuredWidth() * slideOffset));
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    public void closeDrawer() {
        views.dl_main.closeDrawer(Gravity.LEFT);
    }

    /**
     * Rebuilds the carousel for size banners. It needs mUrl and mBanner already filled by
     * resolveBody, and it is called again on every successful home-data response.
     */
    private void initViewPager(int size) {
        views.line.removeAllViews();
        mViewList = new ImageView[size];
        mDots = new ImageView[size];
        // One indicator dot per banner. The 20 px left margin is set on the params after they are
        // attached, which works because the same params object is shared.
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mDots[i] = new ImageView(this);
            mDots[i].setBackgroundResource(R.drawable.selector_main_line);
            mDots[i].setLayoutParams(mParams);
            mParams.leftMargin = 20;
            views.line.addView(mDots[i]);
        }
        // The adapter gets the handler along with the URL and id lists; the TouchViewPager gets it
        // too (setHandler) so both can work with the auto-scroll messages.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(mUrl, this, mHandler, mBanner);
        views.bn_main.setHandler(mHandler);
        views.bn_main.setAdapter(pagerAdapter);
        views.bn_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is reduced modulo the dot count so positions far from zero still
                // map onto a dot; with 4 banners, position 200001 selects dot 1.
                int index = position % mDots.length;
                if (mCurrentDot != null) {
                    mCurrentDot.setSelected(false);
                }
                mDots[index].setSelected(true);
                mCurrentDot = mDots[index];
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // Auto-scroll pauses while the user drags or the pager settles (pending message
                // removed) and resumes 3 seconds after the pager comes to rest.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mHandler.sendEmptyMessageDelayed(VIEWPAGE_CHANGE, 3000);
                } else {
                    mHandler.removeMessages(VIEWPAGE_CHANGE);
                }
            }
        });

        // Starts in the middle of a large index range, so the user can swipe either way. With 4
        // dots this is item 200000, which maps to dot 0.
        views.bn_main.setCurrentItem(mDots.length * 100000 / 2);
        mHandler.sendEmptyMessageDelayed(VIEWPAGE_CHANGE, 3000);

        // Stretches each programmatic page change to 1000 ms so the auto-scroll slides visibly
        // instead of jumping.
        ViewPagerScroller mPagerScroller = new ViewPagerScroller(this);
        mPagerScroller.setScrollDuration(1000);
        mPagerScroller.initViewPagerScroll(views.bn_main);
    }

    @Override
    public void onBtnClick(View v) {
        // Dispatches the tile and header clicks; the sign-in and attendance tiles need role module
        // ids 4 and 3 from the server, and the other tiles open without a check.
        switch (v.getId()) {
            case R.id.ib_right:
                openActivity(MessageTypeActivity.class);
                break;
            case R.id.ib_info:
                if (views.dl_main.isDrawerOpen(Gravity.LEFT)) {
                    views.dl_main.closeDrawer(Gravity.LEFT);
                } else {
                    views.dl_main.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.rl_top_daka:
                if (contain(4)) {
                    startActivity(new Intent(this, SignActivity.class));
                } else {
                    Toast.makeText(this, "您没有此权限", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_top_select:
                if (contain(3)) {
                    startActivity(new Intent(this, AttendanceActivity.class));
                } else {
                    Toast.makeText(this, "您没有此权限", Toast.LENGTH_SHORT).show();
                }

                break;
			case R.id.rl_top_driver:
				startActivity(new Intent(this, WebActivity.class));
			    break;
			case R.id.rl_top_pass:
				startActivity(new Intent(this, StagingActivity.class));
			    break;


        }
    }

    /**
     * True only if the last successful home-data response listed this module id; before that
     * response arrives every check fails.
     */
    public boolean contain(int role) {
        return mRole.contains(role);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a status change made on the server logs the user out the next
        // time this screen returns to the front.
        checkUserStatus();
        // Resets the launcher badge only when the "first" preference is true.
        if (SharePreferencesUtils.getBoolean("first", false)) {
            JPushInterface.setBadgeNumber(this, 0);
        }

        if (NetworkUtil.CheckConnection(this)) {

            // Home data is refetched on each resume, which also rebuilds the carousel and may
            // redirect into a trip screen.
            requestMainInfo();

        } else {
            showToast("无网络连接，请检查网络后重试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued auto-scroll message so the handler cannot touch the pager after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static final int DEVICE_TYPE = 1;

    /**
     * Routes the driver by car certification status: "0" shows the rejected result with the
     * reason, "1" opens the driver or order screen depending on whether "driverOrder" is stored,
     * "2" shows result flag 2, and any other value, null included, opens certification.
     */
    private void getStatus() {
        String userId = SystemUtils.getString(this, "userId");
        ServiceFactory.getService().getCarInfo(userId).enqueue(new retrofit2.Callback<CarInfoBean>() {
            @Override
            public void onResponse(Call<CarInfoBean> call, Response<CarInfoBean> response) {
                CarInfoBean carInfoBean = response.body();
                if (carInfoBean != null) {
                    // Only status 0 is acted on; other statuses and failures are dropped silently.
                    if (carInfoBean.getStatus() == 0){
                        CarInfoBean.Data data = carInfoBean.getData();
                        logUtil("CarInfoBean",data.toString());
                        mCarStatus = data.getCarStatus();
                        logUtil("mCarStatus",mCarStatus);
                        Intent intent = new Intent(MainActivity.this, CertificationResultActivity.class);
                        if (TextUtils.equals(mCarStatus, "0")) {
                            intent.putExtra("flag", 0);
                            intent.putExtra("reason", data.getReason());
                            startActivity(intent);
                        } else if (TextUtils.equals(mCarStatus, "1")) {
                            if (TextUtils.isEmpty(SystemUtils.getString(MainActivity.this, "driverOrder"))) {
                                startActivity(new Intent(MainActivity.this, DriverActivity.class));
                            } else {
                                startActivity(new Intent(MainActivity.this, OrderReceiveActivity.class));
                            }

                        } else if (TextUtils.equals(mCarStatus, "2")) {
                            intent.putExtra("flag", 2);
                            startActivity(intent);
                        } else {
                            IntentUtil.StartIntent(MainActivity.this,DriverCertificationActivity.class);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CarInfoBean> call, Throwable t) {

            }
        });
    }

    private void requestMainInfo() {
        mUserId = SystemUtils.getString(this, "userId");

        ServiceFactory.getService().main(mUserId).enqueue(new retrofit2.Callback<MainBean>() {
            @Override
            public void onResponse(Call<MainBean> call, Response<MainBean> response) {
                MainBean responseBody = response.body();
                if (responseBody != null) {
                    resolveBody(responseBody);
                }
            }

            @Override
            public void onFailure(Call<MainBean> call, Throwable t) {
            }
        });
    }

    /**
     * Fills the screen from a status-0 response and shows the server's msg otherwise; the roles,
     * banners and carousel are replaced rather than merged with earlier data.
     */
    private void resolveBody(MainBean data) {
        System.out.println(new Gson().toJson(data));
        /**
         *  状态代码
         *  0	成功
         */
        int status = data.getStatus();
        /**
         * 状态描述
         */
        String msg = data.getMsg();
        if (status == 0) {
            MainBean.DataBean dataItem = data.getData();
            /**
             * 角色列表
             */
            List<MainBean.DataBean.RoleListBean> roleList = dataItem.getRoleList();
            mRole.clear();
            for (int i = 0; i < roleList.size(); i++) {
                // Module ids come as strings and are parsed to Integer so that contain() can match
                // them.
                mRole.add(Integer.valueOf(roleList.get(i).getModuleId()));
            }
            // These two flags are only ever set to true here: module 2 sets USER_SC and module 1
            // sets USER_SJ.
            if (mRole.contains(2)) {
                SharePreferencesUtils.putBoolean(SharePreferencesUtils.USER_SC, true);
            }
            if (mRole.contains(1)) {
                SharePreferencesUtils.putBoolean(SharePreferencesUtils.USER_SJ, true);
            }
            /**
             * BannerList
             */
            List<MainBean.DataBean.BannerListBean> bannerList = dataItem.getBannerList();
            // The id array and the URL list are filled in one loop, so they keep the same length
            // and order for the adapter.
            mBanner = new int[bannerList.size()];
            mUrl.clear();
            for (int i = 0; i < bannerList.size(); i++) {
                mUrl.add(bannerList.get(i).getBanner());
                mBanner[i] = bannerList.get(i).getId();
            }
            initViewPager(bannerList.size());

            // Stores the car UUID from pcMap, which logout later blanks.
            SystemUtils.saveString(this, "carUUID", dataItem.getPcMap().getCaruuid());

            /**
             * 消息中心系统消息是否读过 0未读 1已读
             */
            String whetherRead = dataItem.getWhetherRead();
            // "0" means unread system messages, so the red marker shows; any other value, null
            // included, hides it.
            if (TextUtils.equals(whetherRead, "0")) {
                views.iv_red.setVisibility(View.VISIBLE);
            } else {
                views.iv_red.setVisibility(View.GONE);
            }
            /**
             *     正值行程 model
             1001	待派车  多人   乘客状态
             1002       报到接客   司机状态
             1003       等待到达   乘客状态
             1004       宝驾中   司机状态
             */
            String state = dataItem.getTourIng();
            logUtil("state",state);
            // A trip code sends the user straight to the matching screen: 1001 waiting for a
            // match, 1002 the driver's order screen, 1003 waiting for the car to arrive, 1004
            // journey in progress. A null or unknown code leaves the home screen showing.
            if (state != null) {
                switch (state) {
                    case "1001":
                        Intent intent = new Intent(this, WaitingMatchActivity.class);
                        intent.putExtra("carUUID", dataItem.getPcMap().getPsgMap().getCarUUID());
                        startActivity(intent);

                        break;
                    case "1002":
                        String pageStatus = dataItem.getPageStatus();
                        String driverNo = dataItem.getDriverNo();
                        logUtil("pageStatus","--"+pageStatus);
                        logUtil("driverNo","--"+driverNo);
                        Intent orderIntent = new Intent(this, OrderReceiveActivity.class);
                        orderIntent.putExtra("pageStatus", pageStatus);
                        orderIntent.putExtra("driverNo",driverNo);
                        startActivity(orderIntent);
                        break;
                    case "1003":
                        Intent appIntent = new Intent(this, AppWaitingArriveActivity.class);
                        appIntent.putExtra("driverNumber", dataItem.getBcMap().getBpngMap().getDriverNumber());
                        appIntent.putExtra("orderNo", dataItem.getBcMap().getBpngMap().getOrderNo());
                        appIntent.putExtra("name", dataItem.getBcMap().getBpngMap().getName());
                        appIntent.putExtra("icon", dataItem.getBcMap().getBpngMap().getPhoto());
                        appIntent.putExtra("phone", dataItem.getBcMap().getBpngMap().getPhone());
                        appIntent.putExtra("carNo", dataItem.getBcMap().getBpngMap().getCarNo());
                        appIntent.putExtra("colorbrand", dataItem.getBcMap().getBpngMap().getColor());
                        appIntent.putExtra("isAboard", dataItem.getBcMap().getBpngMap().getIsAboard());
                        // The arrival screen always gets tourStatus "3002" on this path, whatever
                        // else the response holds.
                        appIntent.putExtra("tourStatus", "3002");
                        startActivity(appIntent);
                        break;
                    case "1004":
                        Intent journeyingIntent = new Intent(this, JourneyingActivity.class);
                        journeyingIntent.putExtra("driverNumber", dataItem.getBcMap().getBdvMap().getDriverNumber());
                        journeyingIntent.putExtra("orders", dataItem.getBcMap().getBdvMap().getOrderNo());
                        startActivity(journeyingIntent);
                        break;
                    default:
                        break;

                }
            }

        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Time of the last Back press that showed the exit hint; starting at 0 makes the first press
     * always count as more than 2000 ms ago.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back needs two presses within 2 seconds to exit. A press 1500 ms after the hint
            // finishes, while a press 2500 ms after shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            // The Back event is consumed in both branches, so the default handling never runs for
            // Back here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the drawer-toggle avatar from a URL string; the Uri overload below does the same from a
     * Uri.
     */
    public void setIcon(String url) {
        views.ib_info.setImageURI(url);
    }

    public void setIcon(Uri url) {
        views.ib_info.setImageURI(url);
    }

    /**
     * The car status last read by getStatus, exposed together with its setter for other code to
     * read or overwrite.
     */
    public String getmCarStatus() {
        return mCarStatus;
    }

    public void setmCarStatus(String mCarStatus) {
        this.mCarStatus = mCarStatus;
    }

    /**
     * Views filled through the InjectAll field above; the four InjectBinder fields send their
     * clicks to onBtnClick, and the "view" spacer is the one whose height onStart sets.
     */
    class Views {
        TouchViewPager bn_main;
        LinearLayout line;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        ImageButton ib_right;
        SimpleDraweeView ib_info;
        DrawerLayout dl_main;
        ImageView iv_red;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        RelativeLayout rl_top_select;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        RelativeLayout rl_top_pass;
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        RelativeLayout rl_top_driver;
        TouchRelativeLayout rl_top_daka;
        TextView atten_tv; //出勤
        TextView pass_tv; //  载客
        TextView driver_tv; //    宝驾
        TextView sign_tv; //   打卡
        View view;
    }


}

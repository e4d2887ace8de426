/*
 * Base FragmentActivity sharing the ac_base layout and the bar, navigation, dialog and
 * connectivity helpers of BaseActivity, plus status bar styling in onStart, status and navigation
 * bar height lookups, an RxBus subscription and runtime permission handling. Dialogs are created
 * lazily and null-checked, so dialog helpers called before init or after onDestroy do nothing or
 * recreate the dialog instead of failing. For permissions, subclasses call requestPermissions and
 * override callPass or startLocation, which run at once when the permission is already available
 * or from onRequestPermissionsResult after the user grants it.
 */
package com.bm.usecar.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.app.App;
import com.bm.usecar.util.NetworkUtil;
import com.bm.usecar.util.RxBus;
import com.bm.usecar.util.StatusBarUtil;
import com.bm.usecar.widget.dialog.ProDialoging;
import com.bm.usecar.widget.dialog.ToastDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@InjectPLayer(R.layout.ac_base)
public class BaseFragmentActivity extends FragmentActivity {
    @InjectView(R.id.rl_top)
    public RelativeLayout rl_top;
    @InjectView(R.id.ib_left)
    public ImageButton ib_left;
    @InjectView(R.id.ib_right)
    public ImageButton ib_right;
    @InjectView(R.id.tv_title)
    public TextView tv_title;
    @InjectView(R.id.tv_right)
    public TextView tv_right;
    @InjectView(R.id.fl_content)
    private FrameLayout fl_content;
    @InjectView(R.id.ll_bottom)
    public LinearLayout ll_bottom;
    /**
     * Never reassigned in this class, so request always checks connectivity through the
     * application context.
     */
    private Context mContext = App.getInstance();
    public ProDialoging progressDialog;
    private ToastDialog toastDialog;
    /**
     * Request codes that route onRequestPermissionsResult back to the matching hook: 100 for the
     * phone permission, 200 for coarse location.
     */
    private static final int REQUEST_PHONE = 100;
    private static final int REQUEST_CODE_LOCATION = 200;
    private Subscription subscription;

    @InjectInit
    public void init() {
        // The null checks keep dialogs created earlier, for example by showProgressDialog, from
        // being replaced.
        if (progressDialog ==null)
            progressDialog = new ProDialoging(this);
        if (toastDialog ==null)
            toastDialog = new ToastDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String thisActivity = getClass().getName();
        // Matching is on the runtime class's full name, so a subclass of either activity, or a
        // moved one, falls into the colour branch.
        if (!TextUtils.equals("com.bm.usecar.activity.MainActivity",thisActivity)) {
            if (TextUtils.equals("com.bm.usecar.activity.functionModule.LaunchActivity", thisActivity)) {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_title));
            }
        }
        // Runs for every activity, including MainActivity, which otherwise keeps its status bar
        // untouched.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the status_bar_height field of the internal dimen class by reflection to get a
        // resource id, then converts it to pixels; any failure is printed and 0 is returned.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen"); // 利用反射获取状态栏高度
            Object dimenInstance = c.newInstance();
            int resourceId = Integer.parseInt(c.getField("status_bar_height").get(dimenInstance).toString());
            result = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks the dimension up by name in the android package; unlike getStatusBarHeight there
        // is no catch, so if getIdentifier returns 0 the pixel lookup throws
        // Resources.NotFoundException.
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    /**
     * 点击事件的处理
     *
     * @param v
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    public void hideTop() {
        rl_top.setVisibility(View.GONE);
    }

    public void hideBottom() {
        ll_bottom.setVisibility(View.GONE);
    }

    public void showBottom() {
        ll_bottom.setVisibility(View.VISIBLE);
    }

    public void setTitleName(String name) {
        tv_title.setText(name);
    }

    public void hideLeft() {
        ib_left.setVisibility(View.GONE);
    }

    public void setIbRightImg(int src) {
        ib_right.setImageResource(src);
        ib_right.setVisibility(View.VISIBLE);
    }

    public void setLeftImg(int src) {
        ib_left.setImageResource(src);
    }

    public void setRightImg(int src) {
        tv_right.setBackgroundResource(src);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void setRightName(String name) {
        tv_right.setText(name);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void hideRight() {
        tv_right.setVisibility(View.GONE);
    }

    public void openActivity(Class<? extends Activity> ActivityClass) {
        startActivity(new Intent(this, ActivityClass));
    }

    public void openActivity(Class<? extends Activity> ActivityClass, Bundle b) {
        Intent intent = new Intent(this, ActivityClass);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void showProgressDialog() {
        System.out.println(">>>>>>>>>>>>>>>progressDialog" + progressDialog);
        if (progressDialog != null)
            progressDialog.show();
        else {
            // Creates the dialog on demand when init has not run or onDestroy has cleared it.
            progressDialog = new ProDialoging(this);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    public void logUtil(String name, String content) {
        // Logs at error level under a fixed tag, formatted as name-->content.
        Log.e("xujm", name + "-->" + content);
    }


    public void showToast(String msg) {
        // Silently drops the message while toastDialog is null, that is, before init or after
        // onDestroy.
        if (toastDialog != null)
            toastDialog.show(msg, 2000);
    }

    public void showToast(String msg, int time) {
        if (toastDialog != null)
            toastDialog.show(msg, time);
    }

    public void showToastHandler(String msg, int time, Activity ac) {
        if (toastDialog != null)
            toastDialog.showHandler(msg, time, ac);
    }

    public void request() {
        if (NetworkUtil.CheckConnection(mContext)) {
            showProgressDialog();
        } else {
            showToast("网络连接不可用");
        }
    }

    public void bingRxBus(Action1<Object> onNext) {
        if (onNext != null) {
            // Subscribes on the io scheduler and delivers on the main thread; each call replaces
            // the stored subscription, so an earlier one can no longer be cancelled by
            // unBingRxBus. A null onNext leaves any existing subscription in place.
            subscription = RxBus.toObserverable().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
        }
    }

    public Action1<Object> setOnNext() {
        // Returns a callback that forwards every bus event to receiveMessage, so
        // bingRxBus(setOnNext()) routes events to an overridden receiveMessage.
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                receiveMessage(o);
            }
        };
    }

    /**
     * 接收RxBus消息, 子类重写
     *
     * @param o
     */
    public void receiveMessage(Object o) {
    }

    public void unBingRxBus() {
        // onDestroy does not call this, so a subclass that binds must unbind itself; the field is
        // not cleared, so a repeat call unsubscribes the same subscription again.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    //权限处理
    public void requestPermissions(String permission) {
        // Only CALL_PHONE and ACCESS_COARSE_LOCATION are handled; any other permission string
        // falls through and nothing happens.
        switch (permission) {
            case Manifest.permission.CALL_PHONE:
                // Below API 23 permissions are granted at install time, so callPass runs directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE);
                    } else {
                        //如果已经允许就拨打电话
                        callPass();
                    }
                } else {
                    callPass();
                }
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
                    } else {
                        //如果已经允许就打开定位
                        startLocation();
                    }
                } else {
                    //6.0以下无需动态申请权限
                    startLocation();
                }
                break;
        }
    }

    /**
     * Empty hooks for subclasses; they run when requestPermissions finds the permission available,
     * or after the user grants it.
     */
    protected void callPass() {
    }

    protected void startLocation() {
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //请求被取消时grantResults为空
        if (requestCode == REQUEST_PHONE) {
            // Only the first result is checked because each request asks for a single permission;
            // a denial, or the empty array of a cancelled request, triggers nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPass();
            }
        }
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权后打开定位
                startLocation();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the fields makes later toast and hide calls no-ops, while showProgressDialog
        // would build a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (toastDialog != null) {
            if (toastDialog.isShowing()) {
                toastDialog.dismiss();
             }
            toastDialog = null;
        }
    }
}

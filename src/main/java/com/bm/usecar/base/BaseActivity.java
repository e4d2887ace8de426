/*
 * Base Activity that inflates the shared ac_base layout, with a title bar, content frame and
 * bottom bar, and gives subclasses helpers to show or hide these bars, open other activities, show
 * progress and toast dialogs, and check connectivity before a request. The dialogs are created in
 * the @InjectInit method init, so the dialog helpers need it to have run, and onDestroy dismisses
 * what is still open. Clicking a view routed to onBtnClick closes the activity.
 */
package com.bm.usecar.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.NetworkUtil;
import com.bm.usecar.widget.dialog.ProDialoging;
import com.bm.usecar.widget.dialog.ToastDialog;

import java.io.File;
import java.util.Map;

@InjectPLayer(value = R.layout.ac_base, isTitle = false, isFull = false)
public class BaseActivity extends Activity {
    @InjectView(R.id.rl_top)
    private RelativeLayout rl_top;
    @InjectView
    public ImageButton ib_left,ib_right;
    @InjectView
    public TextView tv_title,tv_right;
    @InjectView
    private FrameLayout fl_content;
    @InjectView
    public LinearLayout ll_bottom;
    /**
     * Starts as the application context and is switched to this activity in init; the connectivity
     * checks in the request methods use whichever is current.
     */
    private Context mContext=App.getInstance();
    private ProDialoging progressDialog;
    private ToastDialog toastDialog;

    @InjectInit
    public void init() {
        mContext=this;
        progressDialog=new ProDialoging(this);
        toastDialog=new ToastDialog(this);
    }

    /**
     * 点击事件的处理
     *
     * @param v
     */
    public void onBtnClick(View v) {
        // Both branches finish, so any view passed here closes the activity, not only the left
        // button.
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            default:
                finish();
                break;
        }
    }
    public void hideTop()
    {
        rl_top.setVisibility(View.GONE);
    }
    public void hideBottom()
    {
        ll_bottom.setVisibility(View.GONE);
    }

    public void showBottom()
    {
        ll_bottom.setVisibility(View.VISIBLE);
    }

    public void setTitleName(String name)
    {
        tv_title.setText(name);
    }
    public void hideLeft()
    {
        ib_left.setVisibility(View.GONE);
    }

    public void setIbRightImg(int src)
    {
        ib_right.setImageResource(src);
        ib_right.setVisibility(View.VISIBLE);
    }

    public void setRightImg(int src)
    {
        // Sets the drawable as the TextView's background, unlike setIbRightImg, which sets the
        // ImageButton's image.
        tv_right.setBackgroundResource(src);
        tv_right.setVisibility(View.VISIBLE);
    }
    public void setRightName(String name)
    {
        tv_right.setText(name);
        tv_right.setVisibility(View.VISIBLE);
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
       // Throws NullPointerException if init has not run yet, since the dialog is only created
       // there.
       progressDialog.show();
    }

    public void hideProgressDialog() {
         progressDialog.hide();
    }

    public void showToast(String msg) {
        // Uses 2000 as the default duration passed to ToastDialog.
        toastDialog.show(msg,2000);
    }

    public void showToast(String msg,int time) {
        toastDialog.show(msg,time);
    }

    public void showToastHandler(String msg,int time, Activity ac) {
        toastDialog.showHandler(msg,time,ac);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null)
        { progressDialog.dismiss();}
        // The toast is dismissed only while showing; the progress dialog is dismissed
        // unconditionally.
        if(toastDialog!=null&&toastDialog.isShowing())
        {toastDialog.dismiss();}

    }
    public void request(Map<String,String> params, int requestCode)
    {
        // When connected, the progress dialog is shown and the parameters are logged, and
        // params.toString() throws on a null map; when offline, only a toast is shown.
        if (NetworkUtil.CheckConnection(mContext)) {
            showProgressDialog();

            LogUtil.showLog("Params：" + params.toString());
        } else {
            showToast("网络连接不可用");
        }
    }

    public void requestNoProgress(Map<String,String> params, int requestCode)
    {
        if (NetworkUtil.CheckConnection(mContext)) {
            LogUtil.showLog("Params：" + params.toString());
        } else {
            showToast("网络连接不可用");
        }
    }
    public void requestFile(String key, File file, Map<String,Object> params, int requestCode)
    {
        if (NetworkUtil.CheckConnection(mContext)) {
            showProgressDialog();
            LogUtil.showLog("Params：" + params.toString());
        } else {
            showToast("网络连接不可用");
        }
    }
}

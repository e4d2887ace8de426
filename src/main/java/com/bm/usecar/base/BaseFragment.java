/*
 * Base Fragment from the support library that, once attached, keeps the host Activity as its
 * context and builds progress and toast dialogs on it. It then offers helpers to open activities,
 * show those dialogs and check connectivity before a request, and onDestroy dismisses the dialogs
 * before the superclass runs.
 */
package com.bm.usecar.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.NetworkUtil;
import com.bm.usecar.widget.dialog.ProDialoging;
import com.bm.usecar.widget.dialog.ToastDialog;

import java.util.Map;

public class BaseFragment extends Fragment{
	private Context mContext;
	public ProDialoging progressDialog;
	private ToastDialog toastDialog;

	@Override
	public void onAttach(Activity activity) { // 该方法在Fragment创建之后只执行一次，可以用来进行数据的初始化
		super.onAttach(activity);
		// Every helper here uses mContext or the dialogs, so none may be called before onAttach;
		// until then these fields are null.
		mContext = activity;
		progressDialog=new ProDialoging(mContext);
		toastDialog=new ToastDialog(mContext);
	}

	public void openActivity(Class<? extends Activity> ActivityClass) {
		startActivity(new Intent(mContext, ActivityClass));
	}

	public void openActivity(Class<? extends Activity> ActivityClass, Bundle b) {
		Intent intent = new Intent(mContext, ActivityClass);
		intent.putExtras(b);
		startActivity(intent);
	}
	public void showProgressDialog() {
		progressDialog.show();
	}
	public void hideProgressDialog() {
		progressDialog.hide();
	}
	public void showToast(String msg) {
		toastDialog.show(msg,2000);
	}

	public void showToast(String msg,int time) {
		toastDialog.show(msg,time);
	}

	public void showToastHandler(String msg,int time, Activity ac) {
		toastDialog.showHandler(msg,time,ac);
	}

	@Override
	public void onDestroy() {
		if(progressDialog!=null)
		{progressDialog.dismiss();}
		// The toast is dismissed only while showing, while the progress dialog is dismissed
		// whenever it exists.
		if(toastDialog!=null&&toastDialog.isShowing())
		{toastDialog.dismiss();}
		super.onDestroy();
	}
	public void request(Map<String,String> params, int requestCode)
	{
		if (NetworkUtil.CheckConnection(mContext)) {
			showProgressDialog();
			LogUtil.showLog("Params：" + params.toString());
		} else {
			// Offline, only the toast is shown and the progress dialog stays hidden.
			showToast("网络连接不可用");
		}
	}

}

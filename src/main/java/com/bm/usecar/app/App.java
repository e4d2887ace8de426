/*
 * Application subclass that keeps a static reference to itself and, in onCreate, starts the
 * injection framework, then JPush (with data collection turned off until the stored "first" flag
 * is true), Fresco and Bugly crash reporting. It installs ExceptionHandler as the default
 * uncaught-exception handler only in debuggable builds, and it holds a static device token with a
 * getter and setter.
 */
package com.bm.usecar.app;

import android.app.Application;
import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.app.Ioc;
import com.garteno.exception.ExceptionHandler;
import com.bm.usecar.util.AppUtils;
import com.bm.usecar.util.SharePreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
	private static App app;
	private static final String TAG = "App";

	public App() {
		// The platform constructs the Application, so this assignment is what getInstance normally
		// returns.
		app = this;
	}

	public static String AppFilePath = "app";

	public synchronized static App getInstance() {
		if (null == app) {
			app = new App();
		}
		return app;
	}

	public void onCreate() {
		Ioc.getIoc().init(this);
		super.onCreate();
		//推送
		JPushInterface.setDebugMode(true);
		//选择上传信息
		if (!SharePreferencesUtils.getBoolean("first", false)) {
			// setAuth runs before JPushInterface.init so that collection is already off when the
			// SDK starts.
			JCollectionAuth.setAuth(this, false);
		}
		JPushInterface.init(this);

		Fresco.initialize(this);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		if(AppUtils.isDebuggable(this)){
				Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance(this));
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	//设备ID
	private static String mDeviceToken = "";
	private static final int DEVICE_TYPE = 1;

	public static String getmDeviceToken() {
		return mDeviceToken;
	}

	public static void setmDeviceToken(String mDeviceToken) {
		App.mDeviceToken = mDeviceToken;
	}
}

/*
 * A lazily created singleton: getInstance stores the application context, which uncaughtException
 * needs for the package info, the private log file and starting ExceptionActivity. Version details
 * stay empty strings when they cannot be read, and a failed file write is ignored, so the report
 * activity still starts and the process still ends.
 */
package com.garteno.exception;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: writes the stack trace to a log file in the app's files directory,
 * opens ExceptionActivity (which sends the report) and ends the crashed process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static ExceptionHandler instance;
	private Context context;

	public static synchronized ExceptionHandler getInstance(Context context) {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		// Replaced on each call; the application context keeps the singleton from holding on to an
		// Activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String devInfo = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + ")";
		String versionName = "", versionCode = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = String.valueOf(info.versionCode);
		} catch (Exception ignored) {
		}
		String fileName = "crash-" + System.currentTimeMillis() + ".log";
		// The timestamped name gives each crash its own file in the app's private files directory;
		// the same name is passed to ExceptionActivity as "name".
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write((TimeHandler.now() + "\n" + devInfo + "\n" + thread.getName() + "\n" + trace).getBytes("UTF-8"));
		} catch (Exception ignored) {
		}
		// NEW_TASK with CLEAR_TASK starts ExceptionActivity in a fresh task with the app's earlier
		// activities cleared.
		Intent intent = new Intent(context, ExceptionActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra("projectName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())))
				.putExtra("exceptionMsg", trace.toString())
				.putExtra("name", fileName)
				.putExtra("versionName", versionName)
				.putExtra("versionCode", versionCode)
				.putExtra("devInfo", devInfo);
		context.startActivity(intent);
		// Comes last, so the log is written and the activity requested before the process ends.
		Process.killProcess(Process.myPid());
	}
}

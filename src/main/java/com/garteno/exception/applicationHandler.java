/*
 * Makes ExceptionHandler the default handler for uncaught exceptions when the application starts.
 */
package com.garteno.exception;

import android.app.Application;

public class applicationHandler extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance(this));
	}
}

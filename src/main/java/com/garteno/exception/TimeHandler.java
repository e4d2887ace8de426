package com.garteno.exception;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time of the crash report: now() is the device's current time as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeHandler {
	private static TimeHandler instance;

	public static synchronized TimeHandler getInstance() {
		if (instance == null) {
			instance = new TimeHandler();
		}
		return instance;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}

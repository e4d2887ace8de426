package com.bm.usecar.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity的管理类, 用于Activity的添加, 关闭所有Activity
 *
 */
public class PECCApp {

	/**
	 * Activities in the order addActivity was called.
	 */
	private Stack<Activity> stack = new Stack<Activity>();

	public static PECCApp instance;
	
	public PECCApp() {
	}

	// 单例模式
	public static PECCApp getInstance() {
		if (instance == null)
			instance = new PECCApp();
		return instance;
	}

	/**
	 * 添加Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		stack.add(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void removeActivity() {
		// Finishes every tracked Activity in insertion order, then empties the stack.
		for (int i=0;i<stack.size();i++) {
			Activity ac = stack.get(i);
			ac.finish();
		}
		stack.clear();
	}
}

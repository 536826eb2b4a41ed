/*
 * A process-wide list of live activities, oldest first, so the last element is the top and exitApp
 * can finish them all.
 */
package com.obdaza.android.mvc.core;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 应用中运行的Activity栈
 */
public enum ActivityStack {
	INSTANCE;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * 入栈
	 */
	public void push(Activity activity) {
		// Removing first keeps one entry per activity, so a repeated push moves that activity to
		// the top.
		activities.remove(activity);
		activities.add(activity);
	}

	/**
	 * 出栈
	 */
	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 获取栈顶Activity
	 */
	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * 关闭所有Activity，退出应用
	 */
	public void exitApp() {
		// Iterates over a copy, so removes made during finishing cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}

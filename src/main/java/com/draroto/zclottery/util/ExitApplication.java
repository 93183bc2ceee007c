/*
 * Keeps one process-wide list of activities so they can all be finished together. Activities
 * register through addActivity on the lazily created singleton. exit finishes them in the order
 * they were added and then empties the list, so a second exit finishes nothing. Every method is
 * synchronized, so an add from another thread cannot interleave with exit.
 */
package com.draroto.zclottery.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>Description: (记录打开的界面, 退出时全部关闭) </p>
 *
 */
public class ExitApplication {

	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/**
	 *
	 * 描述: (添加界面)
	 *
	 * @param activity
	 */
	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 *
	 * 描述: (关闭所有添加过的界面)
	 *
	 */
	public synchronized void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}

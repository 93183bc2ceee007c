/*
 * Stores two boolean flags in the private "lottery_state" preferences file. Both read true until
 * something writes them, so a fresh install sees a first run with the novice guide shown. Writes
 * use commit, which saves synchronously before returning.
 */
package com.draroto.zclottery.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Description: (首次启动与新手指导标记) </p>
 *
 */
public class PreferenceManager {

	private static final String PREFS_NAME = "lottery_state";
	private static final String FRIST_RUN_KEY = "frist_run";
	private static final String NOVICE_NAVIGATION_KEY = "novice_navigation";

	/**
	 * Each call looks the file up again; Android returns the same cached SharedPreferences
	 * instance for a given name.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 *
	 * 描述: (是否首次启动)
	 *
	 * @param context
	 * @return
	 */
	public static boolean fristRun(Context context) {
		return getPrefs(context).getBoolean(FRIST_RUN_KEY, true);
	}

	public static void changeFristRunState(Context context, boolean state) {
		getPrefs(context).edit().putBoolean(FRIST_RUN_KEY, state).commit();
	}

	/**
	 *
	 * 描述: (是否显示新手指导, 首次启动时显示)
	 *
	 * @param context
	 * @return
	 */
	public static boolean getNoviceNavigationState(Context context) {
		return getPrefs(context).getBoolean(NOVICE_NAVIGATION_KEY, true);
	}

	public static void changeNoviceNavigationState(Context context, boolean state) {
		getPrefs(context).edit().putBoolean(NOVICE_NAVIGATION_KEY, state).commit();
	}
}

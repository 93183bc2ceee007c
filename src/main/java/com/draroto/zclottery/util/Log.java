/*
 * Thin wrapper over Android logging: info uses either the fixed tag or the caller's simple class
 * name, and String.valueOf logs a null message as "null". getTrace returns a throwable's full
 * printed stack trace, causes included, as a string.
 */
package com.draroto.zclottery.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p>Description: (应用日志) </p>
 *
 */
public class Log {

	private static final String TAG = "ZCLottery";

	/**
	 *
	 * 描述: (记录日志信息)
	 *
	 * @param info
	 */
	public static void info(String info) {
		android.util.Log.i(TAG, String.valueOf(info));
	}

	/**
	 *
	 * 描述: (记录日志信息, 以类名为标记)
	 *
	 * @param clazz
	 * @param info
	 */
	public static void info(Class<?> clazz, String info) {
		android.util.Log.i(clazz.getSimpleName(), String.valueOf(info));
	}

	/**
	 *
	 * 描述: (取得异常的堆栈信息)
	 *
	 * @param t
	 * @return
	 */
	public static String getTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}

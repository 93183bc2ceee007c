/*
 * Passes a Handler between pieces of code on the same thread. Each thread sees only the value it
 * set itself, and getHandler returns null on a thread that never set one.
 */
package com.draroto.zclottery.util;

import android.os.Handler;

/**
 * <p>Description: (在同一线程内传递界面的 Handler, 如界面交给其启动的服务) </p>
 *
 */
public class HandlerThreadlocal {

	private static final ThreadLocal<Handler> handlers = new ThreadLocal<Handler>();

	public static Handler getHandler() {
		return handlers.get();
	}

	public static void setHandler(Handler handler) {
		handlers.set(handler);
	}
}

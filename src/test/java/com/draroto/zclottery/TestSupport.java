/*
 * Shared setup and polling helpers for the Robolectric tests. Each test's @Before calls setUp,
 * which starts one server process per JVM under a lock and publishes its ports through system
 * properties. It then copies those ports into ConfigParams, fakes an active Wi-Fi network and
 * clears the app's static caches and queues, so every test begins from the same state. offline
 * changes only the HTTP port, to a closed one, until the next setUp restores it from
 * zclottery.standin.port. The wait helpers idle the main looper over and over while background
 * threads finish, and fail the test after a time limit.
 */
package com.draroto.zclottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draroto.zclottery.bean.VO.ZCLotteryDetails;
import com.draroto.zclottery.bean.VO.ZCVideo;
import com.draroto.zclottery.dao.base.DaoSupport;
import com.draroto.zclottery.service.NoticeService1;
import com.draroto.zclottery.util.ConfigParams;
import com.draroto.zclottery.util.MessageQueueManager;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts the stand-in server of stubs/server once per JVM and points the app at it,
 * puts the device on Wi-Fi, resets the app's static state and runs the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the stand-in server once per JVM (none when zclottery.notice.port is given: then
	 * http.proxyHost/http.proxyPort and zclottery.notice.host name a running one), remembers its
	 * HTTP port in zclottery.standin.port, points the app at it again (undoing {@link #offline()})
	 * and resets static state.
	 */
	public static void setUp() throws Exception {
		// Locking on System.class makes the check and the start one atomic step for all threads of
		// the JVM, so at most one process is started.
		synchronized (System.class) {
			if (System.getProperty("zclottery.notice.port") == null) {
				String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
				Process server = new ProcessBuilder(java, "stubs/server/LotteryServer.java", "0", "0")
						.redirectErrorStream(true).start();
				Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
				// The child's output, with its errors merged in, is read here, and its first line
				// has to carry both ports.
				BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
				// Splitting on spaces and equals signs makes tokens 2 and 4 the HTTP port and the
				// notice port; a line shaped "a b=5000 c=6000" splits into a, b, 5000, c, 6000.
				String[] first = out.readLine().split("[ =]");
				// Draining the rest of the output on its own thread keeps the child from blocking
				// on a full pipe.
				new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } }).start();
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", first[2]);
				System.setProperty("zclottery.notice.host", "127.0.0.1");
				System.setProperty("zclottery.notice.port", first[4]);
			}
			// This is set only once, so it keeps the first HTTP port; later setUp calls restore
			// http.proxyPort from it after offline has changed it.
			if (System.getProperty("zclottery.standin.port") == null) {
				System.setProperty("zclottery.standin.port", System.getProperty("http.proxyPort"));
			}
		}
		System.setProperty("http.proxyPort", System.getProperty("zclottery.standin.port"));
		ConfigParams.PROXY = System.getProperty("http.proxyHost");
		ConfigParams.PORT = Integer.getInteger("http.proxyPort");
		ConfigParams.NOTICE_IP = System.getProperty("zclottery.notice.host");
		ConfigParams.NOTICE_PORT = Integer.getInteger("zclottery.notice.port");
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection so that the active network's getTypeName returns
		// WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// These static fields outlive a single test within the JVM, so clearing them stops one
		// test's cached rows, videos, queue or open flag from leaking into the next.
		DaoSupport.dbPool.clear();
		ZCVideo.videos.clear();
		ZCLotteryDetails.lotteryDetails.clear();
		NoticeService1.isOpen = false;
		MessageQueueManager.SEND_QUEUE.clear();
		MessageQueueManager.initCountPool();
	}

	/** Points the app's HTTP requests at a closed port so they fail. */
	public static void offline() throws Exception {
		int port;
		// Binding port 0 gets a free port, and the socket is closed at once, so connections to
		// that port are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
		ConfigParams.PORT = port;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** GET of a path of the stand-in server itself (/publish, /messages). */
	public static String server(String path) throws Exception {
		URL url = new URL("http://127.0.0.1:" + System.getProperty("zclottery.standin.port") + path);
		// NO_PROXY skips the proxy properties, which offline points at a closed port, so server()
		// still reaches the server after offline.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Clicks a button of the dialog and runs the main looper. */
	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawable resource the view's background was made from. */
	public static int resId(View view) {
		// Works only for a background the shadow recorded as created from a resource id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The view itself or its first descendant (depth first) of the given type, or null. */
	public static <T extends View> T first(View view, Class<T> type) {
		// The search is depth first in child index order, so a match inside child 0's subtree wins
		// over child 1 itself.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The condition is checked before the deadline, so a condition already true returns after
		// one idle and no sleep, and one that turns true at the deadline still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				Assert.fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Runs the main looper until AsyncTask's serial executor, which runs the app's tasks one after
	 * another, has no task left and the results of all of them, and of the tasks these start, are
	 * handled.
	 */
	public static void waitForTasks() {
		BooleanSupplier done = () -> {
			// mActive holds the task currently handed on by the serial executor, and null means
			// none is running or queued. The lock is the executor itself because its methods
			// synchronize on it.
			synchronized (AsyncTask.SERIAL_EXECUTOR) {
				return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null;
			}
		};
		// The loop repeats because idling after the executor empties can run result handlers that
		// queue more tasks; it ends only when an idle leaves the executor empty.
		do {
			waitFor("the app's tasks", done);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean());
	}

	/** The next activity the app started, checked to be of the given class, created and resumed. */
	public static <T extends Activity> T next(Class<T> type) {
		// Each call takes the intent off the application's queue, so successive calls return the
		// started activities in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Assert.assertNotNull("no activity started", intent);
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

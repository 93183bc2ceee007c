/*
 * Starts NoticeService1 with Robolectric against a socket server whose received lines, logged
 * requests and behaviour are read and set through TestSupport.server paths. Lines starting with
 * '>' are acknowledgements and every other line counts as a heartbeat; only lines after seen, the
 * count taken in setUp, belong to the current test. Service threads are found by scanning every
 * thread's stack: wake interrupts the sleeps, nextPeriod waits until one was interrupted, and
 * stopAll closes the live SocketAdapter and waits until no thread runs service code. As a result,
 * each test starts and ends without the previous test's loops. tearDown also turns heartbeat
 * answers back on at the server.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.draroto.zclottery.activity.LotterySplash;
import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.receiver.ConnectivityReceiver;
import com.draroto.zclottery.service.NoticeService1;
import com.draroto.zclottery.util.ConfigParams;
import com.draroto.zclottery.util.MException;
import com.draroto.zclottery.util.platform.SocketAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * NoticeService1 against the stand-in's notice socket (ConfigParams.NOTICE_IP/PORT), and
 * ConnectivityReceiver. The service's 30 s heartbeat period and 10 s reconnect pause are cut
 * short by interrupting its sleeps, which it catches and goes on from as if the time had passed.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {

	/**
	 * Every controller started here is destroyed in tearDown; tests that destroy a service
	 * themselves remove it, so it is not destroyed twice.
	 */
	private final List<ServiceController<NoticeService1>> services = new ArrayList<ServiceController<NoticeService1>>();
	/**
	 * The server's log spans tests, so sent() drops this many leading lines.
	 */
	private int seen;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// stopAll runs before seen is taken, so lines from a previous test's closing connection
		// fall inside the baseline.
		stopAll();
		seen = received().size();
	}

	@After
	public void tearDown() throws Exception {
		for (ServiceController<NoticeService1> service : services) {
			service.destroy();
		}
		// After the heartbeat test's answer=false, the next test's heartbeats would otherwise go
		// unanswered.
		TestSupport.server("/notice?answer=true");
		stopAll();
	}

	/**
	 * Closes a connection a service left open and lets the service's threads end: the heartbeat
	 * loop runs on one shared thread, so a loop still asleep would hold back the next test's; the
	 * sending and receiving threads, a reconnect and a command still handled end with the test too.
	 */
	private static void stopAll() {
		TestSupport.waitFor("the service's loops to end", () -> {
			SocketAdapter adapter = SocketAdapter.getSocketAdapterInstance();
			// An open adapter is switched off and closed, and false is returned, so the threads
			// are checked again on a later poll, after the close.
			if (adapter != null && adapter.isSendSwitch()) {
				adapter.setSendSwitch(false);
				adapter.close();
				return false;
			}
			// Every poll calls wake() to cut short any sleeping loop; the wait ends only when
			// nothing was woken and no thread has a NoticeService1 frame.
			return wake() == 0 && !running();
		});
	}

	@Test
	public void serviceStartedBySplashNotifiesAPublishedDraw() throws Exception {
		Robolectric.buildActivity(LotterySplash.class).setup();
		// The splash starts the service only after a delay, so 300 ms of main-looper time pass
		// before the test polls for the recorded start.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		TestSupport.waitFor("the splash to start the service", () -> app.peekNextStartedService() != null);
		start(app.getNextStartedService());
		TestSupport.waitFor("a heartbeat", () -> sent().contains("<1000"));

		// the stand-in's latest 双色球 draw, announced again as it stands so other tests see the same data
		String draw = Files.readAllLines(Paths.get("stubs/server/data/draws.txt"), StandardCharsets.UTF_8).stream()
				.filter(l -> l.startsWith("lotteryid=1\tissue=2025073\t")).findFirst().get();
		TestSupport.server("/publish?" + draw.replace(' ', '+').replace('\t', '&'));
		// '>0' is the service's acknowledgement of the push; the notification is checked only
		// after it.
		TestSupport.waitFor("the acknowledgement", () -> sent().contains(">0"));

		Notification notice = notification();
		assertEquals("双色球第2025073期开奖号码", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("01 07 12 19 26 32 03", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Both sound and vibration are on by default; the next test turns vibration off in
		// settings and gets sound alone.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notice.defaults);
		assertEquals(MainActivity1.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void otherCommandsAreHandledAndAcknowledged() throws Exception {
		// commit writes at once, so the service already sees vibration off when it starts.
		TestSupport.context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("lottery_vibration", false).commit();
		start(new Intent(TestSupport.context(), NoticeService1.class));
		TestSupport.waitFor("a heartbeat", () -> heartbeats() == 1);
		// Requests the service made before the push are skipped, leaving only those the push
		// caused.
		int before = requests().size();

		// %5E is the URL encoding of '^'.
		TestSupport.server("/notice?push=2%5E116");
		TestSupport.waitFor("the acknowledgement", () -> sent().contains(">0"));
		List<String> requests = requests();
		// The push makes exactly these two requests in this order, the first with an empty
		// argument after the code.
		assertEquals(Arrays.asList("14006 ", "11010 13300000000"), requests.subList(before, requests.size()));
		Notification notice = notification();
		assertEquals("3D第2025168期开奖号码", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.DEFAULT_SOUND, notice.defaults);

		// Pushes 3 and 4 are only checked for their acknowledgements, which gives three '>0' in
		// all together with the first push's.
		TestSupport.server("/notice?push=3");
		TestSupport.server("/notice?push=4");
		TestSupport.waitFor("two more acknowledgements", () -> acks().equals(Arrays.asList(">0", ">0", ">0")));
	}

	@Test
	public void aFailedFetchIsAcknowledgedWithTwo() throws Exception {
		start(new Intent(TestSupport.context(), NoticeService1.class));
		TestSupport.waitFor("a heartbeat", () -> heartbeats() == 1);
		// The network goes off after the first heartbeat, so the socket stays up but the fetch the
		// push starts fails.
		TestSupport.offline();

		TestSupport.server("/notice?push=1%5E117");
		TestSupport.waitFor("the acknowledgement", () -> !acks().isEmpty());
		// A push whose fetch failed is acknowledged with '>2' instead of '>0', and no notification
		// is posted.
		assertEquals(Arrays.asList(">2"), acks());
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
	}

	@Test
	public void answeredHeartbeatsKeepTheConnectionThreeUnansweredRenewIt() throws Exception {
		start(new Intent(TestSupport.context(), NoticeService1.class));
		// Kept to compare by identity later, which tells a kept connection from a new one.
		SocketAdapter first = SocketAdapter.getSocketAdapterInstance();
		// Four answered heartbeats, with the period cut short between them, leave the first
		// connection in place.
		for (int i = 1; i <= 4; i++) {
			int count = i;
			TestSupport.waitFor("heartbeat " + i, () -> heartbeats() == count);
			if (i < 4) {
				nextPeriod();
			}
		}
		assertSame(first, SocketAdapter.getSocketAdapterInstance());
		assertTrue(first.isSendSwitch());

		TestSupport.server("/notice?answer=false");
		// Heartbeats 5, 6 and 7 go unanswered; at the next period the service closes the
		// connection instead of sending an eighth, so the count stays at 7.
		for (int i = 5; i <= 7; i++) {
			nextPeriod();
			int count = i;
			TestSupport.waitFor("heartbeat " + i, () -> heartbeats() == count);
		}
		nextPeriod();
		TestSupport.waitFor("the connection to close", () -> !first.isSendSwitch());
		assertEquals(7, heartbeats());
		// With answers back on, the next period reconnects and sends heartbeat 8 over a new
		// adapter.
		TestSupport.server("/notice?answer=true");
		nextPeriod();
		TestSupport.waitFor("a heartbeat on a new connection", () -> heartbeats() == 8);
		assertNotSame(first, SocketAdapter.getSocketAdapterInstance());
		assertTrue(SocketAdapter.getSocketAdapterInstance().isSendSwitch());
	}

	@Test
	public void aBrokenConnectionIsRenewed() throws Exception {
		start(new Intent(TestSupport.context(), NoticeService1.class));
		SocketAdapter first = SocketAdapter.getSocketAdapterInstance();
		TestSupport.waitFor("a heartbeat", () -> heartbeats() == 1);

		// After the server's drop request, the adapter's send switch goes off.
		TestSupport.server("/notice?drop=1");
		TestSupport.waitFor("the connection to close", () -> !first.isSendSwitch());
		// Waking the reconnect pause brings the new connection without waiting for the full pause.
		nextPeriod();
		TestSupport.waitFor("a heartbeat on a new connection", () -> heartbeats() == 2);
		assertNotSame(first, SocketAdapter.getSocketAdapterInstance());
		assertTrue(SocketAdapter.getSocketAdapterInstance().isSendSwitch());
	}

	@Test
	public void switchOffClosesTheSocketSwitchOnOpensItDestroyClosesIt() throws Exception {
		ServiceController<NoticeService1> service = start(new Intent(TestSupport.context(), NoticeService1.class));
		SocketAdapter first = SocketAdapter.getSocketAdapterInstance();
		Intent flag2 = new Intent(TestSupport.context(), NoticeService1.class).putExtra("flag", 2);

		// With notices off in settings, a flag 2 command closes the current adapter without
		// replacing it, and opening its input stream then throws MException.
		settings(false);
		service.withIntent(flag2).startCommand(0, 2);
		assertSame(first, SocketAdapter.getSocketAdapterInstance());
		assertFalse(first.isSendSwitch());
		assertThrows(MException.class, first::openInputStream);

		// With notices back on, a second flag 2 command creates a new adapter that is open.
		settings(true);
		service.withIntent(flag2).startCommand(0, 3);
		SocketAdapter second = SocketAdapter.getSocketAdapterInstance();
		assertNotSame(first, second);
		assertTrue(second.isSendSwitch());

		service.destroy();
		// Removed so tearDown does not destroy it a second time.
		services.remove(service);
		// isOpen is a static field, so it can be read on the class after the instance is
		// destroyed.
		assertFalse(NoticeService1.isOpen);
		assertThrows(MException.class, second::openInputStream);
	}

	@Test
	public void connectivityChangeRestartsTheServiceWhichReconnects() throws Exception {
		ServiceController<NoticeService1> service = start(new Intent(TestSupport.context(), NoticeService1.class));
		SocketAdapter first = SocketAdapter.getSocketAdapterInstance();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Earlier starts are cleared, so the next started service is the one the receiver
		// triggers.
		app.clearStartedServices();
		// The receiver must be registered for CONNECTIVITY_ACTION for the broadcast below to reach
		// it.
		assertTrue(app.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
				.anyMatch(r -> r instanceof ConnectivityReceiver));

		TestSupport.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast; the receiver stops the service and starts it again with
		// flag 1.
		ShadowLooper.idleMainLooper();
		assertEquals(NoticeService1.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// Robolectric records the stop without running onDestroy, so destroy is called here to
		// close the first connection.
		service.destroy();
		services.remove(service);
		assertFalse(first.isSendSwitch());

		Intent restart = app.getNextStartedService();
		assertEquals(1, restart.getIntExtra("flag", 0));
		start(restart);
		assertTrue(NoticeService1.isOpen);
		assertNotSame(first, SocketAdapter.getSocketAdapterInstance());
		assertTrue(SocketAdapter.getSocketAdapterInstance().isSendSwitch());
		// No further stop follows the restart.
		assertNull(app.getNextStoppedService());
	}

	@Test
	public void aRestartWithoutAnIntentConnects() {
		ServiceController<NoticeService1> service = Robolectric.buildService(NoticeService1.class).create();
		services.add(service);
		// A null intent, as after a sticky restart, still connects and sends a heartbeat.
		assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
		TestSupport.waitFor("a heartbeat", () -> heartbeats() == 1);
	}

	@Test
	public void aNetworkChangeWhileTheServerIsDownRetriesWithoutHoldingTheCommand() throws Exception {
		ServiceController<NoticeService1> service = start(new Intent(TestSupport.context(), NoticeService1.class));
		SocketAdapter first = SocketAdapter.getSocketAdapterInstance();
		TestSupport.waitFor("a heartbeat", () -> heartbeats() == 1);
		// A server socket on port 0 gets a free port and is closed at once, so NOTICE_PORT points
		// at a port where nothing listens.
		int port = ConfigParams.NOTICE_PORT;
		try (ServerSocket closed = new ServerSocket(0)) {
			ConfigParams.NOTICE_PORT = closed.getLocalPort();
		}

		// on a thread of its own, so that a command that waits for the server can't hold the test
		Intent flag1 = new Intent(TestSupport.context(), NoticeService1.class).putExtra("flag", 1);
		Thread command = new Thread(() -> service.get().onStartCommand(flag1, 0, 2));
		command.start();
		// The command gets up to five seconds; the port is restored right after, whether the
		// command finished or not, so the retry that follows can reach the server.
		command.join(5000);
		ConfigParams.NOTICE_PORT = port;
		assertFalse("the command waits for the server", command.isAlive());
		assertFalse(first.isSendSwitch());
		// Each poll wakes the reconnect pause, so retries come quickly until one succeeds on the
		// restored port.
		TestSupport.waitFor("a heartbeat on a new connection", () -> {
			wake();
			return heartbeats() >= 2;
		});
		assertNotSame(first, SocketAdapter.getSocketAdapterInstance());
	}

	private ServiceController<NoticeService1> start(Intent intent) {
		ServiceController<NoticeService1> service = Robolectric.buildService(NoticeService1.class, intent).create()
				.startCommand(0, 1);
		services.add(service);
		return service;
	}

	private static void settings(boolean notices) {
		// commit writes at once, so the command that follows reads the new value.
		TestSupport.context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean(CommonParams.LOTTERY_SET_KEY, notices).commit();
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification() {
		// The service posts its notification under the app name's string id, which is how it is
		// looked up here.
		Notification notice = shadowOf(notificationManager()).getNotification(R.string.soar_strings_app_name);
		assertTrue("no notification", notice != null);
		return notice;
	}

	/** Lets the heartbeat period (or reconnect pause) pass: waits until a sleeping loop is woken. */
	private static void nextPeriod() {
		TestSupport.waitFor("the service's loop to sleep", () -> wake() > 0);
	}

	/** Interrupts the heartbeat loop's and reconnect pause's sleeps; the number interrupted. */
	private static int wake() {
		int woken = 0;
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] frames = e.getValue();
			String stack = Arrays.toString(frames);
			// A thread counts only if its top frame is a Thread sleep method, NoticeService1 is on
			// its stack, and the stack also holds reConnected or ThreadPoolExecutor, so unrelated
			// sleeping threads are left alone.
			if (frames.length > 0 && frames[0].getClassName().equals("java.lang.Thread") && frames[0].getMethodName().startsWith("sleep")
					&& stack.contains(NoticeService1.class.getName())
					&& (stack.contains("reConnected") || stack.contains("ThreadPoolExecutor"))) {
				e.getKey().interrupt();
				woken++;
			}
		}
		return woken;
	}

	/** Whether a thread still runs the service's code: a loop, a reconnect or a command. */
	private static boolean running() {
		for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : frames) {
				// A prefix match also counts frames in the service's inner and anonymous classes.
				if (frame.getClassName().startsWith(NoticeService1.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** What the stand-in's notice socket has received during this test. */
	private List<String> sent() {
		try {
			List<String> all = received();
			// Only lines after seen belong to this test.
			return all.subList(seen, all.size());
		} catch (Exception e) {
			// Wrapped as unchecked so that callers, such as the waitFor conditions, need not
			// declare the exception.
			throw new RuntimeException(e);
		}
	}

	private List<String> acks() {
		List<String> acks = new ArrayList<String>();
		for (String command : sent()) {
			if (command.startsWith(">")) {
				acks.add(command);
			}
		}
		return acks;
	}

	private int heartbeats() {
		// Every line that is not an acknowledgement counts as a heartbeat.
		return sent().size() - acks().size();
	}

	private static List<String> received() throws Exception {
		return lines(TestSupport.server("/notice"));
	}

	private static List<String> requests() throws Exception {
		return lines(TestSupport.server("/requests"));
	}

	private static List<String> lines(String text) {
		// An empty reply gives an empty list instead of the single empty string that split would
		// return.
		return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\n")));
	}
}

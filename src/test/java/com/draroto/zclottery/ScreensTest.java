/*
 * Walks the app's screens from the splash through the home screen's buttons, list rows and menu
 * items, and through the screens those open. Each screen is built from the intent its caller
 * actually fired, via TestSupport.next, and its class name is recorded in opened. The set of names
 * opened is finally compared with the activities the manifest declares. The splash's timed steps
 * and the once-only new-user guide are checked separately. tearDown waits for the screens'
 * background tasks so none carry over into the next test.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.draroto.zclottery.activity.ActivityDetail;
import com.draroto.zclottery.activity.ActivityList;
import com.draroto.zclottery.activity.Analysis;
import com.draroto.zclottery.activity.AnalysisDetails;
import com.draroto.zclottery.activity.AnalysisList;
import com.draroto.zclottery.activity.HelpActivity;
import com.draroto.zclottery.activity.HelpFromReader;
import com.draroto.zclottery.activity.LotteryBonusCodeAndFlv1;
import com.draroto.zclottery.activity.LotteryDetails1;
import com.draroto.zclottery.activity.LotterySplash;
import com.draroto.zclottery.activity.LotteryVideo;
import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.activity.NewUserHelp;
import com.draroto.zclottery.activity.NewsActivity;
import com.draroto.zclottery.activity.NewsListActivity;
import com.draroto.zclottery.activity.ReCommendDetails;
import com.draroto.zclottery.activity.Setting;
import com.draroto.zclottery.activity.TrendChart;
import com.draroto.zclottery.activity.TrendChartDetail;
import com.draroto.zclottery.service.NoticeService1;
import com.draroto.zclottery.service.ZCActivityService;
import com.draroto.zclottery.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private ShadowApplication app;
	/**
	 * A TreeSet, so comparing it with the manifest's set ignores order and repeated opens.
	 */
	private final Set<String> opened = new TreeSet<String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/** The screens' tasks (home's fetches and downloads, the other screens' fetches) end within the test. */
	@After
	public void tearDown() {
		TestSupport.waitForTasks();
	}

	/** The launcher's intent: logo, first-run flag cleared, NoticeService1 at 300 ms, home at 500 ms. */
	@Test
	public void splashOpensHome() {
		// The first-run flag starts set and the splash clears it while it is being created.
		assertTrue(PreferenceManager.fristRun(TestSupport.context()));
		Intent launch = TestSupport.context().getPackageManager()
				.getLaunchIntentForPackage(TestSupport.context().getPackageName());
		LotterySplash splash = Robolectric.buildActivity(LotterySplash.class, launch).setup().get();
		ImageView logo = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.lottery_logo, TestSupport.resId(logo));
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(PreferenceManager.fristRun(splash));

		// After 300 ms only NoticeService1 has been started and no activity yet; 200 ms later (500
		// in all) the splash finishes and starts MainActivity1.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		TestSupport.waitFor("the notice service's start", () -> app.peekNextStartedService() != null);
		assertEquals(NoticeService1.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertNull(app.peekNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		TestSupport.next(MainActivity1.class);
	}

	/** The new-user guide shows on the first run only; its first tap turns the page, the second closes it. */
	@Test
	public void guideShownOnceOnFirstRun() {
		ActivityController<MainActivity1> home = Robolectric.buildActivity(MainActivity1.class).setup();
		// No splash ran, so the first-run flag is still set and home opens the guide at once.
		NewUserHelp guide = TestSupport.next(NewUserHelp.class);
		ImageView page = (ImageView) guide.findViewById(R.id.soar_id_new_user_help_img);
		assertEquals(R.drawable.soar_drawable_newuser_1, TestSupport.resId(page));
		page.performClick();
		assertEquals(R.drawable.soar_drawable_newuser_2, TestSupport.resId(page));
		assertFalse(guide.isFinishing());
		page.performClick();
		assertTrue(guide.isFinishing());

		// Clearing the queue and then pausing and resuming home shows that returning to it does
		// not open the guide again.
		app.clearNextStartedActivities();
		home.pause().resume();
		assertNull(app.getNextStartedActivity());
	}

	/**
	 * Issue 3: every Activity of the manifest is created and resumed with the intent its caller
	 * sends, reached the way a user reaches it.
	 */
	@Test
	public void everyScreenOpensFromItsCaller() throws Exception {
		Robolectric.buildActivity(LotterySplash.class).setup();
		// Idling 500 ms in one step runs both of the splash's delayed steps.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		TestSupport.waitFor("the notice service's start", () -> app.peekNextStartedService() != null);
		assertEquals(NoticeService1.class.getName(), app.getNextStartedService().getComponent().getClassName());
		opened.add(LotterySplash.class.getName());
		MainActivity1 home = TestSupport.next(MainActivity1.class);
		opened.add(MainActivity1.class.getName());
		// The guide opened on home's first run counts as reached from home.
		open(NewUserHelp.class);

		// The news button starts MainActivity1 again, and open checks that this is what was
		// started.
		click(home, R.id.soar_id_ib_news);
		open(MainActivity1.class);
		// On the host list, a row with lotteryId opens LotteryDetails1, a row with id opens
		// NewsActivity, and a row with neither opens NewsListActivity.
		clickRow(home, R.id.soar_id_host_list, row -> row.get("lotteryId") != null);
		open(LotteryDetails1.class);
		clickRow(home, R.id.soar_id_host_list, row -> row.get("id") != null);
		open(NewsActivity.class);
		clickRow(home, R.id.soar_id_host_list, row -> row.get("lotteryId") == null && row.get("id") == null);
		open(NewsListActivity.class);
		// Menu item ids 3, 6 and 4 open HelpFromReader, Setting and ActivityList.
		shadowOf(home).clickMenuItem(3);
		open(HelpFromReader.class);
		shadowOf(home).clickMenuItem(6);
		open(Setting.class);

		click(home, R.id.soar_id_ib_drawlotter);
		LotteryBonusCodeAndFlv1 draws = open(LotteryBonusCodeAndFlv1.class);
		click(draws, R.id.soar_id_video_menu_ssq);
		open(LotteryVideo.class);

		click(home, R.id.soar_id_buylotter);
		Analysis analysis = open(Analysis.class);
		// Placeholder rows have ids starting "init_" until the feeds replace them; non-map items
		// are skipped. A row of type "3" then opens AnalysisDetails and one of type "2" opens
		// ReCommendDetails.
		TestSupport.waitFor("the analysis feeds", () -> rows(analysis, R.id.si_analysis_list).stream().filter(row -> row != null)
				.noneMatch(row -> String.valueOf(row.get("id")).startsWith("init_")));
		clickRow(analysis, R.id.si_analysis_list, row -> "3".equals(String.valueOf(row.get("type"))));
		open(AnalysisDetails.class);
		clickRow(analysis, R.id.si_analysis_list, row -> "2".equals(String.valueOf(row.get("type"))));
		open(ReCommendDetails.class);
		click(analysis, R.id.si_analysis_recommend_more_button);
		open(AnalysisList.class);

		click(home, R.id.soar_id_reports);
		TrendChart charts = open(TrendChart.class);
		clickRow(charts, R.id.soar_id_chart_list, row -> true);
		open(TrendChartDetail.class);

		click(home, R.id.soar_id_helper);
		open(HelpActivity.class);

		// Clears earlier service starts so the next one read is the fetch the notice list
		// requests.
		app.clearStartedServices();
		shadowOf(home).clickMenuItem(4);
		ActivityList notices = open(ActivityList.class);
		Intent fetch = app.getNextStartedService();
		assertEquals(ZCActivityService.class.getName(), fetch.getComponent().getClassName());
		// Runs the fetch so the list has a row to click and the detail screen has a picture to
		// load.
		Robolectric.buildService(ZCActivityService.class, fetch).create().startCommand(0, 1);
		ListView list = (ListView) notices.findViewById(R.id.soar_id_activity_list);
		TestSupport.waitFor("the notice rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		clickRow(notices, R.id.soar_id_activity_list, row -> true);
		ImageView picture = (ImageView) open(ActivityDetail.class).findViewById(R.id.soar_id_activity_detail_img);
		TestSupport.waitFor("the notice's picture", () -> picture.getDrawable() != null);

		Set<String> manifest = new TreeSet<String>();
		for (ActivityInfo info : TestSupport.context().getPackageManager().getPackageInfo(
				TestSupport.context().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			manifest.add(info.name);
		}
		assertEquals(manifest, opened);
	}

	/** Hands the intent the app just started on to its activity, as the device would. */
	private <T extends Activity> T open(Class<T> type) {
		T activity = TestSupport.next(type);
		assertFalse(type.getSimpleName() + " closed at once", activity.isFinishing());
		opened.add(type.getName());
		// Emptying the queue means the next open sees only what the following click starts.
		app.clearNextStartedActivities();
		return activity;
	}

	private static void click(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so this proves the view is
		// wired.
		assertTrue(activity.findViewById(id).performClick());
	}

	private static void clickRow(Activity activity, int listId, Predicate<Map<String, Object>> which) {
		ListView list = (ListView) activity.findViewById(listId);
		List<Map<String, Object>> rows = rows(activity, listId);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) != null && which.test(rows.get(i))) {
				// Clicks the first matching row, with a null view and the list's own item id; if
				// no row matches, the error below is thrown.
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no such row in " + activity.getClass().getSimpleName());
	}

	/** The list's items by position, null where an item is not a row map (headers, titles). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(Activity activity, int listId) {
		Adapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			rows.add(item instanceof Map ? (Map<String, Object>) item : null);
		}
		return rows;
	}
}

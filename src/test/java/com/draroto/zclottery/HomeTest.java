/*
 * Robolectric tests for the home screen MainActivity1 and its draw-row adapter KJAdapter1. The
 * home list mixes plain string section titles, map rows for draws and news, and a closing "more"
 * row; the helpers find rows by a map key and value and render them fresh from the adapter. Home
 * starts ZCActivityService and ZCNewsService, and runService drives one recorded start until the
 * service stops itself, while other tests wait on TestSupport for background work. The tests cover
 * hot-news pictures cached in the private "news" folder, stored and fetched reminders shown as
 * dialogs, the update dialog chosen by version name, and the offline fallback to local data.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draroto.zclottery.activity.ActivityDetail;
import com.draroto.zclottery.activity.LotteryBonusCodeAndFlv1;
import com.draroto.zclottery.activity.LotteryDetails1;
import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.activity.NewsActivity;
import com.draroto.zclottery.activity.NewsListActivity;
import com.draroto.zclottery.activity.adapter.KJAdapter1;
import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.service.ZCActivityService;
import com.draroto.zclottery.service.ZCNewsService;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// remoteLotteryInfo is static, so it is set back to 0 before each test and no earlier
		// test's value carries over.
		ReflectionHelpers.setStaticField(MainActivity1.class, "remoteLotteryInfo", 0);
		// The novice navigation state is switched off before any home screen is built.
		PreferenceManager.changeNoviceNavigationState(TestSupport.context(), false);
	}

	@After
	public void tearDown() {
		// Pending tasks are waited for so that background work started by one test does not run on
		// into the next.
		TestSupport.waitForTasks();
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Hands the next recorded service intent, checked to be of the given class, on to the service
	 * and waits until the service's thread has stopped it, its messages handled.
	 */
	private static Intent runService(Class<? extends android.app.Service> type) {
		Intent intent = app().getNextStartedService();
		assertNotNull("no service started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The service is created and given one start command (flags 0, start id 1), as the system
		// would do for the recorded intent.
		android.app.Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		TestSupport.waitFor(type.getSimpleName() + " to stop", () -> shadowOf(service).isStoppedBySelf());
		// Idling the main looper handles the messages the service posted before the caller checks
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return intent;
	}

	private static ListView list(MainActivity1 home) {
		return home.findViewById(R.id.soar_id_host_list);
	}

	/** The list's rows as the adapter hands them to the screen (the gallery header is row 0). */
	private static List<Object> rows(MainActivity1 home) {
		ListView list = list(home);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static View rowView(MainActivity1 home, int position) {
		ListView list = list(home);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the first row that is a map whose value for key, as a String, equals value, or -1 if
	 * there is none; string title rows are skipped by the instanceof check.
	 */
	private static int position(MainActivity1 home, String key, String value) {
		List<Object> rows = rows(home);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) instanceof Map && value.equals(String.valueOf(((Map<?, ?>) rows.get(i)).get(key)))) {
				return i;
			}
		}
		return -1;
	}

	private static int imgId(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Only showing AlertDialogs match, so a dismissed dialog yields null; the title is compared as
	 * a String.
	 */
	private static AlertDialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void homeShowsHotNewsDrawsAndNews() {
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// The activity service is started first and the news service next; the first is only
		// checked, the second is run.
		assertEquals(ZCActivityService.class.getName(), app().getNextStartedService().getComponent().getClassName());
		runService(ZCNewsService.class);
		Gallery gallery = home.findViewById(R.id.soar_id_host_imgs);
		// Draws, news and hot news arrive from separate requests, so all three conditions are
		// waited on together.
		TestSupport.waitFor("draws, news and hot news", () -> position(home, "issue", "2025073") > 0
				&& position(home, "title", "3D第2025168期开奖号码：1 5 9") > 0 && gallery.getAdapter().getCount() == 3
				&& String.valueOf(((Map<?, ?>) gallery.getAdapter().getItem(2)).get("img")).endsWith("hot3.jpg"));

		// hot news: pictures cached in the private "news" folder, three position tips
		File dir = home.getDir("news", 0);
		for (int i = 1; i <= 3; i++) {
			File file = new File(dir, "hot" + i + ".jpg");
			assertTrue(file + " cached", file.length() > 0);
			assertEquals(file.getAbsolutePath(), ((Map<?, ?>) gallery.getAdapter().getItem(i - 1)).get("img"));
		}
		View tips = home.findViewById(R.id.soar_id_host_img_tip_continer);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(R.drawable.soar_drawable_host_img_tip_selected, imgId(home.findViewById(R.id.soar_id_host_img_tip_1)));
		// Selecting the third picture moves the selected tip from tip 1 to tip 3.
		gallery.setSelection(2);
		TestSupport.waitFor("the third tip", () -> imgId(home.findViewById(R.id.soar_id_host_img_tip_3)) == R.drawable.soar_drawable_host_img_tip_selected);
		assertEquals(R.drawable.soar_drawable_host_img_tip_default, imgId(home.findViewById(R.id.soar_id_host_img_tip_1)));

		// draws: red and blue balls, the 3D row with its test number
		int ssq = position(home, "lotteryId", "1");
		// Home shows the id 1 draw immediately followed by the id 2 draw, and no row for id 3.
		assertEquals(ssq + 1, position(home, "lotteryId", "2"));
		assertEquals(-1, position(home, "lotteryId", "3"));
		View row = rowView(home, ssq);
		assertEquals("双色球 第2025073期 2025-06-26", ((TextView) row.findViewById(R.id.soar_id_lottery_row_title)).getText().toString());
		LinearLayout balls = row.findViewById(R.id.soar_id_lottery_row_result);
		// Seven balls: six red then one blue at index 6.
		assertEquals(7, balls.getChildCount());
		assertEquals("01", ((TextView) balls.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.soarlottery_redball, TestSupport.resId(balls.getChildAt(5)));
		assertEquals("03", ((TextView) balls.getChildAt(6)).getText().toString());
		assertEquals(R.drawable.soarlottery_blueball, TestSupport.resId(balls.getChildAt(6)));
		balls = rowView(home, ssq + 1).findViewById(R.id.soar_id_lottery_row_result);
		// 3D shows three digit views, drawn blue, plus the label and the test number, so 3 + 2 = 5
		// children.
		assertEquals(5, balls.getChildCount());
		assertEquals("1", ((TextView) balls.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.soarlottery_blueball, TestSupport.resId(balls.getChildAt(2)));
		assertEquals("试机号：", ((TextView) balls.getChildAt(3)).getText().toString());
		assertEquals("4 4 7", ((TextView) balls.getChildAt(4)).getText().toString());

		// news: the stored rows (the feed's and the one shipped with the app), then "more"
		List<Object> rows = rows(home);
		int first = position(home, "title", "双色球第2025073期开奖：一等奖4注");
		assertEquals("最新资讯", rows.get(first - 1));
		assertEquals(home.getString(R.string.soar_strings_news_more), ((Map<?, ?>) rows.get(rows.size() - 1)).get("title"));
		// The first news row sits five from the end: four news rows at size-5 through size-2, then
		// "more" at size-1, with the shipped row last of the four.
		assertEquals(rows.size() - 5, first);
		assertEquals("欢迎使用彩票开奖客户端",
				((TextView) rowView(home, rows.size() - 2).findViewById(R.id.soar_id_news_title)).getText().toString());
	}

	/** A draw row reused for an issue not drawn yet keeps none of the old balls, and the test number shows once. */
	@Test
	public void drawRowReusedForAnUndrawnIssue() {
		List<Map<String, Object>> draws = new ArrayList<Map<String, Object>>();
		// Both draws are the same 3D issue except for the code: the first is drawn, the second has
		// an empty code.
		for (String code : new String[] { "1 5 9", "" }) {
			Map<String, Object> draw = new HashMap<String, Object>();
			draw.put("lotteryName", "3D");
			draw.put("issue", "2025168");
			draw.put("date", "2025-06-26");
			draw.put("bonusCode", code);
			draw.put("lotteryId", "2");
			draw.put("sjh", "4 4 7");
			draws.add(draw);
		}
		KJAdapter1 adapter = new KJAdapter1(draws, TestSupport.context());
		ListView parent = new ListView(TestSupport.context());
		// A row is built for position 0, reused for position 1, then reused for position 1 again;
		// two children, the label and the number, show that no old balls remain and a repeated
		// bind does not add the test number twice.
		View row = adapter.getView(1, adapter.getView(1, adapter.getView(0, null, parent), parent), parent);
		LinearLayout balls = row.findViewById(R.id.soar_id_lottery_row_result);
		assertEquals(2, balls.getChildCount());
		assertEquals("试机号：", ((TextView) balls.getChildAt(0)).getText().toString());
	}

	@Test
	public void homeRowsOpenTheirScreens() {
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		TestSupport.waitFor("the stand-in's draws", () -> position(home, "issue", "2025168") > 0);
		ListView list = list(home);

		int row = position(home, "lotteryId", "2");
		// ListView.performItemClick needs the row view, its position and its id, here all taken
		// from the same position.
		list.performItemClick(rowView(home, row), row, row);
		Intent intent = app().getNextStartedActivity();
		assertEquals(LotteryDetails1.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("lotteryId"));
		assertEquals("3D", intent.getStringExtra("lotteryName"));
		assertEquals("2025168", intent.getStringExtra("issue"));

		row = position(home, "title", "欢迎使用彩票开奖客户端");
		list.performItemClick(rowView(home, row), row, row);
		intent = app().getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://wap.lottery.example/html/phone/news/", intent.getStringExtra("url"));
		assertEquals("init_news_1", intent.getStringExtra("id"));
		assertEquals("欢迎使用彩票开奖客户端", intent.getStringExtra("title"));

		row = list.getAdapter().getCount() - 1;
		list.performItemClick(rowView(home, row), row, row);
		assertEquals(NewsListActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());

		// The draws title row sits just above the first draw, and its more button opens the draws
		// screen.
		View drawsTitle = rowView(home, position(home, "lotteryId", "1") - 1);
		assertEquals("最新开奖", ((TextView) drawsTitle.findViewById(R.id.soar_id_lottery_list_title)).getText().toString());
		drawsTitle.findViewById(R.id.soar_id_lottery_list_title_more_button).performClick();
		assertEquals(LotteryBonusCodeAndFlv1.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		// With only the shipped news row stored here, the row just above it is the news title,
		// whose more button is hidden.
		View newsTitle = rowView(home, position(home, "title", "欢迎使用彩票开奖客户端") - 1);
		assertEquals(View.GONE, newsTitle.findViewById(R.id.soar_id_lottery_list_title_more_button).getVisibility());
	}

	@Test
	public void newsSectionShowsTenNewestStoredRows() {
		ZCNewsDao dao = BeanFactory.getImpl(ZCNewsDao.class, TestSupport.context());
		// Twelve rows are stored; home shows only the ten newest, 21 down to 12, then "more",
		// hence first + 11.
		for (int i = 10; i <= 21; i++) {
			dao.insert(new ZCNewsPO("新闻" + i, "摘要", "http://wap.lottery.example/html/phone/news/" + i + ".html", "", "", "",
					"2025-06-" + i + " 08:00:00", "stored" + i));
		}
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		List<Object> rows = rows(home);
		int first = rows.indexOf("最新资讯") + 1;
		assertEquals(first + 11, rows.size());
		for (int i = 0; i < 10; i++) {
			assertEquals("新闻" + (21 - i), ((Map<?, ?>) rows.get(first + i)).get("title"));
		}
		assertEquals(home.getString(R.string.soar_strings_news_more), ((Map<?, ?>) rows.get(first + 10)).get("title"));
	}

	/** A relative picture address and a download broken off fail alone: the next picture is cached, no part-file is. */
	@Test
	public void newsPicturesThatFailLeaveTheOthers() {
		ZCNewsDao dao = BeanFactory.getImpl(ZCNewsDao.class, TestSupport.context());
		// The relative address of pic0 and the broken-off download of pic1 each leave no file,
		// while pic2 is still cached; cached files are named after the last constructor argument
		// plus ".jpg".
		String[] imgs = { "html/images/news/news1.png", "http://wap.lottery.example/html/images/news/news2.png?cut=100",
				"http://wap.lottery.example/html/images/news/news3.png" };
		for (int i = 0; i < imgs.length; i++) {
			dao.insert(new ZCNewsPO("新闻" + i, "摘要", "http://wap.lottery.example/html/phone/news/" + i + ".html", "", "", imgs[i],
					"2025-06-2" + i + " 08:00:00", "pic" + i));
		}
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// Picture downloads change nothing visible, so all tasks are waited for before the files
		// are checked.
		TestSupport.waitForTasks();
		assertFalse(new File(home.getDir("news", 0), "pic1.jpg").exists());
		assertTrue(new File(home.getDir("news", 0), "pic2.jpg").length() > 0);
	}

	@Test
	public void reminderIsFetchedStoredAndOpensItsNotice() {
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		Intent intent = runService(ZCActivityService.class);
		// The home screen starts the activity service with 0 in its "activity" extra.
		assertEquals(0, intent.getIntExtra("activity", -1));
		TestSupport.waitFor("the reminder dialog", () -> dialog("端午节休市公告") != null);
		AlertDialog reminder = dialog("端午节休市公告");
		assertEquals("端午节期间暂停销售与开奖，详情请查看公告。", shadowOf(reminder).getMessage().toString());
		ZCActivityDao dao = BeanFactory.getImpl(ZCActivityDao.class, home);
		TestSupport.waitFor("the stored notice", () -> dao.getActivityByGuid("remind1") != null);
		// Once shown, the notice is stored under remind1 and marked as reminded, after which
		// getActivity returns null.
		TestSupport.waitFor("the notice marked as reminded", () -> dao.getActivity() == null);

		reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = app().getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("remind1", detail.getStringExtra("id"));
	}

	@Test
	public void storedReminderShowsWithoutFetchingAndOnlyOnce() {
		ZCActivityDao dao = BeanFactory.getImpl(ZCActivityDao.class, TestSupport.context());
		// The false argument leaves the stored notice not yet reminded, so it shows at once; the
		// next started service is the news service, not the activity service.
		dao.insert(new ZCActivityPO("停售公告", "全文", "摘要", "stored1", "0", false, "", "2025-06-20 10:00:00"));
		ActivityController<MainActivity1> controller =
				Robolectric.buildActivity(MainActivity1.class).setup();
		assertNotNull(dialog("停售公告"));
		assertEquals(ZCNewsService.class.getName(), app().getNextStartedService().getComponent().getClassName());
		dialog("停售公告").dismiss();
		TestSupport.waitFor("the notice marked as reminded", () -> dao.getActivity() == null);

		// Pausing and resuming runs the resume logic again, and the dialog does not return because
		// the notice is now marked.
		controller.pause().resume();
		assertNull(dialog("停售公告"));
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() {
		Robolectric.buildActivity(MainActivity1.class).setup();
		TestSupport.waitFor("the update dialog", () -> dialog("发现新版本") != null);
		String text = shadowOf(dialog("发现新版本")).getMessage().toString();
		assertTrue(text, text.startsWith("更新内容:\n1. 开奖详情增加往期查询\n2. 修正视频播放问题\n\n作者:开发组\n软件介绍:彩票开奖信息查询"));
	}

	@Test
	public void sameVersionShowsNoUpdateDialog() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2";
		Robolectric.buildActivity(MainActivity1.class).setup();
		// Absence cannot be waited for, so the tasks are run out before checking that no dialog
		// appeared.
		TestSupport.waitForTasks();
		assertNull(dialog("发现新版本"));
	}

	@Test
	public void withoutNetworkHomeShowsTheLocalTableAndErrorToasts() throws Exception {
		TestSupport.offline();
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		TestSupport.waitFor("the update-error toast", () -> ShadowToast.showedToast(home.getString(R.string.soar_strings_error_update)));
		TestSupport.waitFor("the network-error toast", () -> ShadowToast.showedToast(home.getString(R.string.soar_strings_error_net)));
		int ssq = position(home, "lotteryId", "1");
		// Offline, the draw rows come from the local table, issue 2011001 for both the id 1 row
		// and the row after it.
		assertEquals("双色球 第2011001期 2011-01-04",
				((TextView) rowView(home, ssq).findViewById(R.id.soar_id_lottery_row_title)).getText().toString());
		assertEquals("2011001", ((Map<?, ?>) rows(home).get(ssq + 1)).get("issue"));
		assertNull(dialog("发现新版本"));
	}
}

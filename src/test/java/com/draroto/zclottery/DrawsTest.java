/*
 * Robolectric tests for the draw-results list screen and the draw-detail screen. Rows are written
 * straight into the lottery_information table through the DAO's database, the activities are
 * built, and TestSupport waits for the background replies before rows, ball views, spinner issues
 * and started intents are checked. Tests that call TestSupport.offline check that the
 * network-error string appears, as a toast on the list or as the detail text. The private helpers
 * render rows from the adapter and read them back as strings, so assertions compare plain text and
 * ball lists.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draroto.zclottery.activity.LotteryBonusCodeAndFlv1;
import com.draroto.zclottery.activity.LotteryDetails1;
import com.draroto.zclottery.activity.LotteryVideo;
import com.draroto.zclottery.dao.ZCLotteryInfoDao;
import com.draroto.zclottery.util.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Draw results (LotteryBonusCodeAndFlv1) and draw detail (LotteryDetails1) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void drawResultsShowStoredThenTheStandInsDraws() {
		// One stored row for lottery id 1 gives the list something to show before any reply
		// arrives.
		store("1", "双色球", "2025070", "01 02 03 04 05 06 07", "2025-06-20", null);
		List<Runnable> held = new ArrayList<Runnable>();
		// The AsyncTask runnables are only collected here, not run, so the request cannot finish
		// and the first assertions see the stored row with the loading footer still attached.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		LotteryBonusCodeAndFlv1 screen = Robolectric.buildActivity(LotteryBonusCodeAndFlv1.class).setup().get();
		ListView list = screen.findViewById(R.id.soar_id_lottery_kj_list);
		assertEquals(1, list.getFooterViewsCount());
		// The adapter's count includes the footer, so 2 means the one stored row plus the footer.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("双色球 第2025070期 2025-06-20", title(list, 0));

		// Each held runnable now runs on its own thread, which releases the request; the footer is
		// removed once the reply has been handled.
		held.forEach(r -> new Thread(r).start());
		TestSupport.waitFor("the 14006 reply", () -> list.getFooterViewsCount() == 0);
		// After the reply there are three rows and no footer, and the stored issue 2025070 has
		// been replaced by the reply's 2025073 rather than kept beside it.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("双色球 第2025073期 2025-06-26", title(list, 0));
		assertEquals("[01, 07, 12, 19, 26, 32, 03]", balls(list, 0));
		assertEquals("3D 第2025168期 2025-06-26", title(list, 1));
		// The 3D row holds three digit views followed by the label and the test number as two more
		// text views.
		assertEquals("[1, 5, 9, 试机号：, 4 4 7]", balls(list, 1));
		assertEquals("七乐彩 第2025073期 2025-06-27", title(list, 2));
		// Exactly one stored row for id 1 remains, so the reply's draw overwrote the earlier
		// stored row instead of adding a second one.
		assertEquals(1, BeanFactory.getImpl(ZCLotteryInfoDao.class, screen).findAll().stream()
				.filter(po -> "1".equals(po.getLotteryid())).count());

		// Row 1 is the 3D draw, so the detail intent carries that row's id, issue and name as
		// extras.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(LotteryDetails1.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("lotteryId"));
		assertEquals("2025168", detail.getStringExtra("issue"));
		assertEquals("3D", detail.getStringExtra("lotteryName"));

		// Buttons and titles are paired by index: each button must start LotteryVideo with the
		// matching string resource id in the "title" extra.
		int[] buttons = { R.id.soar_id_video_menu_ssq, R.id.soar_id_video_menu_3d, R.id.soar_id_video_menu_qlc };
		int[] titles = { R.string.soar_strings_video_ssq, R.string.soar_strings_video_3d, R.string.soar_strings_video_qlc };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent video = shadowOf(screen).getNextStartedActivity();
			assertEquals(LotteryVideo.class.getName(), video.getComponent().getClassName());
			assertEquals(titles[i], video.getIntExtra("title", 0));
		}
	}

	@Test
	public void drawResultsShowTheNetworkToastWhenTheRequestFails() throws Exception {
		// Going offline before the activity is built makes its first request fail.
		TestSupport.offline();
		LotteryBonusCodeAndFlv1 screen = Robolectric.buildActivity(LotteryBonusCodeAndFlv1.class).setup().get();
		ListView list = screen.findViewById(R.id.soar_id_lottery_kj_list);
		// The footer is removed on failure as well, so waiting for it also waits for the error
		// path to finish.
		TestSupport.waitFor("the failed request", () -> list.getFooterViewsCount() == 0);
		assertEquals(screen.getString(R.string.soar_strings_error_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawDetailShowsTheStoredDrawAndFetchesAnEarlierIssue() {
		// Row 0 of the fetched list is the reply's latest double-colour issue.
		LotteryDetails1 detail = openDetail(0);
		LinearLayout result = detail.findViewById(R.id.soar_id_lottery_detail_result);
		assertEquals("[01, 07, 12, 19, 26, 32, 03]", balls(result));
		// Child 5 is still red and child 6 is blue, so the colour changes after six numbers.
		assertEquals(R.drawable.soarlottery_redball, TestSupport.resId(result.getChildAt(5)));
		assertEquals(R.drawable.soarlottery_blueball, TestSupport.resId(result.getChildAt(6)));
		assertEquals(" 6月26日 开奖", text(detail, R.id.soar_id_lottery_detail_date));
		String info = text(detail, R.id.soar_id_lottery_detils_info1);
		assertTrue(info, info.contains("本期销售额：338971204元") && info.contains("奖池累计金额：1992004519元"));
		assertTrue(text(detail, R.id.soar_id_lottery_detils_info2_left).startsWith("一等奖  注数：4\n二等奖  注数：98\n"));
		assertTrue(text(detail, R.id.soar_id_lottery_detils_info2_right).startsWith("奖金:8523610元\n奖金:245016元\n"));
		Spinner spinner = detail.findViewById(R.id.soar_id_lottery_detail_issue);
		// Ten issues count down from the latest: 2025073 at position 0 down to 2025064 at position
		// 9, that is 73 − 9 = 64.
		assertEquals(10, spinner.getCount());
		assertEquals("2025073", spinner.getItemAtPosition(0));
		assertEquals("2025064", spinner.getItemAtPosition(9));

		// Choosing an earlier issue starts a fetch; the reply arrives asynchronously, so the test
		// waits on the ball row changing.
		spinner.setSelection(1);
		TestSupport.waitFor("issue 2025072", () -> balls(result).equals("[05, 11, 16, 22, 29, 31, 14]"));
		assertEquals(" 6月24日 开奖", text(detail, R.id.soar_id_lottery_detail_date));
		assertTrue(text(detail, R.id.soar_id_lottery_detils_info2_left).startsWith("一等奖  注数：7\n"));

		// Going back to position 0 reloads the latest issue, which shows that every selection
		// reloads and not only the first.
		spinner.setSelection(0);
		TestSupport.waitFor("the latest issue again", () -> balls(result).equals("[01, 07, 12, 19, 26, 32, 03]"));
	}

	@Test
	public void drawDetailMapsAnOlderIdAndShowsTheNetworkErrorWhenTheFetchFails() throws Exception {
		store("1", "双色球", "2025073", "01 07 12 19 26 32 03", "2025-06-26", null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryDetails1.class)
				.putExtra("lotteryId", "118").putExtra("issue", "2025073").putExtra("lotteryName", "双色球");
		LotteryDetails1 detail = Robolectric.buildActivity(LotteryDetails1.class, intent).setup().get();
		Spinner spinner = detail.findViewById(R.id.soar_id_lottery_detail_issue);
		assertEquals("2025073", spinner.getItemAtPosition(0));

		// Going offline only after the screen is up lets the first display work, so only the fetch
		// for the issue at position 1 fails and its error text replaces the info field.
		TestSupport.offline();
		spinner.setSelection(1);
		TestSupport.waitFor("the failed fetch", () -> text(detail, R.id.soar_id_lottery_detils_info1)
				.equals(detail.getString(R.string.soar_strings_error_net)));
	}

	@Test
	public void drawDetailListsOnlyTheLevelsWithACountWhenCountsAreBlank() {
		store("1", "双色球", "2025073", "01 07 12 19 26 32 03", "2025-06-26", null);
		// The update has no where clause, so it changes every row in the table, here just the one
		// stored row.
		ContentValues blank = new ContentValues();
		blank.put("QNUM", "");
		blank.put("ONEZ", "");
		blank.put("TWOZ", "98");
		blank.put("TWOJ", "245016");
		BeanFactory.getImpl(ZCLotteryInfoDao.class, RuntimeEnvironment.getApplication()).getDB()
				.update("lottery_information", blank, null, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryDetails1.class)
				.putExtra("lotteryId", "1").putExtra("issue", "2025073").putExtra("lotteryName", "双色球");
		LotteryDetails1 detail = Robolectric.buildActivity(LotteryDetails1.class, intent).setup().get();
		// With QNUM blank only the date line remains, and with ONEZ blank the first level is left
		// out, so both columns hold just the second level.
		assertEquals("开奖日期：2025-06-26\n", text(detail, R.id.soar_id_lottery_detils_info1));
		assertEquals("二等奖  注数：98\n", text(detail, R.id.soar_id_lottery_detils_info2_left));
		assertEquals("奖金:245016元\n", text(detail, R.id.soar_id_lottery_detils_info2_right));
	}

	/**
	 * The list reply must arrive before the click, because the position refers to fetched rows;
	 * TestSupport.next returns the detail activity that was started.
	 */
	private LotteryDetails1 openDetail(int row) {
		LotteryBonusCodeAndFlv1 screen = Robolectric.buildActivity(LotteryBonusCodeAndFlv1.class).setup().get();
		ListView list = screen.findViewById(R.id.soar_id_lottery_kj_list);
		TestSupport.waitFor("the 14006 reply", () -> list.getFooterViewsCount() == 0);
		shadowOf(list).performItemClick(row);
		return TestSupport.next(LotteryDetails1.class);
	}

	/**
	 * Writes directly to the table, bypassing the DAO's own insert; a null sjnum is stored as SQL
	 * null.
	 */
	private static void store(String id, String name, String issue, String code, String date, String sjnum) {
		ContentValues v = new ContentValues();
		v.put("LOTTERYID", id);
		v.put("LOTTERYNAME", name);
		v.put("ISSUE", issue);
		v.put("BASECODE", code);
		v.put("BONUSTIME", date);
		v.put("SJNUM", sjnum);
		BeanFactory.getImpl(ZCLotteryInfoDao.class, RuntimeEnvironment.getApplication()).getDB()
				.insert("lottery_information", null, v);
	}

	private static String title(ListView list, int position) {
		// A null convert view makes the adapter build a fresh row, so the text reflects the data
		// at this position and not a recycled view.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.soar_id_lottery_row_title)).getText().toString();
	}

	private static String balls(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return balls(row.findViewById(R.id.soar_id_lottery_row_result));
	}

	/**
	 * Joins every child's text in order in List.toString form, for example "[1, 5, 9]"; every
	 * child must be a TextView or the cast fails.
	 */
	private static String balls(LinearLayout layout) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return texts.toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

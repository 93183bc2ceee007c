/*
 * Tests NewsListActivity: the stored news it shows, when reaching the end of the list fetches
 * newer news through ZCNewsService, the loading footer, the one-minute pause after an empty or
 * failed fetch, and the NewsActivity page a row opens. The screen only records a service start.
 * runNewsService hands that intent to a real ZCNewsService, so a test can assert both that a fetch
 * was asked for and what it stored. store seeds twelve rows one day apart, and titles reads the
 * title of each adapter map, skipping null items.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draroto.zclottery.activity.NewsActivity;
import com.draroto.zclottery.activity.NewsListActivity;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.service.ZCNewsService;
import com.draroto.zclottery.util.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The date the stand-in's news feed carries. */
	private static final String FEED_DATE = "2025-06-27 09:00:00";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static ZCNewsDao dao() {
		return BeanFactory.getImpl(ZCNewsDao.class, TestSupport.context());
	}

	/** Stores twelve news, one a day, the newest on 2025-06-{lastDay} at the given time. */
	private static void store(int lastDay, String time) {
		// Days run from lastDay-11 to lastDay inclusive: lastDay 21 gives days 10 through 21 and
		// guids stored10 to stored21.
		for (int day = lastDay - 11; day <= lastDay; day++) {
			dao().insert(new ZCNewsPO("新闻" + day, "摘要" + day, "http://wap.lottery.example/html/phone/news/" + day + ".html",
					"", "", "", String.format("2025-06-%02d %s", day, time), "stored" + day));
		}
	}

	private static NewsListActivity openList() {
		return Robolectric.buildActivity(NewsListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)).setup().get();
	}

	private static ListView list(NewsListActivity screen) {
		return screen.findViewById(R.id.soar_id_new_list);
	}

	private static List<Object> titles(NewsListActivity screen) {
		List<Object> titles = new ArrayList<Object>();
		ListView list = list(screen);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Items that are null are left out, so only news rows are counted as titles.
			if (row != null) {
				titles.add(((Map<?, ?>) row).get("title"));
			}
		}
		return titles;
	}

	/** Scrolls the list to its last row, as the user's finger would. */
	private static void scrollToEnd(NewsListActivity screen) {
		ListView list = list(screen);
		// Selecting row 0 and idling before selecting the last row makes the second call a real
		// move, so the screen sees the end reached again even when the list already sat there.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the service intent the app recorded on to ZCNewsService; false when none was started. */
	private static boolean runNewsService() {
		// getNextStartedService consumes the recorded start, so a second call with no new start
		// returns null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return false;
		}
		assertEquals(ZCNewsService.class.getName(), intent.getComponent().getClassName());
		// Built from the screen's own intent, so the service gets exactly the extras the screen
		// sent.
		Robolectric.buildService(ZCNewsService.class, intent).create().startCommand(0, 1);
		return true;
	}

	@Test
	public void storedNewsNewestFirstThenNewerNewsAppendedAtTheEnd() {
		store(21, "08:00:00");
		NewsListActivity screen = openList();
		List<Object> titles = titles(screen);
		assertEquals(12, titles.size());
		for (int i = 0; i < 12; i++) {
			assertEquals("新闻" + (21 - i), titles.get(i));
		}
		assertFalse("fetched before the end was reached", runNewsService());

		scrollToEnd(screen);
		assertTrue("no fetch at the end of the list", runNewsService());
		TestSupport.waitFor("the feed's news", () -> titles(screen).size() == 15);
		titles = titles(screen);
		// The three feed rows are appended at indexes 12 to 14 instead of being sorted in front,
		// so index 11 still holds the oldest stored day, 10.
		assertEquals("新闻10", titles.get(11));
		assertEquals("双色球第2025073期开奖：一等奖4注", titles.get(12));
		assertEquals("七乐彩第2025073期开奖：一等奖空开", titles.get(14));
		// Once the rows arrive, the loading footer has been removed.
		assertEquals(0, list(screen).getFooterViewsCount());
		// The feed's rows are stored with the feed's date, and the DAO then reports that date as
		// the latest publication date.
		assertEquals(3, dao().findByDate(FEED_DATE).size());
		assertEquals(FEED_DATE, dao().getLastPubDate());
	}

	@Test
	public void emptyListFetchesTheFeed() {
		NewsListActivity screen = openList();
		// An empty list shows one footer row and fetches at once, without any scroll.
		assertEquals(1, list(screen).getFooterViewsCount());
		assertTrue("no fetch for an empty list", runNewsService());
		TestSupport.waitFor("the feed's news", () -> titles(screen).size() == 3);
		assertEquals("3D第2025168期开奖号码：1 5 9", titles(screen).get(1));
		// getView renders the second row so its summary text view can be read.
		View row = list(screen).getAdapter().getView(1, null, list(screen));
		assertEquals("本期开奖号码1 5 9，试机号4 4 7，直选中奖8845注。",
				((TextView) row.findViewById(R.id.soar_id_news_summary)).getText().toString());
	}

	@Test
	public void nothingNewerShowsTheToastAndPausesFetchingForAMinute() {
		// The newest stored row carries exactly FEED_DATE, so the feed holds nothing newer and no
		// row is added.
		store(27, "09:00:00");
		NewsListActivity screen = openList();
		scrollToEnd(screen);
		assertTrue(runNewsService());
		TestSupport.waitFor("the no-new-news toast",
				() -> ShadowToast.showedToast(screen.getString(R.string.soar_strings_news_no_new)));
		assertEquals(12, titles(screen).size());
		assertNull(dao().findByGuid("news1"));
		assertEquals(0, list(screen).getFooterViewsCount());

		scrollToEnd(screen);
		// Within the minute, reaching the end starts nothing; moving the main looper's clock on 60
		// seconds lifts the pause.
		assertFalse("fetched again within the minute", runNewsService());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		scrollToEnd(screen);
		assertTrue("no fetch after the minute", runNewsService());
		// A count of two means the later fetch also found nothing newer, and separates its toast
		// from the first one.
		TestSupport.waitFor("the no-new-news toast again", () -> ShadowToast.shownToastCount() == 2);
		assertEquals(screen.getString(R.string.soar_strings_news_no_new), ShadowToast.getTextOfLatestToast());
		assertEquals(12, titles(screen).size());
		assertEquals(0, list(screen).getFooterViewsCount());
	}

	@Test
	public void failedFetchDropsTheLoadingRow() throws Exception {
		// The network is off before the screen opens, so the first fetch, which the empty list
		// starts, fails.
		TestSupport.offline();
		NewsListActivity screen = openList();
		assertTrue(runNewsService());
		// A failed fetch shows the same toast as an empty result, and the footer is taken out
		// instead of being left in the list.
		TestSupport.waitFor("the toast", () -> ShadowToast.showedToast(screen.getString(R.string.soar_strings_news_no_new)));
		assertEquals(0, list(screen).getFooterViewsCount());
		assertEquals(0, titles(screen).size());
	}

	@Test
	public void failedFetchAtTheEndPausesFetchingForAMinute() throws Exception {
		store(21, "08:00:00");
		NewsListActivity screen = openList();
		// The network goes off only after opening, so the stored rows load but the fetch at the
		// end fails.
		TestSupport.offline();
		scrollToEnd(screen);
		assertTrue(runNewsService());
		TestSupport.waitFor("the toast", () -> ShadowToast.showedToast(screen.getString(R.string.soar_strings_news_no_new)));

		// Calling TestSupport.setUp again lets the fetch after the pause reach the server, as the
		// final 15 titles show; the scroll right after this call is still paused.
		TestSupport.setUp();
		scrollToEnd(screen);
		assertFalse("fetched again within the minute", runNewsService());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		scrollToEnd(screen);
		assertTrue("no fetch after the minute", runNewsService());
		TestSupport.waitFor("the feed's news", () -> titles(screen).size() == 15);
	}

	@Test
	public void newsPageShowsTheRowsPageAndClosesOnBack() {
		store(21, "08:00:00");
		NewsListActivity screen = openList();
		ListView list = list(screen);
		// With twelve rows newest first, position 2 is day 19, and the page must carry that row's
		// title and page address.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		NewsActivity page = TestSupport.next(NewsActivity.class);
		assertEquals("新闻19", ((TextView) page.findViewById(R.id.soar_id_top_title)).getText().toString());
		WebView web = page.findViewById(R.id.soar_id_news_detail_content);
		assertEquals("http://wap.lottery.example/html/phone/news/19.html", shadowOf(web).getLastLoadedUrl());
		// The page hides the top help button, and its top return button finishes the screen.
		assertEquals(View.GONE, page.findViewById(R.id.soar_id_top_help).getVisibility());
		page.findViewById(R.id.soar_id_top_return).performClick();
		assertTrue(page.isFinishing());
	}
}

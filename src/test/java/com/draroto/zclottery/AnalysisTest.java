/*
 * Drives the analysis screens under Robolectric: the Analysis hub with its per-lottery tabs, the
 * full AnalysisList, and the AnalysisDetails page. They are fed by the analysis feeds, or see
 * failed fetches after TestSupport.offline. Helpers read rows straight from the ListView's
 * adapter, tap rows, and take the next started Intent, so tests can check what opens. Fetches
 * finish asynchronously, so tests poll with TestSupport.waitFor before asserting.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draroto.zclottery.activity.Analysis;
import com.draroto.zclottery.activity.AnalysisDetails;
import com.draroto.zclottery.activity.AnalysisList;
import com.draroto.zclottery.activity.ReCommendDetails;
import com.draroto.zclottery.activity.adapter.AnalysisListAdapter;
import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.util.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Analyses hub, analysis list and analysis page, fed by the stand-in's feeds. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

	/**
	 * The exact toast text shown when a fetch fails. It is compared by equality, so changing the
	 * app's message breaks these tests.
	 */
	static final String NET_ERROR = "网络连接失败，请检查网络设置";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/** The text of each visible row: the first TextView of the view the list's adapter gives it. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built fresh by the adapter rather than taken from the ListView's
			// children, so rows are read even when nothing has been laid out.
			View view = adapter.getView(i, null, list);
			TextView text = TestSupport.first(view, TextView.class);
			// A hidden row, or one without a TextView, yields null; this is why the hub's expected
			// list starts with null.
			rows.add(view.getVisibility() == View.VISIBLE && text != null ? text.getText().toString() : null);
		}
		return rows;
	}

	/** Stores count ssq analyses (type 3) guid1.., titled title1.., published at pubDate. */
	private static void storeAnalyses(AnalysisDao dao, String guid, String title, int count, String pubDate) {
		// Guids and titles get the suffixes 1 to count, so prefix "more-" with count 11 gives
		// more-1 to more-11. Lottery id 1 and type 3 place these rows among the ssq analyses.
		for (int i = 1; i <= count; i++) {
			AnalysisPO po = new AnalysisPO();
			po.setGuid(guid + i);
			po.setLotteryId("1");
			po.setType(3);
			po.setTitle(title + i);
			po.setPubDate(pubDate);
			dao.insert(po);
		}
	}

	/** Taps the row showing the given text. */
	static void click(ListView list, String text) {
		// indexOf picks the first row with that text, and the failed assertion lists every row
		// when none matches. The click passes a freshly built view, with the position used as both
		// position and id.
		int position = rows(list).indexOf(text);
		assertTrue("no row " + text + " in " + rows(list), position >= 0);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.soar_id_top_title)).getText().toString();
	}

	static ListView hubList(Activity hub) {
		return (ListView) hub.findViewById(R.id.si_analysis_list);
	}

	/** Opens the hub and waits until both feeds of the first tab are shown. */
	static Analysis openHub() {
		// setup runs the activity through create, start and resume. The feeds arrive later, so the
		// wait polls until both a tip and an analysis of the first tab are listed.
		Analysis hub = Robolectric.buildActivity(Analysis.class).setup().get();
		// Analysis rows on the hub show the first 14 characters of the title plus "...", which
		// drops 分析 from the ssq 号码分析 title; tips are shown in full.
		TestSupport.waitFor("the ssq feeds", () -> rows(hubList(hub)).contains("第2025074期双色球专家推荐")
				&& rows(hubList(hub)).contains("第2025074期双色球号码..."));
		return hub;
	}

	static Intent nextIntent() {
		// Robolectric records every started activity, and this takes the oldest one not yet taken,
		// or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void hubShowsFeedsPerTabAndOpensRows() {
		Analysis hub = openHub();
		ListView list = hubList(hub);
		// The newer feeds replaced the seeded rows of ssq.
		assertEquals(Arrays.asList(null, "第2025074期双色球专家推荐", "第2025074期双色球精选推荐",
				"号码分析", "第2025074期双色球号码...", "第2025074期双色球遗漏...", "更多……"), rows(list));
		// The newer ssq feeds removed the seeded rows init_recommend_1 and init_analysis_1, while
		// init_recommend_2 is still stored.
		AnalysisDao dao = BeanFactory.getImpl(AnalysisDao.class, hub);
		assertNull(dao.findByGuid("init_recommend_1"));
		assertNull(dao.findByGuid("init_analysis_1"));
		assertNotNull(dao.findByGuid("init_recommend_2"));

		// The 3D tab refills the same ListView after its own asynchronous fetch. The layout
		// (header, two tips, header, two analyses, more) again gives 7 rows.
		hub.findViewById(R.id.si_analysis_menu_3d).performClick();
		TestSupport.waitFor("the 3D feeds", () -> rows(list).contains("第2025169期3D专家推荐")
				&& rows(list).contains("第2025169期3D号码分..."));
		assertEquals(7, rows(list).size());

		click(list, "第2025169期3D专家推荐");
		// A tip row opens ReCommendDetails with the tip's guid as the id extra.
		Intent tip = nextIntent();
		assertEquals(ReCommendDetails.class.getName(), tip.getComponent().getClassName());
		assertEquals("3d-tj-2025169-1", tip.getStringExtra("id"));
		// The analysis row is matched by its shortened hub text, and it opens AnalysisDetails with
		// its guid.
		click(list, "第2025169期3D遗漏统...");
		Intent analysis = nextIntent();
		assertEquals(AnalysisDetails.class.getName(), analysis.getComponent().getClassName());
		assertEquals("3d-fx-2025169-2", analysis.getStringExtra("id"));
		click(list, "更多……");
		Intent more = nextIntent();
		assertEquals(AnalysisList.class.getName(), more.getComponent().getClassName());
		// More carries the selected tab's index in current and the analysis type 3 in type.
		assertEquals(1, more.getIntExtra("current", -1));
		assertEquals(3, more.getIntExtra("type", -1));
	}

	@Test
	public void olderFeedKeepsStoredRowsAndHubShowsTenAnalyses() {
		AnalysisDao dao = BeanFactory.getImpl(AnalysisDao.class, TestSupport.context());
		// Twelve stored analyses, with a publish time later than the feed's, make the table
		// non-empty before the hub opens.
		storeAnalyses(dao, "stored-", "分析", 12, "2030-01-01 00:00:00");
		Analysis hub = Robolectric.buildActivity(Analysis.class).setup().get();
		// The wait ends once a tip is listed and the analysis feed's second item is in the
		// database.
		TestSupport.waitFor("both ssq feeds", () -> rows(hubList(hub)).contains("第2025074期双色球专家推荐")
				&& dao.findByGuid("ssq-fx-2025074-2") != null);
		// the analysis feed's task shows the same rows when it ends
		TestSupport.waitForTasks();
		// No seeding, as the table was not empty; the stored rows stay and the feed's are added.
		assertNull(dao.findByGuid("init_analysis_1"));
		// The 12 stored analyses plus the feed's 2 give 14 rows for lottery 1.
		assertEquals(14, dao.findAllAnalysis("1").size());
		List<String> rows = rows(hubList(hub));
		assertEquals("分析1", rows.get(rows.indexOf("号码分析") + 1));
		// Of the 14 analyses the hub shows only ten, starting with the stored rows, which are
		// newer than the feed's: 分析1 to 分析10.
		assertEquals(Arrays.asList("分析10", "更多……"), rows.subList(rows.size() - 2, rows.size()));
	}

	@Test
	public void listShowsAllRowsOfLotteryAndTypeAndSwitchesTabs() {
		Analysis hub = openHub();
		// Eleven analyses with no publish time are added after the hub opened, but before the list
		// screen loads.
		storeAnalyses(BeanFactory.getImpl(AnalysisDao.class, hub), "more-", "更多分析", 11, null);
		click(hubList(hub), "更多……");
		AnalysisList list = TestSupport.next(AnalysisList.class);
		ListView rows = (ListView) list.findViewById(R.id.si_analysis_list);
		assertEquals("双色球专家分析", title(list));
		// The 2 feed analyses plus the 11 stored ones give 13 rows. List rows show full titles
		// behind a bullet, and the stored rows follow the feed's.
		assertEquals(13, rows(rows).size());
		assertEquals("\u2022 第2025074期双色球号码分析", rows(rows).get(0));
		assertEquals("\u2022 更多分析11", rows(rows).get(12));

		click(rows, "\u2022 第2025074期双色球遗漏统计");
		Intent analysis = nextIntent();
		assertEquals(AnalysisDetails.class.getName(), analysis.getComponent().getClassName());
		assertEquals("ssq-fx-2025074-2", analysis.getStringExtra("id"));

		// The qlc tab retitles the same list screen and reloads only that lottery's rows, here a
		// single one.
		list.findViewById(R.id.si_analysis_menu_qlc).performClick();
		assertEquals("七乐彩专家分析", title(list));
		assertEquals(Arrays.asList("\u2022 七乐彩彩民分析"), rows(rows));

		// The hub's recommend more button opens the list of ssq tips, which holds the feed's two
		// tips.
		hub.findViewById(R.id.si_analysis_recommend_more_button).performClick();
		AnalysisList tips = TestSupport.next(AnalysisList.class);
		ListView tipRows = (ListView) tips.findViewById(R.id.si_analysis_list);
		assertEquals("双色球专家推荐", title(tips));
		assertEquals(Arrays.asList("\u2022 第2025074期双色球专家推荐", "\u2022 第2025074期双色球精选推荐"), rows(tipRows));
		click(tipRows, "\u2022 第2025074期双色球精选推荐");
		Intent tip = nextIntent();
		assertEquals(ReCommendDetails.class.getName(), tip.getComponent().getClassName());
		assertEquals("ssq-tj-2025074-2", tip.getStringExtra("id"));
	}

	/** A list row first shown for an analysis (type 3: no fee line) and reused for a tip shows the fee line. */
	@Test
	public void listRowReusedForATipShowsItsFeeLine() {
		AnalysisPO analysis = new AnalysisPO();
		analysis.setType(3);
		AnalysisPO tip = new AnalysisPO();
		tip.setType(2);
		AnalysisListAdapter adapter = new AnalysisListAdapter(TestSupport.context(), Arrays.asList(analysis, tip));
		ListView parent = new ListView(TestSupport.context());
		// Passing position 0's view as convertView makes the adapter rebind, for a tip, a row that
		// was first set up for an analysis.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.si_al_row_common).getVisibility());
	}

	@Test
	public void analysisPageLoadsLinkAndAdBanner() {
		Analysis hub = openHub();
		click(hubList(hub), "第2025074期双色球号码...");
		AnalysisDetails page = TestSupport.next(AnalysisDetails.class);
		assertEquals("双色球号码分析", title(page));
		WebView web = (WebView) page.findViewById(R.id.soar_id_news_detail_content);
		// The feed's relative link is loaded as an absolute page under the site's html path.
		assertEquals("http://wap.lottery.example/html/phone/caimin/ssq/2025074-1.html",
				shadowOf(web).getLastLoadedUrl());
		// The device's WebView reports the page's start and end: the loading animation runs between.
		ImageView loading = (ImageView) page.findViewById(R.id.soar_id_web_loading);
		// Robolectric's WebView never calls its client, so the test calls onPageStarted and
		// onPageFinished itself.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		TestSupport.waitFor("the loading animation", () -> loading.getVisibility() == View.VISIBLE);
		// Checking visibility alone would pass with a stopped animation, so the drawable's running
		// state is checked too.
		assertTrue(((android.graphics.drawable.AnimationDrawable) loading.getBackground()).isRunning());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		TestSupport.waitFor("the page", () -> loading.getVisibility() == View.INVISIBLE);

		ImageView ad = (ImageView) page.findViewById(R.id.si_advertising);
		// The logo comes from a separate fetch, so its drawable appears later; 320 is the
		// intrinsic width of the served image.
		TestSupport.waitFor("the ad logo", () -> ad.getDrawable() != null);
		assertEquals(320, ad.getDrawable().getIntrinsicWidth());
		ad.performClick();
		Intent browser = nextIntent();
		// Clicking the ad hands the ad feed's link to a browser through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://wap.lottery.example/html/phone/caimin/ad/index.html", browser.getDataString());
		page.findViewById(R.id.si_advertising_close).performClick();
		// Closing hides the whole ad container with GONE, and a successful load shows no toast.
		assertEquals(View.GONE, page.findViewById(R.id.si_ad_continer).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedFetchesShowTheNetworkToast() throws Exception {
		// With every fetch failing, each of the first tab's two feeds shows one toast, so the
		// count reaches 2.
		TestSupport.offline();
		Analysis hub = Robolectric.buildActivity(Analysis.class).setup().get();
		TestSupport.waitFor("the network toast", () -> ShadowToast.shownToastCount() == 2);
		assertEquals(NET_ERROR, ShadowToast.getTextOfLatestToast());
		// The seeded rows stay.
		assertEquals(Arrays.asList(null, "双色球专家推荐", "号码分析", "双色球彩民分析", "更多……"), rows(hubList(hub)));

		// The remaining analysis row opens a page at the lottery's directory link. The ad fetch
		// then fails as well: a third toast, no logo and no click listener.
		click(hubList(hub), "双色球彩民分析");
		AnalysisDetails page = TestSupport.next(AnalysisDetails.class);
		assertEquals("http://wap.lottery.example/html/phone/caimin/ssq/",
				shadowOf((WebView) page.findViewById(R.id.soar_id_news_detail_content)).getLastLoadedUrl());
		TestSupport.waitFor("the ad's network toast", () -> ShadowToast.shownToastCount() == 3);
		assertEquals(NET_ERROR, ShadowToast.getTextOfLatestToast());
		ImageView ad = (ImageView) page.findViewById(R.id.si_advertising);
		assertNull(ad.getDrawable());
		assertFalse(ad.hasOnClickListeners());
	}
}

/*
 * Tests the trend-chart list and its picture gallery. TrendChart shows one chart list per lottery
 * tab, retitles the screen and whitens the chosen tab. A row click starts TrendChartDetail with
 * that chart plus the tab's chart names and URLs. The detail's Gallery downloads each picture
 * through AsyncTask and shows a ProgressBar until it decodes. Tests steer the downloads by
 * swapping ShadowPausedAsyncTask's executor, and native graphics lets a shown bitmap be compared
 * with sameAs against the file the server sends from TB.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.activity.TrendChart;
import com.draroto.zclottery.activity.TrendChartDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendChartTest {

	/**
	 * chart() reads its bytes from this directory, so sameAs compares against exactly what the
	 * gallery downloaded.
	 */
	private static final String TB = "stubs/server/data/www/html/images/tb/";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static TrendChart openCharts() {
		return Robolectric.buildActivity(TrendChart.class, new Intent(TestSupport.context(), TrendChart.class)).setup().get();
	}

	private static String title(TrendChart chart) {
		return ((TextView) chart.findViewById(R.id.soar_id_top_title)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView list, int position) {
		// Each adapter item is a map whose "item" entry holds the chart name shown in the row.
		return ((Map<String, Object>) list.getAdapter().getItem(position)).get("item").toString();
	}

	private static int color(TrendChart chart, int tab) {
		return ((TextView) chart.findViewById(tab)).getCurrentTextColor();
	}

	@Test
	public void tabsListTheirChartsRetitleAndHighlight() {
		TrendChart chart = openCharts();
		ListView list = (ListView) chart.findViewById(R.id.soar_id_chart_list);
		int gray = chart.getResources().getColor(R.color.gray1);

		assertEquals(11, list.getAdapter().getCount());
		assertEquals("双色球开奖号码分布图", row(list, 0));
		assertEquals("双色球蓝球大区分布图", row(list, 10));
		assertEquals("双色球走势图", title(chart));
		assertEquals(Color.WHITE, color(chart, R.id.soar_id_menu_chart_ssq));

		chart.findViewById(R.id.soar_id_menu_chart_3d).performClick();
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("3D 开奖号码分布图", row(list, 0));
		assertEquals("3D走势图", title(chart));
		assertEquals(Color.WHITE, color(chart, R.id.soar_id_menu_chart_3d));
		assertEquals(gray, color(chart, R.id.soar_id_menu_chart_ssq));

		chart.findViewById(R.id.soar_id_menu_chart_qlc).performClick();
		// getChildCount counts only row views that are laid out, so this wait covers the looper
		// pass that redraws the list after the tab switch.
		TestSupport.waitFor("the qlc rows drawn", () -> list.getChildCount() == 5);
		assertEquals("七乐彩开奖号码分布图", ((TextView) list.getChildAt(0).findViewById(R.id.soar_id_chart_item)).getText().toString());
		assertEquals("七乐彩走势图", title(chart));
		assertEquals(Color.WHITE, color(chart, R.id.soar_id_menu_chart_qlc));
		assertEquals(gray, color(chart, R.id.soar_id_menu_chart_3d));
		assertEquals(gray, color(chart, R.id.soar_id_menu_chart_ssq));

		chart.findViewById(R.id.soar_id_top_return).performClick();
		// Return starts MainActivity1 and also finishes this screen.
		assertEquals(MainActivity1.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chart.isFinishing());
	}

	@Test
	public void rowOpensDetailWithTheLotterysCharts() {
		TrendChart chart = openCharts();
		chart.findViewById(R.id.soar_id_menu_chart_3d).performClick();
		ListView list = (ListView) chart.findViewById(R.id.soar_id_chart_list);
		TestSupport.waitFor("the 3D rows drawn", () -> list.getChildCount() == 5);

		// Row 3 of the 3D tab: the intent carries that position as the string "3", along with all
		// five names and URLs.
		shadowOf(list).performItemClick(3);

		Intent intent = shadowOf(chart).getNextStartedActivity();
		assertEquals(TrendChartDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("3D 号码遗漏分布图", intent.getStringExtra("item"));
		assertEquals("http://wap.zhcw.com/html/images/tb/3d_new_haoma_yilou_fenbutu.jpg", intent.getStringExtra("url"));
		assertEquals("3", intent.getStringExtra("position"));
		assertEquals(5, intent.getStringArrayExtra("urls").length);
		assertEquals("http://wap.zhcw.com/html/images/tb/3d_new_haoma_fenbutu.jpg", intent.getStringArrayExtra("urls")[0]);
		assertArrayEquals(new String[] { "3D 开奖号码分布图", "3D 试机号码分布图", "3D 开奖号码属性分析", "3D 号码遗漏分布图", "3D 和值、跨度走势图" },
				intent.getStringArrayExtra("items"));
	}

	/** The picture shown at a gallery position once downloaded, or null while its placeholder shows. */
	private static Bitmap shown(Gallery gallery, int position) {
		// The gallery's children are only its on-screen views, so the position is shifted by the
		// first visible one; with first visible 8, position 9 is child 1. An off-screen position
		// gives no child and so null.
		View view = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		}
		return null;
	}

	/** A chart picture as the stand-in serves it. */
	private static Bitmap chart(String name) throws Exception {
		byte[] data = Files.readAllBytes(Paths.get(TB + name));
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static TrendChartDetail openDetail(int position) {
		TrendChart chart = openCharts();
		ListView list = (ListView) chart.findViewById(R.id.soar_id_chart_list);
		// Waits until more rows than position are drawn, so that performItemClick has a view
		// there.
		TestSupport.waitFor("the ssq rows drawn", () -> list.getChildCount() > position);
		shadowOf(list).performItemClick(position);
		return TestSupport.next(TrendChartDetail.class);
	}

	@Test
	public void galleryStartsAtTheChosenChartAndShowsASpinnerUntilItsDownloadDecodes() throws Exception {
		// the downloads are held back until the placeholder has been seen
		List<Runnable> downloads = new ArrayList<>();
		// This executor only collects the runnables, so no download runs and the placeholder stays
		// on screen.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		TrendChartDetail detail = openDetail(2);
		Gallery gallery = (Gallery) detail.findViewById(R.id.gallery);

		assertEquals(11, gallery.getAdapter().getCount());
		// The selection is 0 although row 2 was chosen: the gallery's order is expected to begin
		// with the chosen chart.
		assertEquals(0, gallery.getSelectedItemPosition());
		assertNotNull("placeholder spinner", TestSupport.first(gallery.getSelectedView(), ProgressBar.class));
		assertEquals(null, shown(gallery, 0));

		// With the serial executor back, the collected downloads run one at a time in the order
		// they were submitted.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
		downloads.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
		TestSupport.waitFor("the chosen chart downloaded", () -> shown(gallery, 0) != null);
		assertTrue(shown(gallery, 0).sameAs(chart("ssq_new_hongqiu_shuxingfenxitu.jpg")));
		gallery.setSelection(9);
		TestSupport.waitFor("the chart before it downloaded", () -> shown(gallery, 9) != null);
		assertTrue(shown(gallery, 9).sameAs(chart("ssq_new_kaijiang_fenbutu.jpg")));
	}

	@Test
	public void aFailedDownloadKeepsTheSpinnerWithoutStartingAgainAtOnce() throws Exception {
		AtomicInteger downloads = new AtomicInteger();
		// Every task the app submits is counted and then passed on, so the count equals the number
		// of downloads started.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			downloads.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(r);
		});
		TestSupport.offline();
		Gallery gallery = (Gallery) openDetail(0).findViewById(R.id.gallery);
		TestSupport.waitForTasks();
		// Two counts a second apart must agree, meaning no new download starts after the failure
		// while the looper keeps running.
		int started = settled(downloads);
		assertTrue(started > 0);
		assertEquals(started, settled(downloads));
		assertNotNull("placeholder spinner", TestSupport.first(gallery.getSelectedView(), ProgressBar.class));
	}

	/** Runs the main looper for a second and gives the count then. */
	private static int settled(AtomicInteger count) {
		// The condition only watches the clock, so this is one second of looper runs whatever the
		// app does.
		long end = System.currentTimeMillis() + 1000;
		TestSupport.waitFor("a second", () -> System.currentTimeMillis() > end);
		return count.get();
	}

	@Test
	public void bitmapsFarFromTheSelectionAreReleased() {
		TrendChartDetail detail = openDetail(0);
		Gallery gallery = (Gallery) detail.findViewById(R.id.gallery);
		TestSupport.waitFor("the first chart", () -> shown(gallery, 0) != null);
		Bitmap first = shown(gallery, 0);

		// Moving the selection to 10 must recycle the bitmap at 0, and returning to 0 must recycle
		// the one at 10.
		gallery.setSelection(10);
		TestSupport.waitFor("the last chart", () -> shown(gallery, 10) != null);
		Bitmap last = shown(gallery, 10);
		assertTrue(first.isRecycled());
		assertFalse(last.isRecycled());

		gallery.setSelection(0);
		TestSupport.waitFor("the first chart again", () -> shown(gallery, 0) != null);
		assertTrue(last.isRecycled());
	}
}

/*
 * Drives the notice list screen, its fetch service and the notice detail screen under Robolectric,
 * against rows written through the ZCActivityDao that BeanFactory returns. Each test seeds notices
 * with store, then opens ActivityList or ActivityDetail. For the list, runFetch takes the service
 * start the screen requested and runs ZCActivityService until it stops itself. It then idles the
 * main looper so the fetched rows reach the list before the assertions. The expected fetched
 * titles, the feed date and the picture bytes are what the service and the detail screen download,
 * so each test first runs TestSupport.setUp.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draroto.zclottery.activity.ActivityDetail;
import com.draroto.zclottery.activity.ActivityList;
import com.draroto.zclottery.activity.BaseActivity;
import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.service.ZCActivityService;
import com.draroto.zclottery.util.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/**
	 * Publish date of the newest notice in the fetched feed: after a fetch, dao.getLastPubDate
	 * returns it. A stored notice with this date makes the feed no newer than what is stored, so
	 * the fetch adds nothing.
	 */
	private static final String FEED_DATE = "2025-06-26 18:00:00";

	private ZCActivityDao dao;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// The DAO is fetched after TestSupport.setUp so it uses the context that setUp leaves in
		// place.
		dao = BeanFactory.getImpl(ZCActivityDao.class, TestSupport.context());
	}

	/**
	 * The guid becomes the "id" extra the list passes to ActivityDetail. The content is the title
	 * followed by "的内容", which is the text the detail screen is checked to show.
	 */
	private void store(String guid, String title, String imgUrl, String date) {
		dao.insert(new ZCActivityPO(title, title + "的内容", "", guid, "1", false, imgUrl, date));
	}

	private static ActivityList openList() {
		// setup() creates, starts and resumes the screen, so its first adapter is built from
		// stored rows before any fetch runs.
		return Robolectric.buildActivity(ActivityList.class, new Intent(TestSupport.context(), ActivityList.class)).setup().get();
	}

	/** Hands the notice fetch the list asked for on to ZCActivityService and waits until it stops. */
	private static void runFetch() {
		// getNextStartedService removes the intent it returns, so each list request can be handed
		// on only once; a second call with no new start returns null and fails at getComponent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ZCActivityService.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing "activity" extra fail this check instead of passing by
		// accident.
		assertEquals(1, intent.getIntExtra("activity", -1));
		// The fetch ends asynchronously, so the service's stopSelf is polled for rather than
		// checked at once.
		ServiceController<ZCActivityService> service = Robolectric.buildService(ZCActivityService.class, intent).create().startCommand(0, 1);
		TestSupport.waitFor("the notice fetch", () -> shadowOf(service.get()).isStoppedBySelf());
		// Runs whatever was posted to the main thread, so the list has taken the fetched rows
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static String row(ListView list, int position) {
		// Items are maps and the row text is read from key "title"; an item with no title throws
		// NullPointerException here.
		return ((Map<String, Object>) list.getAdapter().getItem(position)).get("title").toString();
	}

	@Test
	public void listShowsStoredNoticesAtOnceAppendsFetchedOnesAndOpensTheChosen() {
		store("old1", "旧公告", "", "2025-01-01 09:00:00");
		ActivityList list = openList();
		ListView rows = (ListView) list.findViewById(R.id.soar_id_activity_list);
		// One stored notice gives one row before any fetch has run.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("旧公告", row(rows, 0));

		runFetch();
		// The two fetched notices are appended after the stored one (1 + 2 = 3), which stays at
		// position 0.
		TestSupport.waitFor("the fetched rows", () -> rows.getAdapter().getCount() == 3);
		assertEquals("双色球派奖活动公告", row(rows, 1));
		assertEquals("开奖视频播出时间调整", row(rows, 2));
		assertEquals(FEED_DATE, dao.getLastPubDate());

		// performItemClick needs the rows laid out as child views, so this waits until all three
		// are drawn.
		TestSupport.waitFor("the rows drawn", () -> rows.getChildCount() == 3);
		shadowOf(rows).performItemClick(2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), intent.getComponent().getClassName());
		// Position 2 is the second fetched notice, and its guid goes to the detail screen as the
		// "id" extra.
		assertEquals("notice2", intent.getStringExtra("id"));
	}

	@Test
	public void emptyListGetsItsRowsWhenTheFetchEnds() {
		ActivityList list = openList();
		ListView rows = (ListView) list.findViewById(R.id.soar_id_activity_list);
		// With nothing stored the list sets no adapter at all, and the first fetch is what creates
		// one.
		assertNull(rows.getAdapter());

		runFetch();
		TestSupport.waitFor("the fetched rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertEquals("双色球派奖活动公告", row(rows, 0));
	}

	@Test
	public void feedNotNewerThanTheNewestStoredAddsNothing() {
		store("notice1", "双色球派奖活动公告", "", FEED_DATE);
		ActivityList list = openList();
		ListView rows = (ListView) list.findViewById(R.id.soar_id_activity_list);

		runFetch();
		// No wait is needed here, because runFetch has already waited for the service to stop and
		// idled the looper; notice2 is never stored.
		assertEquals(1, rows.getAdapter().getCount());
		assertNull(dao.getActivityByGuid("notice2"));
	}

	@Test
	public void failedFetchWithNoScreenHandlerStopsAndARestartWithoutAnIntentDoesNotFail() throws Exception {
		// With the static handler cleared there is no screen to notify; TestSupport.offline makes
		// the fetch fail, and runFetch still sees the service stop itself.
		ReflectionHelpers.setStaticField(BaseActivity.class, "mHandler", null);
		TestSupport.offline();
		ActivityList list = openList();
		runFetch();
		assertNull(((ListView) list.findViewById(R.id.soar_id_activity_list)).getAdapter());

		ZCActivityService service = Robolectric.buildService(ZCActivityService.class).create().get();
		// A restart with a null intent, as the system delivers to a sticky service, returns
		// START_STICKY instead of throwing.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	private static ActivityDetail openDetail(String guid) {
		Intent intent = new Intent(TestSupport.context(), ActivityDetail.class);
		intent.putExtra("id", guid);
		return Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
	}

	/**
	 * Returns the file path Robolectric records for a bitmap decoded from a file, or null when the
	 * image holds no BitmapDrawable.
	 */
	private static String shownPath(ActivityDetail detail) {
		ImageView image = (ImageView) detail.findViewById(R.id.soar_id_activity_detail_img);
		if (image.getDrawable() instanceof BitmapDrawable) {
			return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
		}
		return null;
	}

	/** In the graphics mode that Start runs in, where decoding the downloaded file needs java.io opened in pom.xml. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noticePageShowsTheNoticeAndItsDownloadedPicture() throws Exception {
		// The relative picture address is downloaded and saved in the private "activity" directory
		// as the guid plus ".png".
		store("notice1", "双色球派奖活动公告", "html/images/notice/notice1.png", FEED_DATE);
		ActivityDetail detail = openDetail("notice1");

		assertEquals("双色球派奖活动公告", detail.getTitle().toString());
		assertEquals("双色球派奖活动公告的内容", ((TextView) detail.findViewById(R.id.soar_id_activity_detail_desc)).getText().toString());
		ImageView image = (ImageView) detail.findViewById(R.id.soar_id_activity_detail_img);
		TestSupport.waitFor("the downloaded picture", () -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Checks the 80 by 60 size and the colour of the centre pixel (40, 30) of the decoded
		// picture.
		assertEquals(80, shown.getWidth());
		assertEquals(60, shown.getHeight());
		assertEquals(Color.rgb(230, 120, 40), shown.getPixel(40, 30));
		File saved = new File(detail.getDir("activity", Context.MODE_PRIVATE), "notice1.png");
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/www/html/images/notice/notice1.png")), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void noticePageShowsThePictureKeptInTheActivityFolder() throws Exception {
		// the stand-in has no picture at this address: what shows comes from the folder
		store("notice3", "旧活动", "html/images/notice/none.png", FEED_DATE);
		// Placed before the screen opens, so that the download fails and the file named after the
		// guid is what gets decoded.
		File kept = new File(TestSupport.context().getDir("activity", Context.MODE_PRIVATE), "notice3.png");
		Files.copy(Paths.get("stubs/server/data/www/html/images/notice/remind1.png"), kept.toPath());

		ActivityDetail detail = openDetail("notice3");

		assertEquals(kept.getAbsolutePath(), shownPath(detail));
	}

	@Test
	public void noticePictureBrokenOffIsNotKeptAsCached() {
		// The cut query parameter breaks the download off partway.
		store("notice1", "双色球派奖活动公告", "html/images/notice/notice1.png?cut=1000", FEED_DATE);
		File saved = new File(TestSupport.context().getDir("activity", Context.MODE_PRIVATE), "notice1.png");
		openDetail("notice1");
		// Waiting for the file to appear first shows the download wrote it, so the second wait
		// checks its removal, not that it was never made.
		TestSupport.waitFor("the download to begin", saved::exists);
		TestSupport.waitFor("the part-file to go", () -> !saved.exists());
	}

	@Test
	public void closeFinishesAndMoreOpensTheList() {
		store("notice1", "双色球派奖活动公告", "", FEED_DATE);
		ActivityDetail closed = openDetail("notice1");
		// Close only finishes the screen; More finishes it and also opens ActivityList.
		closed.findViewById(R.id.soar_id_activity_detail_concell_button).performClick();
		assertTrue(closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());

		ActivityDetail more = openDetail("notice1");
		more.findViewById(R.id.soar_id_activity_detail_more_button).performClick();
		assertTrue(more.isFinishing());
		assertEquals(ActivityList.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}

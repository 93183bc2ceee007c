/*
 * Tests the draw-video screen LotteryVideo together with ZCVideoService, which the screen starts
 * in order to fetch the video feed from the local server. Robolectric only records started
 * services, so startService takes the recorded intent and runs the service by hand. Each video URL
 * is given media info, and a create listener collects every ShadowMediaPlayer the screen makes.
 * That lets the tests follow each player from STARTED through PAUSED to END, including the race
 * between the loading dialog and repeated taps, a missing title extra, a failed fetch and a
 * restart with no intent.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroto.zclottery.activity.LotteryVideo;
import com.draroto.zclottery.service.ZCVideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Draw video: LotteryVideo with ZCVideoService against the stand-in's video feeds. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void videoListPlaysPausesAndStops() {
		String url = "http://video.lottery.example/video/kaijiangshipin-ssq/2025073_hd.3gp";
		// Registers a 60-second duration for the URL so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 0));
		// A copy-on-write list, because players are created on loader threads while the test
		// thread reads the list.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		LotteryVideo video = openVideo();
		assertEquals("双色球开奖视频", ((TextView) video.findViewById(R.id.soar_id_top_title)).getText().toString());
		ListView list = video.findViewById(R.id.soar_id_lottery_video_details_video_list);
		TestSupport.waitFor("the video feed", () -> list.getAdapter() != null);
		// The waiting indicator is hidden once the feed has arrived.
		assertEquals(View.INVISIBLE, video.findViewById(R.id.soar_id_lottery_video_waitting).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("\u2022 双色球第2025073期开奖视频", rowText(list, 0));
		assertEquals("\u2022 双色球第2025072期开奖视频", rowText(list, 1));

		shadowOf(list).performItemClick(0);
		TestSupport.waitFor("playback", () -> players.size() == 1 && players.get(0).getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
		assertEquals("双色球第2025073期视频播放",
				((TextView) video.findViewById(R.id.soar_id_lottery_video_display_title)).getText().toString());

		// Tapping the playing row again pauses it, and the back key then releases the player and
		// finishes the screen.
		shadowOf(list).performItemClick(0);
		assertEquals(State.PAUSED, players.get(0).getState());

		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(State.END, players.get(0).getState());
		assertTrue(video.isFinishing());
	}

	@Test
	public void tapsWhileAVideoLoadsReleaseTheEarlierPlayer() throws Exception {
		String ssq = "http://video.lottery.example/video/kaijiangshipin-ssq/";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ssq + "2025073_hd.3gp"), new MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ssq + "2025072_hd.3gp"), new MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		List<Thread> loaders = new CopyOnWriteArrayList<Thread>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(shadow);
			loaders.add(Thread.currentThread());
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryVideo.class)
				.putExtra("title", R.string.soar_strings_video_ssq);
		// The controller is kept here instead of going through openVideo, and the service is
		// started right after.
		ActivityController<LotteryVideo> screen = Robolectric.buildActivity(LotteryVideo.class, intent).setup();
		startService();
		ListView list = screen.get().findViewById(R.id.soar_id_lottery_video_details_video_list);
		TestSupport.waitFor("the video feed", () -> list.getAdapter() != null);

		// The user cancels the loading dialog and taps the same video again before the first
		// player's prepared event is handled.
		loadCancelAndTapFirst(list, 0, loaders);
		TestSupport.waitFor("the second player", () -> players.size() == 2 && players.get(1).getState() == State.STARTED);
		assertEquals(State.END, players.get(0).getState());

		// After that release, the other video is loaded and abandoned the same way for the first one.
		loadCancelAndTapFirst(list, 1, loaders);
		TestSupport.waitFor("the fourth player", () -> players.size() == 4 && players.get(3).getState() == State.STARTED);
		assertEquals(State.END, players.get(2).getState());
	}

	/**
	 * Taps a row and, without running the main looper, waits until its loader has prepared the
	 * player; then cancels the loading dialog, as a touch outside it does, and taps the first row.
	 */
	private static void loadCancelAndTapFirst(ListView list, int row, List<Thread> loaders) throws Exception {
		// loads is the number of players created so far, so index loads in loaders is the thread
		// of the player this tap creates.
		int loads = loaders.size();
		shadowOf(list).performItemClick(row);
		// Polls for up to 1000 times 10 ms, about ten seconds, for the tap's loader thread to
		// create its player.
		for (int i = 0; i < 1000 && loaders.size() == loads; i++) {
			Thread.sleep(10);
		}
		// Joining that thread waits for the loader to finish preparing without letting the main
		// looper handle the prepared callback.
		loaders.get(loads).join(10000);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(list).performItemClick(0);
	}

	@Test
	public void videoServiceReportsABlankFeedUrlAndAFailedFetch() throws Exception {
		// Without the title extra the feed URL is blank, which the service reports with the
		// parameter toast.
		LotteryVideo video = Robolectric.buildActivity(LotteryVideo.class,
				new Intent(RuntimeEnvironment.getApplication(), LotteryVideo.class)).setup().get();
		startService();
		TestSupport.waitFor("the parameter toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(video.getString(R.string.soar_strings_video_error_param), ShadowToast.getTextOfLatestToast());

		// The second open has a title but a closed HTTP port, so toast two must be the network
		// error.
		TestSupport.offline();
		openVideo();
		TestSupport.waitFor("the network toast", () -> ShadowToast.shownToastCount() == 2);
		assertEquals(video.getString(R.string.soar_strings_error_net), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRestartWithoutAnIntentDoesNotFail() {
		ZCVideoService service = Robolectric.buildService(ZCVideoService.class).create().get();
		// START_STICKY lets the system restart the service with a null intent, and this call
		// checks that case returns normally.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	/** Opens the ssq video as the draw results' button does and hands the feed request on. */
	private static LotteryVideo openVideo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryVideo.class)
				.putExtra("title", R.string.soar_strings_video_ssq);
		LotteryVideo video = Robolectric.buildActivity(LotteryVideo.class, intent).setup().get();
		startService();
		return video;
	}

	private static void startService() {
		// Takes the next recorded service intent, checks that it names ZCVideoService, and runs
		// create and startCommand on it.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ZCVideoService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ZCVideoService.class, service).create().startCommand(0, 1);
	}

	private static String rowText(ListView list, int position) {
		// Builds a fresh row view from the adapter, so the row does not need to be laid out in the
		// list.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.soar_id_video_row_title)).getText().toString();
	}
}

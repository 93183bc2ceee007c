/*
 * Runs ZCLotteryService under Robolectric with each flog value and checks what ends up in the
 * lottery table or in ZCLotteryDetails.lotteryDetails, along with the messages the service posts.
 * setUp installs a main-looper Handler through HandlerThreadlocal that records each message's what
 * into sent. Tests poll sent with TestSupport.waitFor before reading anything back: 22 marks a job
 * that has ended and 21 marks a failure. tearDown clears the handler so a later service cannot
 * post into this test's list.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draroto.zclottery.bean.VO.ZCLotteryDetails;
import com.draroto.zclottery.dao.ZCLotteryDao;
import com.draroto.zclottery.service.ZCLotteryService;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.HandlerThreadlocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** ZCLotteryService's three jobs (flog 1, 2, 3) against the stand-in, with a handler set as a screen sets it. */
@RunWith(RobolectricTestRunner.class)
public class LotteryServiceTest {

	/**
	 * The handler adds to this list while the test thread polls and reads it; a copy-on-write list
	 * can be read while messages are still arriving without a ConcurrentModificationException.
	 */
	private final List<Integer> sent = new CopyOnWriteArrayList<Integer>();
	private ZCLotteryDao dao;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		HandlerThreadlocal.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		});
		dao = BeanFactory.getImpl(ZCLotteryDao.class, RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		HandlerThreadlocal.setHandler(null);
	}

	@Test
	public void flog1StoresEveryLotterysBonusCodeSplitIntoRedAndBlue() {
		// The job's result arrives asynchronously, so the test waits for 22 before it reads the
		// table; reading earlier could find no row.
		start(new Intent().putExtra("flog", 1));
		TestSupport.waitFor("message 22", () -> sent.contains(22));
		// The stored form puts the red numbers comma-joined, then '+' and the blue numbers; 116's
		// code has no '+' part.
		assertEquals("01,07,12,19,26,32+03", dao.findLotteryByLotterId("118").getBonusCode());
		assertEquals("1,5,9", dao.findLotteryByLotterId("116").getBonusCode());
		assertEquals("04,09,15,18,21,26,28+07", dao.findLotteryByLotterId("117").getBonusCode());
		assertEquals("2025073", dao.findLotteryByLotterId("117").getIssue());
	}

	@Test
	public void flog2StoresOnlyNewerIssues() {
		// These rows set the baseline: 118 at the same issue the service will report, and 117 at
		// an older one.
		store("118", "2025073", "stored");
		store("117", "2025072", "stored");
		start(new Intent().putExtra("flog", 2));
		// The test waits for three messages, not one, so every lottery the job handles has been
		// processed before rows are counted.
		TestSupport.waitFor("three messages 22", () -> sent.size() == 3);
		// 118 keeps its placeholder code, so an issue equal to the stored one is not rewritten.
		assertEquals("stored", dao.findLotteryByLotterId("118").getBonusCode());
		// the two stored rows and 117's newer issue; 118's issue is not newer
		assertEquals(Long.valueOf(3), dao.totleCount());
		assertEquals("2025073", dao.findLotteryByLotterId("117").getIssue());
		assertEquals("04,09,15,18,21,26,28+07", dao.findLotteryByLotterId("117").getBonusCode());
	}

	@Test
	public void flog3StoresOneIssuesPrizeLevels() {
		start(new Intent().putExtra("flog", 3).putExtra("lotteryId", "118").putExtra("issue", "2025072"));
		TestSupport.waitFor("message 22", () -> sent.contains(22));
		// Details are kept in a static map keyed by lotteryId and issue joined with a colon, not
		// in the database.
		ZCLotteryDetails details = ZCLotteryDetails.lotteryDetails.get("118:2025072");
		assertEquals("05,11,16,22,29,31+14", details.getBasecode());
		assertEquals(6, details.getLevelList().size());
	}

	@Test
	public void aSecondJobWhileTheFirstRunsKeepsEachJobsOwnKindAndLottery() {
		// Both start ids go to one service instance, so the flog 3 intent arrives while the flog 1
		// job may still run, and each job must keep its own flog and lotteryId.
		ServiceController<ZCLotteryService> service = Robolectric.buildService(ZCLotteryService.class,
				new Intent().putExtra("flog", 1)).create().startCommand(0, 1);
		service.withIntent(new Intent().putExtra("flog", 3).putExtra("lotteryId", "118").putExtra("issue", "2025072")).startCommand(0, 2);
		// One 22 per job; each job's own result is then checked: flog 1's row for 118 and flog 3's
		// details for the same lottery.
		TestSupport.waitFor("two messages 22", () -> sent.size() == 2);
		assertEquals("01,07,12,19,26,32+03", dao.findLotteryByLotterId("118").getBonusCode());
		assertEquals(6, ZCLotteryDetails.lotteryDetails.get("118:2025072").getLevelList().size());
	}

	@Test
	public void aRestartWithoutAnIntentStartsNoJob() {
		ZCLotteryService service = Robolectric.buildService(ZCLotteryService.class).create().get();
		// A sticky restart hands in a null intent; the service must still return START_STICKY
		// without starting a job from it.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	@Test
	public void failuresSend21() throws Exception {
		// The server has no draw for this issue, so the job fails: 21 comes first, 22 follows, and
		// nothing is put in the map.
		start(new Intent().putExtra("flog", 3).putExtra("lotteryId", "118").putExtra("issue", "1999001"));
		TestSupport.waitFor("message 22", () -> sent.contains(22));
		assertEquals(Integer.valueOf(21), sent.get(0));
		assertNull(ZCLotteryDetails.lotteryDetails.get("118:1999001"));

		// Cleared so the second half's wait sees only the offline run's messages.
		sent.clear();
		// With the network off, the flog 1 job stores nothing at all and posts 21.
		TestSupport.offline();
		start(new Intent().putExtra("flog", 1));
		TestSupport.waitFor("message 21", () -> sent.contains(21));
		assertEquals(0, dao.findAll().size());
	}

	/**
	 * Each call builds a fresh service, so separate start() calls never share an instance.
	 */
	private static void start(Intent intent) {
		Robolectric.buildService(ZCLotteryService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Writes a lottery row straight through the DAO's database, bypassing the service, so the flog
	 * 2 test starts with known issues.
	 */
	private void store(String lotteryId, String issue, String bonusCode) {
		ContentValues v = new ContentValues();
		v.put("LOTTERYID", lotteryId);
		v.put("ISSUE", issue);
		v.put("BONUSCODE", bonusCode);
		dao.getDB().insert("lottery", null, v);
	}
}

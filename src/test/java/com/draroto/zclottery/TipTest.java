/*
 * Tests the tip detail screen opened from the analysis hub. It checks the row's texts, the expert
 * description, the head image and the buy and call buttons. The description comes from the local
 * expert table, or, when that is empty, from the experts feed, which is then stored. The head
 * image is downloaded into a private directory and reused on later visits. Rows are tapped through
 * AnalysisTest helpers, and TestSupport.next builds the tip screen from the intent the hub
 * started.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.zclottery.activity.Analysis;
import com.draroto.zclottery.activity.ReCommendDetails;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.dao.ExportDao;
import com.draroto.zclottery.util.BeanFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Tip page: text, expert from the table or the experts feed, head image, call and buy. */
@RunWith(RobolectricTestRunner.class)
public class TipTest {

	private static final String EXPERT = "王老师：从事双色球号码分析十余年，擅长红球分区与冷热号分析。";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the hub row with the given text and builds the tip screen from the intent that tap
	 * started.
	 */
	private static ReCommendDetails openTip(Analysis hub, String row) {
		AnalysisTest.click(AnalysisTest.hubList(hub), row);
		return TestSupport.next(ReCommendDetails.class);
	}

	@Test
	public void tipShowsExpertAndHeadImageAndSendsSms() {
		Analysis hub = AnalysisTest.openHub();
		ReCommendDetails tip = openTip(hub, "第2025074期双色球专家推荐");
		assertEquals("双色球专家推荐", AnalysisTest.title(tip));
		assertEquals("第2025074期双色球专家推荐", text(tip, R.id.si_rd_title));
		assertEquals("专家综合近期走势给出本期推荐号码，发送短信获取。", text(tip, R.id.si_rd_summary));
		// No expert stored yet: the experts feed is fetched, stored and shown.
		TestSupport.waitFor("the expert", () -> EXPERT.equals(text(tip, R.id.si_rd_export_desc)));
		ExportDao exports = BeanFactory.getImpl(ExportDao.class, tip);
		// Three rows show that the whole feed was stored, not only this tip's expert.
		assertEquals(3, exports.findAll().size());
		assertEquals("html/images/export/export1.png", exports.findByGuid("export1").getLogo());

		// Stored now: the description comes from the table and the head image is downloaded.
		ReCommendDetails again = openTip(hub, "第2025074期双色球精选推荐");
		assertEquals(EXPERT, text(again, R.id.si_rd_export_desc));
		ImageView head = (ImageView) again.findViewById(R.id.si_rd_export_head);
		TestSupport.waitFor("the head image", () -> head.getDrawable() != null);
		// The file is named after the guid with a .jpg suffix, inside the private ExportBean.PATH
		// directory, so guid export1 gives export1.jpg.
		File image = new File(again.getDir(ExportBean.PATH, Activity.MODE_PRIVATE), "export1.jpg");
		assertTrue(image.length() > 0);

		// Later visits show the stored file as the screen opens and download nothing.
		assertTrue(image.setLastModified(1000000));
		ReCommendDetails third = openTip(hub, "第2025074期双色球专家推荐");
		assertNotNull(((ImageView) third.findViewById(R.id.si_rd_export_head)).getDrawable());
		// An always-true condition idles the main looper once, so work the screen posted while
		// opening is handled before the timestamp is compared.
		TestSupport.waitFor("the screen", () -> true);
		assertEquals(1000000, image.lastModified());

		third.findViewById(R.id.si_rd_buy).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065800001", sms.getDestinationAddress());
		assertEquals("SSQ1", sms.getText());
		// No toast was shown, so the send raised no error message.
		assertEquals(0, ShadowToast.shownToastCount());
		third.findViewById(R.id.si_rd_tel).performClick();
		Intent call = shadowOf(third).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000000", call.getDataString());
	}

	@Test
	public void headImageBrokenOffIsNotKeptAsCached() {
		ExportBean export = new ExportBean();
		export.setGuid("export1");
		export.setDesc(EXPERT);
		export.setLogo("html/images/export/export1.png?cut=1000");
		// With the expert already stored, the tip screen starts the head-image download at once
		// instead of fetching the feed.
		BeanFactory.getImpl(ExportDao.class, TestSupport.context()).insert(export);
		ReCommendDetails tip = openTip(AnalysisTest.openHub(), "第2025074期双色球专家推荐");
		File image = new File(tip.getDir(ExportBean.PATH, Activity.MODE_PRIVATE), "export1.jpg");
		// The two waits fix the order: the file appears during the download and is then deleted.
		// waitForTasks makes sure the task's result has been handled before the drawable is
		// checked.
		TestSupport.waitFor("the download to begin", image::exists);
		TestSupport.waitFor("the part-file to go", () -> !image.exists());
		TestSupport.waitForTasks();
		assertNull(((ImageView) tip.findViewById(R.id.si_rd_export_head)).getDrawable());
	}

	@Test
	public void tipWithoutExpertKeepsPlaceholderWhenFeedFails() throws Exception {
		// Going offline before the hub opens makes the hub's own requests fail as well, so its two
		// toasts are awaited first and the third counted toast is the tip screen's.
		TestSupport.offline();
		Analysis hub = Robolectric.buildActivity(Analysis.class).setup().get();
		TestSupport.waitFor("the hub's toasts", () -> ShadowToast.shownToastCount() == 2);
		ReCommendDetails tip = openTip(hub, "双色球专家推荐");
		TestSupport.waitFor("the network toast", () -> ShadowToast.shownToastCount() == 3);
		assertEquals(AnalysisTest.NET_ERROR, ShadowToast.getTextOfLatestToast());
		assertEquals("暂无专家介绍", text(tip, R.id.si_rd_export_desc));
		assertEquals("短信定制双色球专家推荐号码。", text(tip, R.id.si_rd_summary));
	}
}

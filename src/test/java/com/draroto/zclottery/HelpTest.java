/*
 * Robolectric tests for the help screen and the reader-message form. A TrendChart screen hosts the
 * bars, and clicks on their help buttons and on help's entries are checked through the next
 * started intent. The message tests fill the three fields, submit, wait for a toast and compare
 * its text; the success test also reads what the server received at "/messages".
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.draroto.zclottery.activity.HelpActivity;
import com.draroto.zclottery.activity.HelpFromReader;
import com.draroto.zclottery.activity.Setting;
import com.draroto.zclottery.activity.TrendChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static TrendChart screenWithBars() {
		// TrendChart is built with an explicit intent and serves only as a screen that carries
		// both bars.
		return Robolectric.buildActivity(TrendChart.class, new Intent(TestSupport.context(), TrendChart.class)).setup().get();
	}

	private static String started(android.app.Activity activity) {
		// Each call consumes the next started intent, so successive calls see successive starts in
		// order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void barsOpenHelpWhoseEntriesOpenReaderMessagesAndSettings() {
		TrendChart chart = screenWithBars();
		chart.findViewById(R.id.soar_id_helper).performClick();
		HelpActivity help = TestSupport.next(HelpActivity.class);

		ImageView helpButton = (ImageView) help.findViewById(R.id.soar_id_helper);
		// On the help screen the bar's help icon uses the "current" drawable, marking it as the
		// open screen.
		assertEquals(R.drawable.soar_drawable_helper_current, shadowOf(helpButton.getDrawable()).getCreatedFromResId());
		help.findViewById(R.id.soar_id_help_from_reader).performClick();
		assertEquals(HelpFromReader.class.getName(), started(help));
		help.findViewById(R.id.soar_id_help_setting).performClick();
		assertEquals(Setting.class.getName(), started(help));

		// The top bar's help button closes the screen it is on as it opens help.
		chart.findViewById(R.id.soar_id_top_help).performClick();
		assertTrue(chart.isFinishing());
		assertEquals(HelpActivity.class.getName(), started(chart));
	}

	/**
	 * Reaches the form the same way a user does, by opening help and clicking its reader entry.
	 */
	private static HelpFromReader readerMessages() {
		Robolectric.buildActivity(HelpActivity.class, new Intent(TestSupport.context(), HelpActivity.class)).setup().get()
				.findViewById(R.id.soar_id_help_from_reader).performClick();
		return TestSupport.next(HelpFromReader.class);
	}

	private static String submit(HelpFromReader reader, String content, String qq, String mail) {
		((EditText) reader.findViewById(R.id.soar_id_help_from_reader_content)).setText(content);
		((EditText) reader.findViewById(R.id.soar_id_help_from_reader_qq)).setText(qq);
		((EditText) reader.findViewById(R.id.soar_id_help_from_reader_email)).setText(mail);
		reader.findViewById(R.id.soar_id_help_from_reader_submit).performClick();
		// The reply is asynchronous, so this waits for any toast at all; a caller that submits
		// twice must reset ShadowToast first, or the earlier toast ends the wait at once.
		TestSupport.waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void readerMessageIsSentAndTheSuccessTextShows() throws Exception {
		HelpFromReader reader = readerMessages();

		assertEquals(reader.getString(R.string.soar_strings_help_from_reader_content_submit_ok),
				submit(reader, "开奖视频能否提前上线？", "12345678", "reader@example.com"));
		// The server records qq, mail and content tab-separated in that order; the full server
		// text is the failure message.
		assertTrue(TestSupport.server("/messages"), TestSupport.server("/messages").contains("12345678\treader@example.com\t开奖视频能否提前上线？"));
	}

	@Test
	public void errorReplyShowsItsMessageAndAFailedRequestTheNetworkError() throws Exception {
		HelpFromReader reader = readerMessages();
		// Empty content makes the reply's error message show unchanged as the toast.
		assertEquals("留言内容不能为空", submit(reader, "", "12345678", ""));

		// Clearing the toasts lets the wait in submit see only the new one.
		ShadowToast.reset();
		TestSupport.offline();
		assertEquals(reader.getString(R.string.soar_strings_error_net), submit(reader, "留言", "", ""));
	}
}

/*
 * Calls PromptManager's static dialog, toast and progress helpers on a bare Activity, and builds
 * single rows of BetRecordAdapter, KJAdapter, AnalysisAdapter and VideoImageAdapter directly
 * through getView. Dialogs are read with ShadowAlertDialog.getLatestAlertDialog, so each check
 * sees only the dialog shown most recently. Started activities are read from the application
 * shadow's queue, which getNextStartedActivity empties one entry at a time; a null there proves a
 * button started nothing.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.zclottery.activity.ActivityDetail;
import com.draroto.zclottery.activity.adapter.AnalysisAdapter;
import com.draroto.zclottery.activity.adapter.BetRecordAdapter;
import com.draroto.zclottery.activity.adapter.KJAdapter;
import com.draroto.zclottery.activity.adapter.VideoImageAdapter;
import com.draroto.zclottery.bean.BetRecordBean;
import com.draroto.zclottery.util.ExitApplication;
import com.draroto.zclottery.util.PromptManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** PromptManager's dialogs and toasts, and the rows of the adapters no screen of the tests builds. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// A resumed plain Activity is enough to own the dialogs and to inflate adapter rows.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void noticeDialogOpensItsNoticeOrJustCloses() {
		// Arguments are the title, the message, three button labels and the notice guid that the
		// detail screen receives.
		PromptManager.showActivityProgressDialog(activity, "端午节休市公告", "端午节期间暂停销售与开奖。", "全文", "关闭", "查看详情", "remind1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("端午节休市公告", shadowOf(dialog).getTitle().toString());
		assertEquals("端午节期间暂停销售与开奖。", shadowOf(dialog).getMessage().toString());
		// The positive button closes the dialog and opens ActivityDetail with the guid as its "id"
		// extra.
		TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("remind1", detail.getStringExtra("id"));

		PromptManager.showActivityProgressDialog(activity, "停售公告", "摘要", "全文", "关闭", "查看详情", "stored1");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only dismisses the dialog.
		TestSupport.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void updateDialogDownloadsAndClosesTheAppOrAsksForTheCard() {
		Bundle b = new Bundle();
		b.putString("title", "发现新版本");
		b.putString("content", "更新内容");
		b.putString("button1", "下载");
		b.putString("button2", "以后再说");
		b.putString("url", "http://wap.lottery.example/download/zclottery.apk");
		b.putString("forceUpdate", "true");
		// Registering the activity lets the download choice finish it, which is why isFinishing
		// becomes true after the click.
		ExitApplication.getInstance().addActivity(activity);

		// With storage mounted, the negative button (labelled from button1 here) starts
		// ACTION_VIEW on the bundle's url and finishes the registered activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PromptManager.showTowButtonDialog(activity, b);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		TestSupport.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://wap.lottery.example/download/zclottery.apk", download.getDataString());
		assertTrue(activity.isFinishing());

		// With storage unmounted, the same button opens a second dialog whose message is
		// soarlottery_sd_exist_message, and it starts no download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PromptManager.showTowButtonDialog(activity, b);
		TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soarlottery_sd_exist_message), shadowOf(card).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void toastProgressAndDetailPrompts() {
		PromptManager.showToast(activity, "短信已发送");
		assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());

		ProgressDialog progress = new ProgressDialog(activity);
		// The helper shows the given dialog, with the app name as its title and the text as its
		// message; closeProgressDialog dismisses it.
		PromptManager.showSimpleProgressDialog(progress, "正在加载……");
		assertTrue(progress.isShowing());
		assertEquals(activity.getString(R.string.soar_strings_app_name), shadowOf(progress).getTitle().toString());
		assertEquals("正在加载……", shadowOf(progress).getMessage().toString());
		PromptManager.closeProgressDialog(progress);
		assertFalse(progress.isShowing());

		PromptManager.showActivityDetailDialog(activity, "活动说明", "说明");
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(detail.isShowing());
		assertEquals("活动说明", shadowOf(detail).getTitle().toString());
		assertEquals("说明", shadowOf(detail).getMessage().toString());
	}

	@Test
	public void betRecordRowsShowTheColumnsOfTheirType() {
		BetRecordBean bean = new BetRecordBean();
		bean.setLotteryType("双色球");
		bean.setPeriod("2025073");
		bean.setBuytAmount(10);
		bean.setWinAmount(500);
		bean.setDate("2025-06-26");
		FrameLayout parent = new FrameLayout(activity);

		// The last constructor argument selects the columns. With 0 the row shows type, period,
		// amount with "元" (10 gives "10元") and date, and hides t5 and the image.
		View bought = new BetRecordAdapter(activity, 0, Arrays.asList(bean), 0).getView(0, null, parent);
		assertEquals("双色球 2025073 10元 2025-06-26", text(bought, R.id.t1) + " " + text(bought, R.id.t2) + " "
				+ text(bought, R.id.t3) + " " + text(bought, R.id.t4));
		assertEquals(View.GONE, bought.findViewById(R.id.t5).getVisibility());
		assertEquals(View.GONE, bought.findViewById(R.id.image).getVisibility());

		// With 1, t3 is hidden and t5 shows the win amount, so 500 gives "500元".
		View won = new BetRecordAdapter(activity, 0, Arrays.asList(bean), 1).getView(0, null, parent);
		assertEquals(View.GONE, won.findViewById(R.id.t3).getVisibility());
		assertEquals(View.VISIBLE, won.findViewById(R.id.t5).getVisibility());
		assertEquals("500元", text(won, R.id.t5));

		// With 3 the image shows and t5 stays hidden.
		View other = new BetRecordAdapter(activity, 0, Arrays.asList(bean), 3).getView(0, null, parent);
		assertEquals(View.VISIBLE, other.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.t5).getVisibility());
	}

	@Test
	public void drawAnalysisAndVideoRowsShowTheirData() {
		FrameLayout parent = new FrameLayout(activity);
		List<Map<String, Object>> draws = new ArrayList<Map<String, Object>>();
		// Numbers are comma-separated, and those after "+" are blue: "01,07,12,19,26,32+03" gives
		// 6 red balls and 1 blue, so child 5 is the last red ball "32" and child 6 is blue.
		// "1,5,9" has no "+" and gives 3 red balls.
		draws.add(draw("双色球", "2025073", "01,07,12,19,26,32+03"));
		draws.add(draw("3D", "2025168", "1,5,9"));
		KJAdapter kj = new KJAdapter(draws, activity);
		View row = kj.getView(0, null, parent);
		assertEquals("双色球 第2025073期", text(row, R.id.soar_id_lottery_row_title));
		LinearLayout balls = (LinearLayout) row.findViewById(R.id.soar_id_lottery_row_result);
		assertEquals(7, balls.getChildCount());
		assertEquals("32", ((TextView) balls.getChildAt(5)).getText().toString());
		assertEquals(R.drawable.soarlottery_redball, TestSupport.resId(balls.getChildAt(5)));
		assertEquals(R.drawable.soarlottery_blueball, TestSupport.resId(balls.getChildAt(6)));
		// Passing the row back as convertView returns the same view, with its ball container
		// rebuilt from 7 children to 3.
		assertEquals(row, kj.getView(1, row, parent));
		assertEquals(3, balls.getChildCount());
		assertEquals(R.drawable.soarlottery_redball, TestSupport.resId(balls.getChildAt(2)));

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// TYPE_KEY holds the row kind and the text sits under the key the second argument names.
		// The lookup of "type_" plus the position below relies on these keys and on the rows being
		// added in order 0 to 3. In the item text, "^" separates title from summary.
		rows.add(analysis(AnalysisAdapter.TYPE_CONTINER_ONE_TITLE, AnalysisAdapter.TYPE_0, "双色球"));
		rows.add(analysis(AnalysisAdapter.TYPE_CONTINER_ONE_ITEM, AnalysisAdapter.TYPE_1, "遗漏统计^第2025074期"));
		rows.add(analysis(AnalysisAdapter.TYPE_CONTINER_TWO_TITLE, AnalysisAdapter.TYPE_2, "专家推荐"));
		rows.add(analysis(AnalysisAdapter.TYPE_CONTINER_TWO_ITEM, AnalysisAdapter.TYPE_3, "张老师"));
		AnalysisAdapter analyses = new AnalysisAdapter(rows, activity);
		// Positions 0, 2 and 3 build title rows, which hide the content container; only position 3
		// shows the right arrow and uses the sd_item_bg background.
		for (int type : new int[] { 0, 2, 3 }) {
			View header = analyses.getView(type, null, parent);
			assertEquals(View.GONE, header.findViewById(R.id.si_item_content_continer).getVisibility());
			assertEquals(type == 3 ? View.VISIBLE : View.GONE, header.findViewById(R.id.si_direction_right).getVisibility());
			TextView title = (TextView) ((LinearLayout) header.findViewById(R.id.si_item_title_continer)).getChildAt(0);
			assertEquals(rows.get(type).get("type_" + type), title.getText().toString());
			assertEquals(type == 3 ? R.drawable.sd_item_bg : R.drawable.soar_drawable_host_list_title_bg,
					TestSupport.resId(title));
		}
		View item = analyses.getView(1, null, parent);
		assertEquals(View.GONE, item.findViewById(R.id.si_item_title_continer).getVisibility());
		assertEquals("遗漏统计 第2025074期", text(item, R.id.si_item_title) + " " + text(item, R.id.si_item_summary));
		// a reused view shows its new row only
		item = analyses.getView(1, analyses.getView(3, null, parent), parent);
		assertEquals(View.VISIBLE, item.findViewById(R.id.si_item_content_continer).getVisibility());
		assertEquals("遗漏统计 第2025074期", text(item, R.id.si_item_title) + " " + text(item, R.id.si_item_summary));
		LinearLayout titles = (LinearLayout) analyses.getView(2, analyses.getView(3, null, parent), parent)
				.findViewById(R.id.si_item_title_continer);
		// One title child after reuse shows the old title was replaced, not added to.
		assertEquals(1, titles.getChildCount());
		assertEquals("专家推荐", ((TextView) titles.getChildAt(0)).getText().toString());

		VideoImageAdapter videos = new VideoImageAdapter(activity);
		// The count is Integer.MAX_VALUE, so any position, for example 4, gives a row carrying the
		// video title string.
		assertEquals(Integer.MAX_VALUE, videos.getCount());
		assertEquals(activity.getString(R.string.soar_strings_lottery_kjsp),
				text(videos.getView(4, null, parent), R.id.soar_id_video_row_title));
	}

	private static Map<String, Object> draw(String name, String issue, String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lotteryName", name);
		map.put("issue", issue);
		map.put("bonusCode", code);
		// Every draw row gets lotteryId "1", whatever lottery it names.
		map.put("lotteryId", "1");
		return map;
	}

	private static Map<String, Object> analysis(int type, String key, String text) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(AnalysisAdapter.TYPE_KEY, type);
		map.put(key, text);
		return map;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

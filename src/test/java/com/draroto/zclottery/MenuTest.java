/*
 * Drives the options menu and back key of MainActivity1 under Robolectric, and checks which screen
 * each menu item opens and what the exit path deletes or keeps. Every test opens home through
 * openHome, which closes the NewUserHelp screen that home starts and waits for the gallery's
 * pictures, so later asserts do not race home's fetches. Menu items are picked by id through
 * menu(), and the exit dialog is found among the shown dialogs by its message text. Caches are
 * seeded beforehand with storeNews, storeExpert and storeFiles. tearDown waits for the screens'
 * tasks so none spill into the next test.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.draroto.zclottery.activity.ActivityList;
import com.draroto.zclottery.activity.HelpFromReader;
import com.draroto.zclottery.activity.LotteryBonusCodeAndFlv1;
import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.activity.NewUserHelp;
import com.draroto.zclottery.activity.Setting;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.dao.ExportDao;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.ExitApplication;
import com.draroto.zclottery.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// Resetting the static instance field gives each test a fresh ExitApplication instead of
		// one carried over from an earlier test.
		ReflectionHelpers.setStaticField(ExitApplication.class, "instance", null);
	}

	/** The screens' tasks (home's fetches and downloads, the draws' fetch) end within the test. */
	@After
	public void tearDown() {
		TestSupport.waitForTasks();
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		MainActivity1 home = openHome();
		// After the first-run guide has been shown and closed, the stored navigation state reads
		// false.
		assertFalse(PreferenceManager.getNoviceNavigationState(home));
		// Item ids 3 to 7 make up the menu's five entries; the menu exists once the first pick has
		// opened it.
		menu(home, 3);
		assertEquals(5, shadowOf(home).getOptionsMenu().size());
		// Each pick is followed by its own next(), so the screens started are taken one at a time
		// in the order the items were picked.
		TestSupport.next(HelpFromReader.class);
		menu(home, 4);
		TestSupport.next(ActivityList.class);
		menu(home, 6);
		TestSupport.next(Setting.class);

		// The guide, already seen, is armed again and shows its first page.
		menu(home, 5);
		NewUserHelp guide = TestSupport.next(NewUserHelp.class);
		assertFalse(guide.isFinishing());
		ImageView page = (ImageView) guide.findViewById(R.id.soar_id_new_user_help_img);
		assertEquals(R.drawable.soar_drawable_newuser_1, TestSupport.resId(page));

		// Exit asks first; "cancel" keeps the screen.
		menu(home, 7);
		TestSupport.click(exitDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
	}

	@Test
	public void exitTrimsCachesAndClosesEveryScreen() throws Exception {
		// With 25 news rows and 21 pictures, the exit has something to trim: the asserts show that
		// the ten newest rows remain and the picture folder is emptied.
		List<String> newest = storeNews(25);
		// The expert row is four days old here and two days old in the back test; only this older
		// row is removed on exit, together with its three files.
		storeExpert(4);
		File experts = storeFiles(ExportBean.PATH, 3);
		MainActivity1 home = openHome();
		// Filled after openHome because home caches the hot-news pictures into this folder;
		// storeFiles only tops it up to 21.
		File pictures = storeFiles("news", 21);
		home.findViewById(R.id.soar_id_ib_drawlotter).performClick();
		LotteryBonusCodeAndFlv1 draws = TestSupport.next(LotteryBonusCodeAndFlv1.class);

		// Exit is picked on the draws screen rather than on home, to show that it finishes both
		// screens.
		menu(draws, 7);
		TestSupport.click(exitDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, pictures.list().length);
		List<String> kept = new ArrayList<String>();
		for (ZCNewsPO news : BeanFactory.getImpl(ZCNewsDao.class, home).findOrderByDateDesc()) {
			kept.add(news.getGuid());
		}
		// storeNews returns the guids newest first, so its first ten must equal the kept rows in
		// findOrderByDateDesc order.
		assertEquals(newest.subList(0, 10), kept);
		assertEquals(0, BeanFactory.getImpl(ExportDao.class, home).findAll().size());
		assertEquals(0, experts.list().length);
		assertTrue(home.isFinishing());
		assertTrue(draws.isFinishing());
	}

	@Test
	public void backAsksOnHomeOnlyAndKeepsSmallCaches() throws Exception {
		// Smaller caches: 20 news rows, 20 pictures and a two-day-old expert row, all of which
		// survive an exit started from back.
		storeNews(20);
		storeExpert(2);
		File experts = storeFiles(ExportBean.PATH, 3);
		MainActivity1 home = openHome();
		File pictures = storeFiles("news", 20);
		home.findViewById(R.id.soar_id_ib_drawlotter).performClick();
		LotteryBonusCodeAndFlv1 draws = TestSupport.next(LotteryBonusCodeAndFlv1.class);

		// Back elsewhere just closes that screen.
		back(draws);
		assertTrue(draws.isFinishing());
		assertNull(findExitDialog());

		// Back on home shows the exit dialog instead of finishing at once; confirming it finishes
		// home.
		back(home);
		TestSupport.click(exitDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		// None of the caches shrink: all 20 pictures, all 20 rows, the expert row and its three
		// files remain.
		assertEquals(20, pictures.list().length);
		assertEquals(20, BeanFactory.getImpl(ZCNewsDao.class, home).findOrderByDateDesc().size());
		assertEquals(1, BeanFactory.getImpl(ExportDao.class, home).findAll().size());
		assertEquals(3, experts.list().length);
	}

	/** Home as the splash opens it, the first-run guide closed and the hot-news pictures cached. */
	private MainActivity1 openHome() {
		// setup() runs the full create-start-resume cycle, during which home starts the
		// NewUserHelp screen that is finished next.
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		TestSupport.next(NewUserHelp.class).finish();
		Adapter gallery = ((Gallery) home.findViewById(R.id.soar_id_host_imgs)).getAdapter();
		// Once the pictures are cached, the last item's img holds a String; that check, not the
		// count alone, marks caching as done.
		TestSupport.waitFor("the hot-news pictures", () -> gallery.getCount() > 0
				&& ((Map<?, ?>) gallery.getItem(gallery.getCount() - 1)).get("img") instanceof String);
		return home;
	}

	/** Opens the options menu as the menu key does and picks the item. */
	private static void menu(Activity activity, int item) {
		// Opening the menu first is what lets the shadow hand back a menu; if it returns null, the
		// assert below fails.
		activity.openOptionsMenu();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertNotNull("the options menu", menu);
		// Goes through onMenuItemSelected with the options panel feature, as a tap on the item
		// would.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
	}

	private static void back(Activity activity) {
		// Both key-down and key-up are sent because an Activity handles back on the key-up; idling
		// the main looper then runs whatever that posted, such as showing the dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog exitDialog() {
		AlertDialog dialog = findExitDialog();
		assertNotNull("the exit dialog", dialog);
		return dialog;
	}

	private AlertDialog findExitDialog() {
		// Matching on the message text tells the exit dialog apart from any other AlertDialog, and
		// only one that is still showing counts.
		String exit = RuntimeEnvironment.getApplication().getString(R.string.soar_strings_exit);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& exit.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return (AlertDialog) dialog;
			}
		}
		// Null means no exit dialog is showing, which the back test uses to show that back on the
		// draws screen asks nothing.
		return null;
	}

	/** Stores count news rows a day apart; returns their guids newest first. */
	private List<String> storeNews(int count) {
		ZCNewsDao dao = BeanFactory.getImpl(ZCNewsDao.class, TestSupport.context());
		List<String> guids = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// %02d keeps the day at two digits, so string order matches time order and row
			// n(count-1) is the newest.
			String date = String.format("2025-05-%02d 10:00:00", i + 1);
			dao.insert(new ZCNewsPO("新闻" + i, "", "http://wap.lottery.example/n" + i, "", "", "", date, "n" + i));
			// Inserting at index 0 reverses the order, so for 25 rows the list reads n24, n23,
			// down to n0.
			guids.add(0, "n" + i);
		}
		return guids;
	}

	/** Stores the expert cache's row, published days ago. */
	private void storeExpert(int days) {
		ExportBean expert = new ExportBean();
		expert.setGuid("e1");
		expert.setDesc("专家");
		expert.setPubDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000)));
		BeanFactory.getImpl(ExportDao.class, TestSupport.context()).insert(expert);
	}

	/** Fills the private folder up to count files. */
	private File storeFiles(String dir, int count) throws Exception {
		File folder = TestSupport.context().getDir(dir, Context.MODE_PRIVATE);
		// Counting starts from the files already there, so a call after openHome only adds what is
		// missing, and a folder that already holds count files or more gets none.
		for (int i = folder.list().length; i < count; i++) {
			// createNewFile returns false if the name already exists, so the assert also catches a
			// clash with an existing file.
			assertTrue(new File(folder, "f" + i + ".jpg").createNewFile());
		}
		return folder;
	}
}

/*
 * Opens Setting the way the help screen does and toggles its check-box preferences by clicking
 * their list rows. Results are read back from the "settings" SharedPreferences. The notice switch
 * is followed through the NoticeService1 starts and stops recorded by the application shadow. The
 * vibration and sound switches are checked through the notifications posted under the app-name
 * string id.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.draroto.zclottery.activity.HelpActivity;
import com.draroto.zclottery.activity.Setting;
import com.draroto.zclottery.service.NoticeService1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ShadowApplication app;
	private Setting setting;
	private SharedPreferences settings;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		app = shadowOf(RuntimeEnvironment.getApplication());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.soar_id_help_setting).performClick();
		setting = TestSupport.next(Setting.class);
		// Idles the main looper so anything the new screen posted has run before a test taps its
		// rows.
		shadowOf(Looper.getMainLooper()).idle();
		settings = TestSupport.context().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Taps the setting's row as a user does, which toggles its check box. */
	private boolean tap(String key) {
		ListView list = setting.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The row is found by identity between the key's Preference and the adapter item, so
			// it does not depend on row order.
			if (setting.findPreference(key) == list.getAdapter().getItem(i)) {
				// Clicks with a real row view, as a touch would; the value returned is the stored
				// boolean after the toggle, and false if the key was never written.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				return settings.getBoolean(key, false);
			}
		}
		throw new AssertionError("no row " + key);
	}

	@Test
	public void noticeSwitchStartsServiceUnlessRunningAndStopsIt() {
		// Checked by default: the first tap turns the notices off; nothing runs, so nothing stops.
		assertTrue(settings.getBoolean(CommonParams.LOTTERY_SET_KEY, false));
		assertFalse(tap(CommonParams.LOTTERY_SET_KEY));
		assertNull(app.getNextStoppedService());

		// Started as the splash starts it, the service runs: checking starts nothing more.
		ServiceController<NoticeService1> service = Robolectric.buildService(NoticeService1.class,
				new Intent(TestSupport.context(), NoticeService1.class)).create().startCommand(0, 1);
		// NoticeService1.isOpen is the static flag the switch reads; while it is set, checking
		// starts nothing more.
		assertTrue(NoticeService1.isOpen);
		app.clearStartedServices();
		assertTrue(tap(CommonParams.LOTTERY_SET_KEY));
		assertNull(app.getNextStartedService());

		// Unchecking stops it; once it is gone, checking starts it with flag 2.
		assertFalse(tap(CommonParams.LOTTERY_SET_KEY));
		assertEquals(NoticeService1.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// Destroying the service before checking again makes the switch start it anew, with a
		// "flag" extra of 2.
		service.destroy();
		assertTrue(tap(CommonParams.LOTTERY_SET_KEY));
		Intent start = app.getNextStartedService();
		assertEquals(NoticeService1.class.getName(), start.getComponent().getClassName());
		assertEquals(2, start.getIntExtra("flag", 0));
	}

	@Test
	public void vibrationAndSoundPostTheirTestNotices() {
		ShadowNotificationManager notices = shadowOf((NotificationManager) TestSupport.context()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Unchecking posts nothing; checking posts the test notice of that kind.
		assertFalse(tap(CommonParams.LOTTERY_VIBRATION_KEY));
		assertEquals(0, notices.size());
		assertTrue(tap(CommonParams.LOTTERY_VIBRATION_KEY));
		// Both test notices are posted under the id R.string.soar_strings_app_name, so the sound
		// notice replaces the vibration one and the count stays at 1.
		Notification vibration = notices.getNotification(R.string.soar_strings_app_name);
		assertEquals("消息提示：震动", shadowOf(vibration).getContentTitle());
		assertEquals("震动消息", shadowOf(vibration).getContentText());
		assertEquals(Notification.DEFAULT_VIBRATE, vibration.defaults);

		// Sound starts checked, so the first tap unchecks it and the second posts the sound
		// notice, which auto-cancels when tapped.
		assertFalse(tap(CommonParams.LOTTERY_SOUND_KEY));
		assertTrue(tap(CommonParams.LOTTERY_SOUND_KEY));
		Notification sound = notices.getNotification(R.string.soar_strings_app_name);
		assertEquals(1, notices.size());
		assertEquals("消息提示：声音", shadowOf(sound).getContentTitle());
		assertEquals(Notification.DEFAULT_SOUND, sound.defaults);
		assertTrue((sound.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}
}

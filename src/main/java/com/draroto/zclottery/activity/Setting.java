/*
 * Preference screen stored in the "settings" SharedPreferences file and built from R.xml.setting.
 * A click on the lottery-notice key starts or stops NoticeService1 to match the stored value,
 * using the service's static isOpen flag to skip a start when it already runs and a stop when it
 * does not. Turning on the vibration or sound key posts a sample notification, and every click is
 * then passed on to the superclass.
 */
package com.draroto.zclottery.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.draroto.zclottery.CommonParams;
import com.draroto.zclottery.R;
import com.draroto.zclottery.service.NoticeService1;

public class Setting extends PreferenceActivity implements Screen{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The file name must be set before addPreferencesFromResource so the inflated preferences
		// read and write "settings" rather than the default file.
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.setting);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		SharedPreferences sharedPreferences = preference.getSharedPreferences();
		String key = preference.getKey();
		if (CommonParams.LOTTERY_SET_KEY.equals(key)) {
			// The value read here is the checked state the click has just stored.
			if (sharedPreferences.getBoolean(key, false)) {
				if (!NoticeService1.isOpen) {
					Intent intent = new Intent(this, NoticeService1.class);
					intent.putExtra("flag", 2);
					startService(intent);
				}
			} else if (NoticeService1.isOpen) {
				stopService(new Intent(this, NoticeService1.class));
			}
		} else if (CommonParams.LOTTERY_VIBRATION_KEY.equals(key)) {
			if (sharedPreferences.getBoolean(key, false)) {
				sendTestNotice(0);
			}
		} else if (CommonParams.LOTTERY_SOUND_KEY.equals(key)) {
			if (sharedPreferences.getBoolean(key, false)) {
				sendTestNotice(1);
			}
		} else if (CommonParams.CHECK_VERSION_KEY.equals(key)) {
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * type 0 gives a vibrating notice, 1 a sounding one, and any other value falls back to
	 * vibration.
	 */
	private void sendTestNotice(int type) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		String title = null;
		String content = null;
		Notification notification = new Notification(icon,
				null, when);
		switch (type) {
		case 0:
			title = "消息提示：震动";
			content = "震动消息";
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case 1:
			title = "消息提示：声音";
			content = "声音消息";
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		default:
			title = "消息提示：震动";
			content = "震动消息";
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		}
		Intent openintent = new Intent(this, MainActivity1.class);
		// REORDER_TO_FRONT brings an existing MainActivity1 forward instead of stacking a new one.
		openintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				openintent, 0);
		notification.setLatestEventInfo(this, title, content, contentIntent);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// The OR keeps the ongoing flag set on the line above while adding auto-cancel.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// The id is the app-name string resource, so each test notice replaces the one before it.
		notificationManager.notify(R.string.soar_strings_app_name, notification);
	}

	@Override
	public Context getContext() {
		return this;
	}
}

/*
 * Sends one text message through the default SmsManager. With null sent and delivery intents the
 * caller learns nothing of the outcome, and the platform requires the SEND_SMS permission.
 */
package com.draroto.zclottery.util;

import android.app.Activity;
import android.telephony.SmsManager;

/**
 * <p>Description: (发送短信) </p>
 *
 */
public class Mms_SmsUtil {

	private Activity mActivity;

	public Mms_SmsUtil(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 *
	 * 描述: (发送短信)
	 *
	 * @param content 短信内容
	 * @param number 接收号码
	 */
	public void sendSms(String content, String number) {
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(number, null, content, null, null);
	}
}

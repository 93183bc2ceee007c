/*
 * Stand-in for the Youmi ad SDK's AdManager (net.youmi.android). It is not the SDK: it serves no
 * ads and contacts no ad server; it only keeps the app's call to init working.
 */
package net.youmi.android;

import android.content.Context;
import android.util.Log;

public class AdManager {

	private static final String TAG = "AdManager";

	/**
	 * Records in the log that the ad stand-in was initialised; no ad service is started.
	 */
	public static void init(Context context, String appId, String appSecret, int requestInterval,
			boolean testMode) {
		Log.i(TAG, "ad stand-in: init " + appId + ", interval " + requestInterval + "s, test "
				+ testMode + "; no ads are served");
	}
}

/*
 * Handles connectivity broadcasts. It records the active network's type, and for non-WiFi links
 * its extra info, in static fields. It then always restarts NoticeService1 with flag 1, which
 * makes the service drop its socket and reconnect.
 */
package com.draroto.zclottery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.draroto.zclottery.service.NoticeService1;

public class ConnectivityReceiver extends BroadcastReceiver {
	
	private final static String TAG = "ConnectivityReceiver";

	private static boolean isWIFI = false;
	private static String currentConnection = "";
	private static String currentExtraInfo = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "***********");
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			String typeName = networkInfo.getTypeName();
			Log.i(TAG, typeName);
			Log.i(TAG, currentConnection);
			// currentConnection moves to a new type only once that network reports CONNECTED. When
			// the type is unchanged and is not WiFi, a changed extra info value is recorded under
			// the same CONNECTED condition.
			if (!currentConnection.equals(typeName)) {
				if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
					currentConnection = typeName;
				}
			}else{
				if (!currentConnection.equalsIgnoreCase("wifi")) {
					String extraInfo = networkInfo.getExtraInfo();
					if (!currentExtraInfo.equals(extraInfo)
							&& state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
						currentExtraInfo = extraInfo;
					}
				}
			}
		}
		
		// The restart runs on every broadcast, even when no network is active. isOpen lets a
		// running service be stopped before the fresh start.
		if(NoticeService1.isOpen){
			context.stopService(new Intent(context, NoticeService1.class));
		}
		Intent serviceIntent = new Intent(context, NoticeService1.class);
		serviceIntent.putExtra("flag", 1);
		context.startService(serviceIntent);
		
	}

}

/*
 * Shows a full-screen logo briefly, then hands off to MainActivity1. onCreate cancels the
 * notification posted under the app-name id, clears the first-run flag and queues two handler
 * messages. At 300 ms the notice service is started from a worker thread; at 500 ms the main
 * screen opens and the splash finishes. onDestroy drops any messages still queued.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.service.NoticeService1;
import com.draroto.zclottery.util.PreferenceManager;

/**
 * Splash 界面容器
 */
public class LotterySplash extends Activity {
	// 跳转到主界面
	private static final int CHANGE = 1;
	// 启动通知服务
	private static final int START_NOTICE_SERVICE = 2;
	private static final int INSERT_DEFAULT_VALUE = 3;
	@SuppressWarnings("unused")
	private static final int CHECKIMGNUM = 4;
	@SuppressWarnings("unused")
	private static final int CHECKNEWSNUM = 5;
	protected static final int EXPORT_CLEAR_CACHE = 6;

	/**
	 * Only the START_NOTICE_SERVICE and CHANGE codes are acted on here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_NOTICE_SERVICE:
				new Thread(new Runnable() {

					@Override
					public void run() {
						startService(new Intent(LotterySplash.this,
								NoticeService1.class));

					}
				}).start();
				break;
			case CHANGE:
				Intent intent = new Intent(LotterySplash.this,
						MainActivity1.class);
				startActivity(intent);
				LotterySplash.this.finish();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Cancels the notification whose id is the app-name string resource, so opening the app
		// dismisses it.
		NotificationManager manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		manager.cancel(R.string.soar_strings_app_name);
		ImageView logoView = new ImageView(this);
		logoView.setBackgroundResource(R.drawable.lottery_logo);
		setContentView(logoView);
		// 处理首次启动操作
		if (PreferenceManager.fristRun(this)) {
			// 标记非首次启动
			PreferenceManager.changeFristRunState(this, false);
		}
		// START_NOTICE_SERVICE has the shorter delay, so the service is requested before CHANGE
		// closes the splash.
		handler.sendEmptyMessageDelayed(START_NOTICE_SERVICE, 300);
		handler.sendEmptyMessageDelayed(CHANGE, 500);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash before its messages fire leaves the app: nothing more is started.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

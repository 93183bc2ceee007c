/*
 * Keeps a socket open to a notice server and turns the commands it pushes into lottery-result
 * notifications. Each connection starts three workers that loop while the adapter's send switch is
 * on: a writer draining MessageQueueManager.SEND_QUEUE, a heartbeat queuing "<1000", and a reader
 * that dispatches incoming commands. Switching the flag off and closing the adapter stops all
 * three. Every failure path does that and then reconnects after 10 seconds.
 */
package com.draroto.zclottery.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.draroto.zclottery.CommonParams;
import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.MainActivity1;
import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.bean.VO.LotteryInfo;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.dao.ZCLotteryDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.ConfigParams;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.MException;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.MessageQueueManager;
import com.draroto.zclottery.util.NetUtil;
import com.draroto.zclottery.util.platform.SocketAdapter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class NoticeService1 extends Service {
	
	private final static String TAG = "NoticeService1";
	/**
	 * Set in onStartCommand and cleared in onDestroy. ConnectivityReceiver reads it to decide
	 * whether to stop the service first.
	 */
	public static boolean isOpen = false;

	/**
	 * checkSocket, openConnection and the reader thread overwrite this field with the shared
	 * SocketAdapter instance, so it always points at the latest one.
	 */
	private SocketAdapter adapter;
	private AlarmManager mAlarmManager;
	
	private String currentIssue;
	private ZCLotteryDao impl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * flag is 0 when the intent is null. Flag 1 forces a close and a reconnect. Flag 2 closes the
	 * socket if notices are turned off. Afterwards, if no live socket remains and notices are
	 * enabled, a new connection and its workers are started.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "on startCommand");
		impl = BeanFactory.getImpl(ZCLotteryDao.class, this);
		isOpen = true;
		int flag = intent == null ? 0 : intent.getIntExtra("flag", 0);
		boolean connected = checkSocket();
		if (connected) {
			switch (flag) {
			case 2:
				//如果当前用户选择后台不接受短信，则直接关闭Socket
				SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
				// The default here is false, so if the setting was never saved, a flag 2 start
				// closes the socket. The check below defaults to true instead.
				boolean noticeEnabled = prefs.getBoolean(CommonParams.LOTTERY_SET_KEY, false);
				if(!noticeEnabled){
					adapter.setSendSwitch(false);
					adapter.close();
				}
				break;
			case 1:
				adapter.setSendSwitch(false);
				adapter.close();
				Log.i(TAG, "network change.");
				reConnected(false);
				break;
			}
		}
		// Checked again because the switch above may have just closed the socket, or reConnected
		// may already have opened a new one, in which case this block is skipped.
		if (!checkSocket()) {
			SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
			boolean noticeEnabled = prefs.getBoolean(CommonParams.LOTTERY_SET_KEY, true);
			if(noticeEnabled){
				boolean opened = openConnection();
				if(opened){
					writeInfo();
					sendActive();
					openReceive();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Each read takes up to 1024 bytes and splits them on ">", dropping empty pieces. Each piece
	 * runs as its own task, so reading "1^12>3>" dispatches "1^12" and "3".
	 */
	private void openReceive() {
		Runnable receiveRunnable = new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = null;
				InputStream inputStream = null;
				try {
					Log.i(TAG, "start receive info.");
					adapter = SocketAdapter.getSocketAdapterInstance();
					inputStream = adapter.openInputStream();
					while(adapter.isSendSwitch()){
						buffer = new StringBuffer("");
						byte[] b = new byte[1024];
						int len = inputStream.read(b);
						// A -1 read means the stream has ended. It becomes NETWORK_ANOMALY so the
						// catch below reconnects. Any other exception ends this thread without
						// reconnecting.
						if(len == -1) throw new MException(MException.NETWORK_ANOMALY);
						buffer.append(new String(b, 0, len));
						String receiveStr = buffer.toString();
						String[] commands = StringUtils.split(receiveStr, ">");
						for (int i = 0; i < commands.length; i++) {
							final String command = commands[i];
							MessageQueueManager.receivePoolExecutorService.execute(new Runnable() {
								@Override
								public void run() {
									handleReceiveInfo(command);
								}
							});
						}	
					}
				} catch (Exception e) {
					if(e instanceof MException){
						MException e1 = (MException) e;
						if(e1.getCode() == MException.NETWORK_ANOMALY){
							e.printStackTrace();
							Log.i(TAG, "receive info error");
							com.draroto.zclottery.util.Log.info("receive info error");
							//重试机制
							startReConnected();
						}
					}
				}finally{
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		new Thread(receiveRunnable).start();
	}

	/**
	 * 处理接受到的socket消息
	 */
	protected void handleReceiveInfo(String command) {
		// A command containing "^" is read as flag^noticeId, and noticeId is looked up in
		// ZCLotteryVO.lotteryNoticeMap. A parse failure leaves the value at 0, and a zero value
		// drops the command without a reply.
		Log.i(TAG, "receive info :" + command);
		com.draroto.zclottery.util.Log.info("receive info :" + command);
		if(command.contains("^")){
			String[] params = StringUtils.split(command, "^");
			int flag = 0;
			int noticeId = 0;
			try {
				flag = Integer.parseInt(params[0]);
				noticeId = Integer.parseInt(params[1]);
			} catch (Exception e) {
			}
			if(flag != 0 && noticeId != 0){
				switch (flag) {
				// Fetches the lottery's latest draw and posts it as a notification, replying ">0"
				// on success or ">2" if the fetch threw. For "1^12", the lottery mapped to notice
				// 12 is fetched.
				case 1:
					String lotteryId = ZCLotteryVO.lotteryNoticeMap.get(noticeId);
					if(StringUtils.isNotBlank(lotteryId)){
						try {
							getBonuscodeMessage(lotteryId);
							sendReceiveInfo(0);
						} catch (Exception e) {
							sendReceiveInfo(2);
						}
					}
					break;
				// Does the same as flag 1, and also posts a transaction details request (optype
				// 1003, first page of 10) before replying.
				case 2:
					lotteryId = ZCLotteryVO.lotteryNoticeMap.get(noticeId);
					if(StringUtils.isNotBlank(lotteryId)){
						try {
							currentIssue = "";
							getBonuscodeMessage(lotteryId);
							MessageFactory messageFactory = MessageFactory.getInstance();
							Body body = new Body();
							body.optype = "1003";
							body.pageindex = "1";
							body.pagesize = "10";
							//暂时用统一的手机号码，可以免检测
							String sendMessage = messageFactory.createMessage("11010", "13300000000", messageFactory.createGetUserTransactionDetails(body), false);
							String url = "http://phone.lottery.example/php_client/clientxml.php";
							HttpTask.sendInfo(url, sendMessage, HttpTask.USER_TRANSACTION_DETAILS);
							sendReceiveInfo(0);
						} catch (Exception e) {
							sendReceiveInfo(2);
						}
					}
					break;
				}
			}
		}else{
			int flag = 0;
			try {
				flag = Integer.parseInt(command);
			} catch (Exception e) {
			}
			if(flag != 0){
				switch (flag) {
				case 3:
					sendReceiveInfo(0);
					break;
				case 4:
					sendReceiveInfo(0);
					break;
				}
			}else {
				// Any piece that is not a nonzero integer resets the counter that sendActive
				// increments, so such traffic keeps the heartbeat from forcing a reconnect.
				MessageQueueManager.initCountPool();
			}
			
		}
		
	}

	/**
	 * Closes the current socket, optionally waits 10 seconds on the calling thread, then reopens
	 * the connection and restarts the workers. On failure it spawns a thread that calls itself
	 * with the wait, so attempts repeat every 10 seconds, each on a new thread.
	 */
	private void reConnected(boolean interval) {
		Log.i(TAG, "reconnected...");
		if(adapter != null){
			adapter.setSendSwitch(false);
			adapter.close();
		}
		if(interval){
			try {
				Thread.sleep(10*1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		boolean opened = openConnection();
		if(opened){
			writeInfo();
			sendActive();
			openReceive();
		}else {
			//如果打开Socket失败，则在新线程中10秒后再次打开
			Log.i(TAG, "open socket failure.");
			new Thread(new Runnable() {
				@Override
				public void run() {
					reConnected(true);
				}
			}).start();
		}
	}

	private boolean checkSocket() {
		adapter = SocketAdapter.getSocketAdapterInstance();
		if(adapter != null){
			return adapter.isSendSwitch();
		}
		return false;
	}

	/**
	 * The switch is turned off before close so the writer, heartbeat and reader loops exit on
	 * their next check.
	 */
	@Override
	public void onDestroy() {
		isOpen = false;
		if(adapter != null){
			adapter.setSendSwitch(false);
			adapter.close();
		}
		Log.i(TAG, "on destroy");
		super.onDestroy();
	}

	
	@Override
	public void onCreate() {
		Log.i(TAG, "on create");
		startService(new Intent(getApplicationContext(), NoticeService1.class));
		super.onCreate();
	}

	/**
	 * Always notifies under the same id, so each new draw replaces the previous notification.
	 * Tapping it brings MainActivity1 forward, and sound and vibration follow the lottery_sound
	 * and lottery_vibration settings, both on by default.
	 */
	private void sendSystemNotice(String title, String content){
		//获得系统服务的状态栏
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		//创建Notification对象，显示要通知的图标
		int icon = R.drawable.icon;
		CharSequence tickerText = null;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;//常驻通知
		notification.flags += Notification.FLAG_AUTO_CANCEL;//当在下拉框中点击了该Notification会自动被取消
		
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		boolean vibration = prefs.getBoolean("lottery_vibration", true);
		boolean sound = prefs.getBoolean("lottery_sound", true);
		//设置震动和声音
		if (vibration) {
			if (sound) {
				notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			} else {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			}
		} else if (sound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		
		Intent openintent = new Intent(NoticeService1.this, MainActivity1.class);
		openintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		PendingIntent contentIntent = PendingIntent.getActivity(NoticeService1.this, 0, openintent, 0);
		notification.setLatestEventInfo(NoticeService1.this, title, content, contentIntent);
		mNotificationManager.notify(R.string.soar_strings_app_name, notification);
	}
	
	public void newAlarm(long startTime, long intervalMillis) {
		Intent intent = new Intent(NoticeService1.this, NoticeService1.class);
		PendingIntent pendingIntent = PendingIntent.getService(NoticeService1.this, 0, intent, 0);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 
				intervalMillis, pendingIntent);
	}

	/**
	 * Returns true only when creating the adapter for the configured notice host and port did not
	 * throw IOException.
	 */
	private boolean openConnection() {
		boolean flag = false;
		try {
			String apn = NetUtil.GetNowAPN(this);
			if ("cmwap".equals(apn)) {
				System.getProperties().put("socksProxySet ", "true ");
				System.getProperties().put("socksProxyHost ", "10.0.0.172");
				System.getProperties().put("socksProxyPort ", 80);
			}
			adapter = SocketAdapter.getSocketAdapterInstance(ConfigParams.NOTICE_IP, ConfigParams.NOTICE_PORT);
			flag = true;
		} catch (IOException e) {
			Log.i(TAG, "open socket error(ip:" + ConfigParams.NOTICE_IP + ";port:" + ConfigParams.NOTICE_PORT + ")");
		}
		return flag;
	}

	/**
	 * current is captured so this loop watches the connection it was started for, even after the
	 * field moves on. While addCount reports the count within its limit, "<1000" is queued every
	 * 30 seconds. Otherwise the count is reset and a reconnect turns current's switch off, which
	 * ends this loop.
	 */
	private void sendActive() {
		final SocketAdapter current = adapter;
		MessageQueueManager.activeSingleThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				while(current.isSendSwitch()){
					boolean withinLimit = MessageQueueManager.addCount();
					if(withinLimit){
						MessageQueueManager.putInfoToSendQueue("<1000");
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						MessageQueueManager.initCountPool();
						Log.i(TAG, "active three time no response");
						//重试机制
						startReConnected();
					}
				}
			}
		});
		
	}
	
	/**
	 * A reply is ">" followed by the code, for example ">0" when a command was handled and ">2"
	 * when the fetch failed.
	 */
	private void sendReceiveInfo(int flag){
		String sendInfo = ">" + flag;
		MessageQueueManager.putInfoToSendQueue(sendInfo);
	}

	/**
	 * Polls SEND_QUEUE, sleeping 100 ms whenever it is empty, and writes each message as bytes
	 * followed by a flush. After a write error it reconnects, and break ends this thread because
	 * reConnected starts a new writer.
	 */
	private void writeInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "start send info.");
				while(adapter.isSendSwitch()){
					try {
						String info = MessageQueueManager.SEND_QUEUE.poll();
						if(StringUtils.isBlank(info)){
							Thread.sleep(100);
						}else{
							Log.i(TAG, "send info:" + info);
							com.draroto.zclottery.util.Log.info("send info:" + info);
							adapter.openOutputStream().write(info.getBytes());
							adapter.openOutputStream().flush();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "write info error.");
						com.draroto.zclottery.util.Log.info("write info error.");
						//重试机制
						startReConnected();
						break;
					}
				}
			}
		}).start();
	}
	
	/**
	 * The thread that calls this blocks for the 10 second wait and the connection attempt.
	 */
	private void startReConnected(){
		adapter.setSendSwitch(false);
		adapter.close();
		reConnected(true);
	}
	
	private void getBonuscodeMessage(String lotteryId){
		Body body =null;
		try {
			body = HttpTask.sendInfo("http://phone.lottery.example/php_client/clientxml.php", MessageFactory.getInstance().createMessage("14006", "",
					MessageFactory.getInstance().createGetLotterDetailsBody(lotteryId, ""), false),
					HttpTask.LOTTERY_INFO);
		} catch (Exception e) {
			e.printStackTrace();
			com.draroto.zclottery.util.Log.info(com.draroto.zclottery.util.Log.getTrace(e));
			// Any failure of the request becomes NETWORK_ANOMALY, which handleReceiveInfo answers
			// with ">2".
			throw new MException(MException.NETWORK_ANOMALY);
		}
		
		ZCLotteryInfoPO lotteryInfo = null;
		if (body != null) {		
			if (body.lotteryInfoList != null && body.lotteryInfoList.size() > 0) {
				// Each entry overwrites lotteryInfo, so only the last item in the list is shown.
				// An empty or missing list shows nothing.
				for (LotteryInfo lottery : body.lotteryInfoList) {
					lotteryInfo = new ZCLotteryInfoPO(lottery.lotteryname, lottery.lotteryid,
							lottery.issue, lottery.basecode, lottery.bonustime,
							lottery.sjnum, lottery.jnum, lottery.qnum,
							lottery.salevalue, lottery.bonusvalue,
							lottery.nextbonusvalue, lottery.topz, lottery.topj,
							lottery.onez, lottery.onej, lottery.onezjz,
							lottery.onezjj, lottery.twoz, lottery.twoj,
							lottery.twozjz, lottery.twozjj, lottery.threez,
							lottery.threej, lottery.threezjz, lottery.threezjj,
							lottery.fourz, lottery.fourj, lottery.fourzjz,
							lottery.fourzjj, lottery.fivez, lottery.fivej,
							lottery.fivezjz, lottery.fivezjj, lottery.sixz,
							lottery.sixj, lottery.sixzjz, lottery.sixzjj,
							lottery.sevenz, lottery.sevenj, lottery.sevenzjz,
							lottery.sevenzjj, lottery.eightz, lottery.eightj,
							lottery.eightzjz, lottery.eightzjj, lottery.ninez,
							lottery.ninej, lottery.tenz,
							lottery.tenj, lottery.txtj, lottery.txtz, "", "", "", "");
				}
			}
		}
		if(lotteryInfo != null){
			sendSystemNotice(lotteryInfo.getLotteryname() + "第" + lotteryInfo.getIssue() + "期" + "开奖号码", lotteryInfo.getBasecode());
		}
	}

}

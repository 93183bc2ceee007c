/*
 * Runs as a started service that fetches an XML feed from the URL in the start intent on a
 * background thread, then parses it according to the intent's activity type. Type 0 reads one
 * activity, saves it through ZCActivityDao when its guid is new, and posts it to BaseActivity's
 * handler. Type 1 collects the feed items newer than the last stored publication date, saves them,
 * and notifies ActivityList's handler. Failures are reported to BaseActivity's handler as error
 * messages, and the service stops itself once a request finishes or fails.
 */
package com.draroto.zclottery.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.draroto.zclottery.activity.ActivityList;
import com.draroto.zclottery.activity.BaseActivity;
import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.bean.VO.ZCActivity;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.MException;
import com.draroto.zclottery.util.platform.HttpClientAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 数据服务service.（在此service中，创建一个工作线程，完成数据查询，解析）
 */
public class ZCActivityService extends Service {

	protected final static String TAG = "ZCActivityService";

	/**
	 * Binding is not supported, so clients reach this service only by starting it with an intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "GET_ACTIVITY_PACKAGE_END:onStartCommand");
		final String url = intent == null ? null : intent.getStringExtra("url");
		// A missing extra (or intent) yields -1, which falls to the default branch and only logs.
		final int activityType = intent == null ? -1 : intent.getIntExtra("activity", -1);
		// The handler is read once on the calling thread and captured by the worker runnables. In
		// type 0 a null handler means no worker is started and no message is sent.
		final Handler handler = BaseActivity.getHandlerManagerInstance();
		switch (activityType) {
		case 0:
			if (handler != null) {
				if (StringUtils.isNotBlank(url)) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							try {
								// 用url进行访问网络,respond,然后处理
								httpHandle(url, activityType);
							} catch (Exception e) {
								e.printStackTrace();
								com.draroto.zclottery.util.Log.info(android.util.Log.getStackTraceString(e));
								handler.sendEmptyMessage(BaseActivity.GET_ACTIVITY_PACKAGE_ERROR);
								stopSelf();
							}

						}
					};
					// Network and parsing run on a new thread because onStartCommand is called on
					// the main thread.
					new Thread(runnable).start();
				} else {
					handler.sendEmptyMessage(BaseActivity.GET_ACTIVITY_PACKAGE_ERROR_PARAM);
					stopSelf();
				}
			}
			break;
		case 1:
			// Unlike type 0, type 1 starts the worker even without a handler and checks the URL
			// inside it. A blank URL there only logs and stops, with no error message.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// 判断url是否合法
					if (StringUtils.isNotBlank(url)) {
						try {
							// 用url进行访问网络,respond,然后处理
							httpHandle(url, 1);
						} catch (Exception e1) {
							e1.printStackTrace();
							com.draroto.zclottery.util.Log.info(android.util.Log.getStackTraceString(e1));
							if (handler != null) {
								handler.sendEmptyMessage(BaseActivity.GET_ACTIVITY_PACKAGE_ERROR);
							}
							stopSelf();
						}
					} else {
						Log.i(TAG, "url error." + url);
						stopSelf();
					}
				}
			};
			new Thread(runnable).start();
			break;
		default:
			Log.i(TAG, "flog error." + activityType);
			break;
		}
		// The base implementation returns a sticky mode, so the system may restart the service
		// with a null intent, which the null checks above handle.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 用url进行访问网络,respond,然后处理
	 * 
	 * @param url
	 * @param activityType
	 * @throws IOException
	 */
	private void httpHandle(final String url, final int activityType) throws IOException {// 访问网络
		HttpClientAdapter httpClientAdapter = new HttpClientAdapter();
		httpClientAdapter.open(url, "get");
		httpClientAdapter.post();
		// A non-200 status throws instead, so stopSelf is not reached here. The caller's catch
		// turns the exception into message 11 and stops the service.
		if (httpClientAdapter.getResponseCode() == HttpURLConnection.HTTP_OK) {
			final InputStream respond = httpClientAdapter.openInputStream();
			if (respond != null) {
				// A content length that is not positive skips parsing and only closes the stream.
				// For example, a reported length of 0 or -1 ends here, so nothing is saved or
				// posted.
				long length = httpClientAdapter.getContentLength();
				if (respond != null && length > 0) {
					analysis(respond, activityType);
				} else {
					respond.close();
				}
			}
		} else {
			throw new MException(HttpURLConnection.HTTP_NOT_FOUND);
		}
		// Reached after a 200 response whether or not a body was parsed. An exception from
		// analysis skips this line and leaves stopping to the caller's catch.
		this.stopSelf();
	}

	/**
	 * 解析
	 * 
	 * @param respond
	 * @param activityType
	 */
	private void analysis(final InputStream respond, final int activityType) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		ZCActivityDao zcActivityDao = BeanFactory.getImpl(ZCActivityDao.class, this);
		switch (activityType) {
		case 0:
			ZCActivity zcActivity = new ZCActivity();
			try {
				parser.setInput(respond, "UTF-8"); // 设置输入流 并指明编码方式
				// Each start tag overwrites its matching field, so for a repeated tag the last
				// value wins. The exception is pubDate, where the blank check keeps the first
				// value.
				for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
					String tag = "";
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if (tag.equalsIgnoreCase("pubDate") && StringUtils.isBlank(zcActivity.getDate())) {
							zcActivity.setDate(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("guid")) {
							zcActivity.setId(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("title")) {
							zcActivity.setTitle(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("summary")) {
							zcActivity.setSummary(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("description")) {
							zcActivity.setContent(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("logo")) {
							zcActivity.setImgUrl(parser.nextText()); // 获取元素内容
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new MException(MException.NETWORK_ANOMALY);
			} finally {
				try {
					if (respond != null) {
						respond.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 通知界面,反馈成功
			// 有id的
			if (StringUtils.isNotBlank(zcActivity.getId())) {
				boolean has = zcActivityDao.hasGuid(zcActivity.getId());
				if (!has) {
					// 发送数据到ZCActivity栏目的handler
					Message message = new Message();
					message.what = BaseActivity.GET_ACTIVITY_PACKAGE_END;
					// getData creates an empty Bundle attached to the message when none exists, so
					// the activity put here reaches the receiver.
					Bundle bundle = message.getData();
					bundle.putSerializable("activity", zcActivity);
					BaseActivity.getHandlerManagerInstance().sendMessage(message);
					// 保存到数据库
					ZCActivityPO activityPO = new ZCActivityPO(zcActivity.getTitle(), zcActivity.getContent(), zcActivity.getSummary(), zcActivity.getId(), "0",
							false, zcActivity.getImgUrl(), zcActivity.getDate());
					zcActivityDao.insert(activityPO);
				}
			}
			break;
		case 1:
			List<ZCActivity> list = new ArrayList<ZCActivity>();
			ZCActivity vo = null;
			// The first pubDate in the feed is compared with this stored value using
			// String.compareTo, which is lexicographic, so both must share a format that sorts
			// correctly as text. An equal or smaller value stops parsing with an empty list, so
			// nothing is saved or posted.
			String localPubDate = zcActivityDao.getLastPubDate();
			String pubDate = "";
			try {
				parser.setInput(respond, "UTF-8"); // 设置输入流 并指明编码方式
				// break parse leaves the whole for loop, not just the switch.
				parse: for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
					String tag = "";
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if (tag.equalsIgnoreCase("pubDate") && StringUtils.isBlank(pubDate)) {
							pubDate = parser.nextText(); // 获取元素内容
							// pubDate不大于最大date，退出解析
							if (pubDate.compareTo(localPubDate) <= 0) {
								break parse;
							}
						}
						if (tag.equalsIgnoreCase("item")) {
							vo = new ZCActivity();
							// Every item gets the feed's first pubDate, because later pubDate tags
							// are ignored once one is held. An item opened before any pubDate
							// keeps its default date.
							if (StringUtils.isNotBlank(pubDate)) {
								vo.setDate(pubDate);
							}
						}
						// These setters need an open item; the channel's own tags, outside any
						// item, are skipped.
						if (vo == null) {
							break;
						}
						if (tag.equalsIgnoreCase("guid")) {
							vo.setId(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("title")) {
							vo.setTitle(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("summary")) {
							vo.setSummary(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("description")) {
							vo.setContent(parser.nextText()); // 获取元素内容
						}
						if (tag.equalsIgnoreCase("logo")) {
							vo.setImgUrl(parser.nextText()); // 获取元素内容
						}
						break;
					// Only an item closed by its end tag is kept. An item still open when parsing
					// ends or fails is discarded.
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if (tag.equalsIgnoreCase("item") && vo != null) {
							list.add(vo);
							vo = null;
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (respond != null) {
						respond.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 通知界面,反馈成功。数据可用
			if (list.size() > 0) {
				for (ZCActivity za : list) {
					// Feed items are stored with an empty summary and "1", where the
					// single-activity path passes its summary and "0".
					ZCActivityPO zcActivityPO = new ZCActivityPO(za.getTitle(), za.getContent(), "", za.getId(), "1", false, za.getImgUrl(), za.getDate());
					zcActivityDao.insert(zcActivityPO);
				}
				Handler handler = ActivityList.getHandlerManagerInstance();
				Message message = new Message();
				message.what = ActivityList.GET_ACTIVITY_LIST_END;
				Bundle bundle = new Bundle();
				// The message carries only pubDate. The items themselves are not attached and
				// reach storage only through the inserts above.
				bundle.putString("pubDate", pubDate);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}
}

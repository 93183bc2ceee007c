/*
 * Downloads a video feed from the URL in the intent's "url" extra, parses its items into the
 * shared static ZCVideo.videos list and reports to BaseActivity's shared handler. onStartCommand
 * stores the handler in a field that analysis and the worker's catch both use later. It starts the
 * fetch only when both the handler and the URL are present; a blank URL sends a parameter-error
 * message instead. Parse failures are rethrown as MException, so they reach the same error message
 * as failed fetches.
 */
package com.draroto.zclottery.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import com.draroto.zclottery.activity.BaseActivity;
import com.draroto.zclottery.bean.VO.ZCVideo;
import com.draroto.zclottery.util.MException;
import com.draroto.zclottery.util.NetUtil;
import com.draroto.zclottery.util.platform.HttpClientAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 视频服务
 */
public class ZCVideoService extends Service{
	protected static final String TAG = "ZCVideoService";
	private Handler handler;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		final String url = intent == null ? null : intent.getStringExtra("url");
		// With no handler, nothing starts and no message is sent. The field is set before the
		// thread starts, because the thread reads it.
		handler = BaseActivity.getHandlerManagerInstance();
		if(handler != null){
			if(StringUtils.isNotBlank(url)){
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						try{
							httpHandle(url);
						}catch (Exception e) {
							e.printStackTrace();
							com.draroto.zclottery.util.Log.info(Log.getStackTraceString(e));
							handler.sendEmptyMessage(BaseActivity.GET_VIDEO_PACKAGE_ERROR);
							stopSelf();
						}
					}
				};
				new Thread(runnable).start();
			}else{
				handler.sendEmptyMessage(BaseActivity.GET_VIDEO_PACKAGE_ERROR_PARAM);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void httpHandle(String url) throws IOException{
		HttpClientAdapter client = new HttpClientAdapter();
		client.open(url, "get");
		client.post();
		int code = client.getResponseCode();
		if(code == HttpURLConnection.HTTP_OK){
			InputStream is = client.openInputStream();
			if(is != null && client.getContentLength() > 0){
				analysis(is);
			}else if(is != null){
				is.close();
			}
		}else{
			throw new MException(HttpURLConnection.HTTP_NOT_FOUND);
		}
		stopSelf();
	}
	
	private void analysis(InputStream is){
		XmlPullParser parser = Xml.newPullParser();
		ZCVideo zcVideo = null;
		String date = "";
		try{
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String name = "";
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					// The parser reports START_DOCUMENT first, so each fetch empties the shared
					// list and replaces earlier results rather than adding to them.
					ZCVideo.videos.clear();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if(name.equalsIgnoreCase("pubDate") && StringUtils.isBlank(date)){
						date = parser.nextText();
					}
					if(name.equalsIgnoreCase("item")){
						zcVideo = new ZCVideo();
						// Every item gets the first pubDate, or an empty string if none came
						// before it.
						zcVideo.setDate(date);
					}
					// the channel's own tags, outside any item, set nothing
					if(zcVideo == null)
						break;
					if(name.equalsIgnoreCase("guid"))
						zcVideo.setId(parser.nextText());
					if(name.equalsIgnoreCase("title"))
						zcVideo.setTitle(parser.nextText());
					if(name.equalsIgnoreCase("description")){
						zcVideo.setUrl(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if(name.equalsIgnoreCase("item") && zcVideo != null){
						String url = zcVideo.getUrl();
						// Use the HD variant when on WiFi
						boolean wifi = (NetUtil.isWIFIConnected(ZCVideoService.this));
						// The extension is swapped for a 3GP one. For example, "v/clip.mp4"
						// becomes "v/clip", then "v/clip_hd.3gp" on WiFi or "v/clip.3gp"
						// otherwise. The network is checked again for each item.
						url = url.substring(0, url.lastIndexOf("."));
						url += (wifi ? "_hd.3gp" : ".3gp");
						zcVideo.setUrl(url);
						ZCVideo.videos.add(zcVideo);
					}
					break;
				}
				eventType = parser.next();
			}
		}catch (Exception e){
			e.printStackTrace();
			// The rethrow passes through httpHandle to the worker's catch, which sends
			// GET_VIDEO_PACKAGE_ERROR; the finally block closes the stream first.
			throw new MException(MException.NETWORK_ANOMALY);
		}finally{
			if(is != null){
				try{
					is.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		
		// zcVideo is never reset after an item ends, so it holds the last parsed item. The end
		// message is sent only if that item has a non-blank id; otherwise the handler hears
		// nothing.
		if(zcVideo != null){
			if(StringUtils.isNotBlank(zcVideo.getId())){
				handler.sendEmptyMessage(BaseActivity.GET_VIDEO_PACKAGE_END);
			}
		}
	}

}

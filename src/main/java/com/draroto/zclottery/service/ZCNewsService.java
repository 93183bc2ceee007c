/*
 * Fetches the lottery site's news feed in the background, keeps only items newer than the last
 * stored publication date, saves them through ZCNewsDao and reports the outcome through
 * BaseActivity's shared handler. onStartCommand starts a worker thread that runs httpHandle. On an
 * HTTP 200 response with a body, httpHandle hands the stream to analysis. analysis parses the
 * stream, inserts each finished item and sends either an end message carrying the feed date or a
 * no-new-news message. A failed fetch sends an error message instead, and every path ends with
 * stopSelf.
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

import com.draroto.zclottery.activity.BaseActivity;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.bean.VO.ZCNews;
import com.draroto.zclottery.dao.ZCNewsDao;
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
 * 新闻头条服务
 */
public class ZCNewsService extends Service{
	protected static final String TAG = "ZCNewsService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		 Log.i(TAG, "onStartCommand");
		// The request runs on its own thread because onStartCommand runs on the main thread. Only
		// fetch failures land in this catch, because analysis handles its own parse errors.
		Runnable runnable = new Runnable(){
			@Override
			public void run(){
				try{
					httpHandle();
				}catch (Exception e){
					e.printStackTrace();
					Handler handler = BaseActivity.getHandlerManagerInstance();
					if(handler != null){
						handler.sendEmptyMessage(BaseActivity.GET_NEXT_NEW_PACKAGE_ERROR);
					}
					stopSelf();
				}
			}
		};
		new Thread(runnable).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Any status other than 200 throws MException, which reaches the catch in onStartCommand. A
	 * zero or unknown (-1) content length closes the stream unparsed, so no message is sent for
	 * it.
	 */
	private void httpHandle() throws IOException{
		HttpClientAdapter client = new HttpClientAdapter();
		client.open("http://wap.lottery.example/html/phone/news/rss.xml", "get");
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
		ZCNews zcNews = null;
		List<ZCNews> news = new ArrayList<ZCNews>();
		ZCNewsDao dao = BeanFactory.getImpl(ZCNewsDao.class, ZCNewsService.this);
		String lastPubDate = dao.getLastPubDate();
		String date = "";
		try{
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			String name = "";
			parse:
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType){
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Only the first pubDate is read, because the blank check skips later ones.
					// compareTo is a plain text comparison, so dates order correctly only as far
					// as their text sorts. Stopping here leaves the list empty, which leads to the
					// no-new-news message.
					if(name.equalsIgnoreCase("pubDate") && StringUtils.isBlank(date) == true){
						date = parser.nextText();
						// Stop when the feed is not newer than what is stored
						if(date.compareTo(lastPubDate) <= 0){
							break parse;
						}
					}
					// Each item takes the feed date found earlier, so all saved rows share one
					// date.
					if(name.equalsIgnoreCase("item")){
						zcNews = new ZCNews();
						if(StringUtils.isNotBlank(date)){
							zcNews.setDate(date);
						}
					}
					// the channel's own tags, outside any item, set nothing
					if(zcNews == null)
						break;
					if(name.equalsIgnoreCase("guid"))
						zcNews.setNewId(parser.nextText());
					if(name.equalsIgnoreCase("title"))
						zcNews.setTitle(parser.nextText());
					if(name.equalsIgnoreCase("link")){
						String link = parser.nextText();
						if(StringUtils.isNotBlank(link)){
							// Relative links are made absolute. For example, "../../a.html" first
							// becomes the base address followed by "../a.html". The loop then
							// strips the remaining "../", which leaves the base address followed
							// by "a.html".
							if(link.contains("../")){
								link = StringUtils.replaceOnce(link, "../", "http://wap.lottery.example/");
							}
							while(link.contains("../")){
								link = link.replace("../", "");
							}
							zcNews.setLink(link);
						}
					}
					if(name.equalsIgnoreCase("summary"))
						zcNews.setSummary(parser.nextText());
					if(name.equalsIgnoreCase("logo")){
						String logo = parser.nextText();
						if(StringUtils.isNotBlank(logo)){
							if(logo.contains("../")){
								logo = StringUtils.replaceOnce(logo, "../", "http://wap.lottery.example/");
							}
							while(logo.contains("../")){
								logo = logo.replace("../", "");
							}
							// A logo that resolves to only the base address, such as a bare "../",
							// is dropped, so the image URL stays unset.
							if(!logo.equals("http://wap.lottery.example/")){
								zcNews.setImgUrl(logo);
							}
						}
					}
					if(name.equalsIgnoreCase("author"))
						zcNews.setAuthor(parser.nextText());
					if(name.equalsIgnoreCase("source"))
						zcNews.setSource(parser.nextText());
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// An item is kept only when its closing tag is reached, so an item cut off by
					// a parse error is lost.
					if(name.equalsIgnoreCase("item") && zcNews != null){
						news.add(zcNews);
						zcNews = null;
					}
					break;
				}
				eventType = parser.next();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try{
					is.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		if(news.size() > 0){
			for(ZCNews n : news){
				dao.insert(new ZCNewsPO(n.getTitle(), n.getSummary(), n.getLink(),
						n.getAuthor(), n.getSource(), n.getImgUrl(), n.getDate(),
						n.getNewId()));
			}
			
			Handler handler = BaseActivity.getHandlerManagerInstance();
			if(handler != null){
				Message message = new Message();
				message.what = BaseActivity.GET_NEXT_NEW_PACKAGE_END;
				Bundle bundle = new Bundle();
				// The receiver gets the feed date under the key "date".
				bundle.putString("date", date);
				message.setData(bundle);
				handler.sendMessage(message);
			}else{
				Log.i(TAG, "get handler error :null");
			}
		}else {
			Handler handler = BaseActivity.getHandlerManagerInstance();
			if(handler != null){
				handler.sendEmptyMessage(BaseActivity.GET_NEXT_NEW_PACKAGE_NO_NEW_NEWS);
			}
		}
	}
	
}

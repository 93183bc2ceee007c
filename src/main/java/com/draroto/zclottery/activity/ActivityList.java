/*
 * Lists activity notices by title. Rows stored locally are shown first, and then ZCActivityService
 * is started with a feed URL. New items arrive as GET_ACTIVITY_LIST_END messages carrying a
 * pubDate on the static handler, and addNewActivity appends the stored items for that date.
 * Tapping a row opens ActivityDetail with the row's guid in the "id" extra.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.service.ZCActivityService;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.TopMenuContorl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ActivityList extends Activity implements Screen{
	
	/**
	 * Message code the handler answers by reading "pubDate" from the bundle and adding that date's
	 * items.
	 */
	public static final int GET_ACTIVITY_LIST_END=1;

	private ListView activityList;
	private SimpleAdapter adapter;
	/**
	 * Backing list shared by both places that build the adapter; setData only appends, so dated
	 * rows land below the local ones.
	 */
	private List<Map<String, Object>> data;
	
	/**
	 * Static so it can be reached through getHandlerManagerInstance; each init replaces it with a
	 * handler bound to the newest instance.
	 */
	protected static Handler mHandler;	
	
	public static synchronized Handler getHandlerManagerInstance()
	{
		return mHandler;
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soar_layout_activity_list);
		init();
	}
	
	
	private void init(){
		data=new ArrayList<Map<String, Object>>();
		// Assigned before loadActivityList starts the service, so the handler already exists when
		// a list-end message can be posted.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_ACTIVITY_LIST_END:
					Bundle bundle=msg.getData();
					String date=bundle.getString("pubDate");
					addNewActivity(date);
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.handlerTitleText(this, getString(R.string.soar_strings_activity_list_title));
		TopMenuContorl.hiddentHelp(this);
		activityList=(ListView) findViewById(R.id.soar_id_activity_list);
		loadActivityList();
		activityList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View view, int position, long id) {
				// Each row is a HashMap built by setData, whose "id" entry holds the item's guid.
				HashMap<String, Object> row=(HashMap<String, Object>)l.getItemAtPosition(position);
				String guid=row.get("id").toString();
				Intent intent=new Intent(getContext(),ActivityDetail.class);
				intent.putExtra("id", guid);
				getContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * A blank date, or no stored items for it, changes nothing; otherwise rows are appended and
	 * the adapter is either built, if loadLocalActivityList found nothing, or refreshed.
	 */
	protected void addNewActivity(String date) {
		if(StringUtils.isNotBlank(date)){
			ZCActivityDao dao=BeanFactory.getImpl(ZCActivityDao.class, getContext());
			List<ZCActivityPO> result=dao.findByDate(date);
			if(result!=null&&result.size()>0){
				setData(result);
				// No adapter yet when the local list was empty
				if(adapter==null){
					adapter = new SimpleAdapter(getContext(), data, 
							R.layout.soar_layout_activity_row, new String[] { "title","id" },
									new int[] { R.id.soar_id_activity_title, R.id.soar_id_activity_id });
					activityList.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}

	/**
	 * Local first, so existing rows show at once and the adapter is already set when remote
	 * results come back.
	 */
	private void loadActivityList(){
		loadLocalActivityList();
		loadRemoteActivityList();
	}
	
	private void loadRemoteActivityList(){
		 Intent intent=new Intent(getContext(),ZCActivityService.class);
		 intent.putExtra("url", "http://wap.zhcw.com/html/phone/notice/rss.xml");
		 // Passes the feed location plus an integer flag of 1 under "activity" to
		 // ZCActivityService.
		 intent.putExtra("activity", 1);
		 getContext().startService(intent);
	}
	
	private void loadLocalActivityList(){
		ZCActivityDao dao=BeanFactory.getImpl(ZCActivityDao.class, getContext());
		List<ZCActivityPO> result=dao.findAll();
		if(result!=null&&result.size()>0){
			setData(result);
			// Maps each row's "title" and "id" entries onto the two text views of the row layout.
			adapter = new SimpleAdapter(getContext(), data, 
					R.layout.soar_layout_activity_row, new String[] { "title","id" },
							new int[] { R.id.soar_id_activity_title, R.id.soar_id_activity_id });
			activityList.setAdapter(adapter);
		}
	}

	private void setData(List<ZCActivityPO> result) {
		Map<String, Object> map;
		for(ZCActivityPO po:result){
			map=new HashMap<String, Object>();
			map.put("title", po.getTitle());
			map.put("id", po.getGuid());
			data.add(map);
		}
	}
}

/*
 * Shows lottery recommendations and analyses for the tab chosen by current (0, 1 or 2) in one
 * sectioned list: recommend rows sit under a hidden header and analysis rows under a titled one.
 * Each load reads stored rows from AnalysisDao into recommendData or analysisData. When asked, it
 * also posts a what-0 message, which handlerMessage turns into a LoadRemoteInfo run. That task
 * fetches the feed for the lottery and type and stores the items, clearing older rows when the
 * feed is newer. Back on the UI thread, it reloads the matching list without posting again. Item
 * taps open detail screens, and More opens AnalysisList.
 */
package com.draroto.zclottery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.adapter.SectionedAdapter;
import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.CommonUtil;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.TopMenuContorl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Analysis extends BaseActivity {

	private static final String TAG = "Analysis";

	// 头部菜单
	private TextView ssqTextView;
	private TextView qlcTextView;
	private TextView sdTextView;
	private int current = 0;// 0：双色球，1：3D，2：七乐彩

	private ListView listView;

	// 推荐标题
	private List<Map<String, Object>> recommendData;
	private SimpleAdapter recommendAdapter;
	private List<Map<String, Object>> analysisData;
	private SimpleAdapter analysisAdapter;

	/**
	 * Header for each section: an empty caption hides the header view, which is why the recommend
	 * section, added with "", shows no title.
	 */
	private SectionedAdapter adapter = new SectionedAdapter() {

		@Override
		protected View getHeaderView(String caption, int index,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.sl_analysis_list_title, null);
			titleHolder.title = (TextView) view
					.findViewById(R.id.si_analysis_list_title);
			if (StringUtils.isNotBlank(caption)) {
				titleHolder.title.setText(caption);
			} else {
				view.setVisibility(android.view.View.GONE);
				titleHolder.title.setVisibility(android.view.View.GONE);
			}
			return view;
		}

	};
	/**
	 * Guards onResume so the first load and remote fetch happen once, not on every return to this
	 * screen.
	 */
	private boolean isFirst = true;
	private AnalysisDao analysisDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sl_analysis_host);

		super.onCreate(savedInstanceState);
		init();
		setListener();

	}

	@Override
	protected void onResume() {
		if (isFirst) {
			isFirst = false;
			getRecommend(true);
			getAnalysis(true);
			adapter.notifyDataSetChanged();
		}
		mIbBuyLottery.setImageResource(R.drawable.sd_analysis_current);
		super.onResume();
	}

	private void init() {
		TopMenuContorl.hiddentHelp(this);
		TopMenuContorl.handlerTitleText(this,
				getString(R.string.ss_analysis_title_text));
		TopMenuContorl.handlerGoBack(this);
		
		analysisDao = BeanFactory.getImpl(AnalysisDao.class, getContext());
		List<AnalysisPO> allAnalyses = analysisDao.findAll();
		// CommonUtil.initAnalysis is called only when the table holds no analyses at all.
		if(allAnalyses==null||allAnalyses.size()<=0){
			CommonUtil.initAnalysis(this);
		}

		ssqTextView = (TextView) findViewById(R.id.si_analysis_menu_ssq);
		sdTextView = (TextView) findViewById(R.id.si_analysis_menu_3d);
		qlcTextView = (TextView) findViewById(R.id.si_analysis_menu_qlc);

		listView = (ListView) findViewById(R.id.si_analysis_list);
		recommendData = new ArrayList<Map<String, Object>>();
		analysisData = new ArrayList<Map<String, Object>>();

		recommendAdapter = new SimpleAdapter(getContext(), recommendData,
				R.layout.sl_analysis_host_list_recommend_row, new String[] {
						"title", "summary" }, new int[] {
						R.id.si_item_title, R.id.si_item_summary });
		analysisAdapter = new SimpleAdapter(getContext(), analysisData,
				R.layout.sl_analysis_host_list_analysis_row,
				new String[] { "title" }, new int[] { R.id.si_item_title });

		// Section order sets list order: recommendations first, then analyses.
		adapter.addSection("", recommendAdapter);
		adapter.addSection(
				getString(R.string.ss_analysis_analysis_title_text),
				analysisAdapter);

		listView.setAdapter(adapter);

		// Highlights the first tab to match the initial current of 0.
		menuChange(ssqTextView);

	}

	private void getRecommend(boolean switchValue) {
		recommendData.clear();
		String lotteryId = "";
		// Maps the tab index to the lottery id used by the DAO and the feeds: 0 gives "1", 1 gives
		// "2" and 2 gives "3"; any other value leaves an empty id.
		switch (current) {
		case 0:
			lotteryId = "1";
			break;
		case 1:
			lotteryId = "2";
			break;
		case 2:
			lotteryId = "3";
			break;
		default:
			break;
		}

		List<AnalysisPO> result = analysisDao.findRecommend(lotteryId);
		if (result != null && result.size() > 0) {
			for (AnalysisPO po : result) {
			String	guid = po.getGuid();
			int	type = po.getType();
			String	title = po.getTitle();
			String	summary = po.getSummary();

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("title", title);
				map.put("summary", summary);
				map.put("id", guid);
				map.put("type", type);
				recommendData.add(map);
			}
		}
		// Passing false skips the remote request; onPostExecute relies on that so a finished fetch
		// does not start another one.
		if (switchValue) {
			Message msg = new Message();
			msg.what = 0;
			msg.getData().putString("lotteryId", lotteryId);
			// Type "2" selects the recommendation feed in LoadRemoteInfo and the getRecommend
			// branch of onPostExecute.
			msg.getData().putString("type", "2");
			mHandler.sendMessage(msg);
		}

	}

	private boolean isGetRemoteInfo(List<AnalysisPO> list) {
		if (list == null || list.size() == 0 || list.size() != 1) {
			return true;
		}
		return true;
	}

	/**
	 * 获取预测
	 */
	private void getAnalysis(boolean switchValue) {
		analysisData.clear();
		String lotteryId = "";
		switch (current) {
		case 0:
			lotteryId = "1";
			break;
		case 1:
			lotteryId = "2";
			break;
		case 2:
			lotteryId = "3";
			break;
		default:
			break;
		}
		List<AnalysisPO> list = analysisDao.findAnalysis(lotteryId);
		if (list != null && list.size() > 0) {
			for(AnalysisPO po:list){
				
				String guid;
				int type;
				String title;
				guid = po.getGuid();
				type = po.getType();
				title = po.getTitle();
				
				Map<String, Object> map = new HashMap<String, Object>();

				// Long titles are cut to 14 characters plus an ellipsis: a 20-character title
				// becomes 17 characters, and so does one of exactly 15.
				if (title.length() >= 15) {
					title = title.substring(0, 14) + "...";
				}
				map.put("title", title);
				map.put("id", guid);
				map.put("type", type);
				analysisData.add(map);
			}
			// Trailing "more" row, added only when analyses exist; its id -1 becomes "-1" in the
			// click handler and opens AnalysisList with type 3. The row has no "type" entry.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "更多……");
			map.put("id", -1);
			analysisData.add(map);
		}
		if (switchValue) {
			Message msg = new Message();
			msg.what = 0;
			msg.getData().putString("lotteryId", lotteryId);
			// Type "3" selects the analysis feed and the getAnalysis branch of onPostExecute.
			msg.getData().putString("type", "3");
			mHandler.sendMessage(msg);
		}
	}

	private void setListener() {
		ssqTextView.setOnClickListener(this);
		sdTextView.setOnClickListener(this);
		qlcTextView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				// Rows without an id entry are ignored.
				Object itemId = item.get("id");
				if (itemId != null) {
					String guid = item.get("id").toString();
					if ("-1".equals(guid)) {
						handlerMoreClick(3);
					} else {
						// Items stored with type 3 open AnalysisDetails, and all others open
						// ReCommendDetails; the guid goes along as the "id" extra.
						String type = item.get("type").toString();
						Intent intent = null;
						if ("3".equals(type)) {
							intent = new Intent(getContext(),
									AnalysisDetails.class);
						} else {
							intent = new Intent(getContext(),
									ReCommendDetails.class);
						}
						intent.putExtra("id", guid);
						startActivity(intent);
					}
				}
			}
		});
		// The recommend More button goes to AnalysisList with type 2, while the analysis "more"
		// row uses type 3.
		findViewById(R.id.si_analysis_recommend_more_button).setOnClickListener(this);
	}

	/**
	 * Resets all three tabs to the unselected look, then marks the given one.
	 */
	private void menuChange(TextView view) {
		menuInit();
		view.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
		view.setTextColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头部菜单事件
		case R.id.si_analysis_menu_ssq:
			current = 0;
			menuChange(ssqTextView);
			changeListAdapter();
			break;
		case R.id.si_analysis_menu_3d:
			current = 1;
			menuChange(sdTextView);
			changeListAdapter();
			break;
		case R.id.si_analysis_menu_qlc:
			current = 2;
			menuChange(qlcTextView);
			changeListAdapter();
			break;
		case R.id.si_analysis_recommend_more_button:
			handlerMoreClick(2);
			break;

		// Other views fall through to the BaseActivity handling.
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Passes the current tab and the list type: 2 for recommendations, 3 for analyses.
	 */
	private void handlerMoreClick(int type) {
		Intent intent = new Intent(getContext(), AnalysisList.class);
		intent.putExtra("current", current);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * Reloads both lists from the database for the new tab and posts a remote fetch for each, then
	 * refreshes the combined adapter.
	 */
	private void changeListAdapter() {
		getAnalysis(true);
		getRecommend(true);
		adapter.notifyDataSetChanged();
	}

	private void menuInit() {
		ssqTextView
				.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		ssqTextView.setTextColor(getResources().getColor(R.color.gray1));
		sdTextView
				.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		sdTextView.setTextColor(getResources().getColor(R.color.gray1));
		qlcTextView
				.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		qlcTextView.setTextColor(getResources().getColor(R.color.gray1));
	}

	@Override
	protected void handlerMessage(Message msg) {
		switch (msg.what) {
		// Starts a remote fetch with the lottery id and type strings put there by getRecommend or
		// getAnalysis.
		case 0:
			new LoadRemoteInfo()
					.execute(
							msg.getData().getString("lotteryId"),
							msg.getData().getString("type")
					);
			break;
		// Code 1 only redraws the combined list.
		case 1:
			adapter.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * 远程获取数据
	 * 
	 * 
	 */
	class LoadRemoteInfo extends AsyncTask<String, Integer, Body> {

		@Override
		protected Body doInBackground(String... params) {
			// 1 双色球，2 3D，3 七乐彩
			String lotteryId = params[0];
			// An unparsable type stays -1, which skips the fetch and makes the task return null,
			// shown as a network error toast.
			int type = -1;
			try {
				type = Integer.parseInt(params[1]);
			} catch (Exception e) {
			}

			// Picks one of two feeds per lottery: type 3 gets the analysis feed, and any other
			// type gets the recommendation feed. An id other than "1", "2" or "3" leaves the URL
			// empty.
			String url = "";
			if ("2".equals(lotteryId)) {// 3d
				if (type == 3) {
					url = "http://wap.zhcw.com/html/phone/caimin/3d/rss.xml";
				} else {
					url = "http://wap.zhcw.com/html/sms/3d/zjfxl/rss.xml";
				}
			}
			if ("1".equals(lotteryId)) {// ssq
				if (type == 3) {
					url = "http://wap.zhcw.com/html/phone/caimin/ssq/rss.xml";
				} else {
					url = "http://wap.zhcw.com/html/sms/ssq/zjfxl/rss.xml";
				}
			}
			if ("3".equals(lotteryId)) {// qlc
				if (type == 3) {
					url = "http://wap.zhcw.com/html/phone/caimin/qlc/rss.xml";
				} else {
					url = "http://wap.zhcw.com/html/sms/qlc/zjfxl/rss.xml";
				}
			}
			if (type != -1) {
				try {
					Body body = HttpTask.sendGetInfo(url, type);
					body.lotteryid=lotteryId;
					body.type=type;
					// The first fetched item's pubDate stands for the whole feed; an empty list
					// makes get(0) throw, which ends in the catch and a null result.
					String pubDate = body.analysisList.get(0).getPubDate();
					String oldDate=analysisDao.getPubDate(body.lotteryid, body.type);
					if(StringUtils.isNotBlank(oldDate)){
						// Dates are compared as strings, so stored rows for this lottery and type
						// are deleted only when the stored date sorts before the new one; a blank
						// stored date deletes nothing.
						if(oldDate.compareTo(pubDate)<0){
							List<AnalysisPO> oldAnalyses = analysisDao.findAnalysis(body.lotteryid, body.type);
							for (AnalysisPO po : oldAnalyses) {
								analysisDao.delete(po.getId());
							}
						}
					}
					
					// Fetched items are inserted in every case, tagged with the lottery id and
					// type of this request.
					for(AnalysisPO po:body.analysisList){
						po.setLotteryId(body.lotteryid);
						po.setType(body.type);
						analysisDao.insert(po);
					}
					return body;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Body result) {
			// Runs on the UI thread; a non-empty result reloads only the list matching its type,
			// for whatever tab current points to now.
			if (result != null) {
				if (result.analysisList.size() > 0) {
					if (result.type == 3) {
						getAnalysis(false);
					} else {
						getRecommend(false);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getContext(), R.string.soar_strings_error_net,
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

}

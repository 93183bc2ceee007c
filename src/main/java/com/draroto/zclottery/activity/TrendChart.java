/*
 * Lists trend-chart images for three lotteries, one tab each, and opens the tapped chart in
 * TrendChartDetail. Each lottery has a label array and a URL array paired by index; the static
 * current index (0, 1 or 2) picks which pair fills the one data list behind the SimpleAdapter. A
 * tab click resets all tab styles, highlights the chosen tab, sets current and rebuilds the list,
 * and onResume rebuilds it as well, so the list always follows current. onCreate resets current to
 * 0, so a new screen starts on the first tab.
 */
package com.draroto.zclottery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.util.TopMenuContorl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 走势图
 */
public class TrendChart extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView chartListView;
	private List<Map<String, Object>> data;
	private SimpleAdapter chartAdapter;
	private int []items = new int[]{R.string.soar_strings_trend_chart_ssq,R.string.soar_strings_trend_chart_3d,R.string.soar_strings_trend_chart_qlc};
	/**
	 * Label and URL arrays pair by index and need equal lengths, since setData reads urls[i] for
	 * each label: 5 and 5 here, 11 and 11 for the next lottery, 5 and 5 for the last.
	 */
	private static final String[] sdChart = new String[]{"3D 开奖号码分布图","3D 试机号码分布图","3D 开奖号码属性分析","3D 号码遗漏分布图","3D 和值、跨度走势图"};
	private static final String[] sdChartUrl = new String[]{"http://wap.zhcw.com/html/images/tb/3d_new_haoma_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/3d_new_shiji_haoma_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/3d_new_haoma_shuxing_fenxi.jpg","http://wap.zhcw.com/html/images/tb/3d_new_haoma_yilou_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/3d_new_hezhi_kuadu_zoushitu.jpg"};
	
	private static final String[] ssqChart = new String[]{"双色球开奖号码分布图","双色球和值走势图","双色球红球属性分析","双色球红球遗漏分布图前区","双色球红球遗漏分布区后区","双色球蓝球遗漏分布图","双色球红球一区分布图","双色球红球二区分布图","双色球红球三区分布图","双色球蓝球小区分布图","双色球蓝球大区分布图"};
	private static final String[] ssqChartUrl = new String[]{"http://wap.zhcw.com/html/images/tb/ssq_new_kaijiang_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hezhi_zoushitu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hongqiu_shuxingfenxitu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hongqiu_yilou_fenbutu_qianqu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hongqiu_yilou_fenbutu_houqu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_lanqiu_yilou_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hongqiu_yiqu_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hongqiu_erqu_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_hongqiu_sanqu_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_lanqiu_xiaoqu_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/ssq_new_lanqiu_daqu_fenbutu.jpg"};
	
	private static final String[] qlcChart = new String[]{"七乐彩开奖号码分布图","七乐彩开奖号码属性分析","七乐彩和值分布","七乐彩遗漏分布图前区","七乐彩遗漏分布图后区"};
	private static final String[] qlcChartUrl = new String[]{"http://wap.zhcw.com/html/images/tb/qlc_new_kaijiang_FenBuTu.jpg","http://wap.zhcw.com/html/images/tb/qlc_new_haoma_shuxing_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/qlc_new_hezhi_fenbutu.jpg","http://wap.zhcw.com/html/images/tb/qlc_new_yilou_fenbutu_qianqu.jpg","http://wap.zhcw.com/html/images/tb/qlc_new_yilou_fenbutu_houqu.jpg"};
	
	private TextView ssqTextView,sdTextView,qlcTextView;
	/**
	 * Being static, current is shared by every instance of this screen; it also chooses which
	 * arrays are passed on item click.
	 */
	private static int current = 0;
	private TextView titleTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which looks up the bottom-bar views.
		setContentView(R.layout.soar_layout_lottery_trend_chart);
		super.onCreate(savedInstanceState);
		ssqTextView = (TextView) findViewById(R.id.soar_id_menu_chart_ssq);
		sdTextView = (TextView) findViewById(R.id.soar_id_menu_chart_3d);
		qlcTextView = (TextView) findViewById(R.id.soar_id_menu_chart_qlc);
		chartListView = (ListView) findViewById(R.id.soar_id_chart_list); 
		titleTextView = (TextView)findViewById(R.id.soar_id_top_title);
		ssqTextView.setOnClickListener(this);
		sdTextView.setOnClickListener(this);
		qlcTextView.setOnClickListener(this);
		
		//-------------在ListView中装入数据------------
		data = new ArrayList<Map<String, Object>>();
			
//		生成适配器，数组===》ListItem
		chartAdapter = new SimpleAdapter(this,
				data,//数据来源 
				R.layout.soar_layout_lottery_trend_chart_list_item,//ListItem的xml实现 
				//动态数组与ListItem对应的子项         
				new String[] {"item", "url"}, 
				//ListItem的xml文件里面的两个TextView ID
				new int[] {R.id.soar_id_chart_item,R.id.soar_id_chart_item_url});
		//添加并且显示
		chartListView.setAdapter(chartAdapter); 
		//添加点击
		chartListView.setOnItemClickListener(this);
		//设置选中
		ssqTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
		ssqTextView.setTextColor(Color.WHITE);
		// Reset here because a static value can survive from an earlier instance; onResume's
		// rebuild then shows the first tab.
		current = 0 ;
		TopMenuContorl.handlerGoHome(this);
		TopMenuContorl.handlerHelp(this);
		TopMenuContorl.hiddentHelp(this);
	}
	
	@Override
	protected void handlerMessage(Message msg) {
	}
	
	@Override
	public void onClick(View v) {
		// All three tabs are cleared first so only the clicked one ends up highlighted.
		resetTabs();
		switch(v.getId()){
		case R.id.soar_id_menu_chart_ssq:
			current = 0 ;
			ssqTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
			ssqTextView.setTextColor(Color.WHITE); 
			changeListAdapter();
			break;
		case R.id.soar_id_menu_chart_3d:
			current = 1 ;
			sdTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
			sdTextView.setTextColor(Color.WHITE); 
			changeListAdapter();
			break;
		case R.id.soar_id_menu_chart_qlc:
			current = 2 ;
			qlcTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
			qlcTextView.setTextColor(Color.WHITE); 
			changeListAdapter();
			break;
		default:
			// Any other clicked view goes to BaseActivity's handler.
			super.onClick(v);
		}
	}

	private void changeListAdapter() {
		// The adapter keeps a reference to this same list, so it is cleared and refilled in place,
		// not replaced; without the clear the new tab's rows would be appended to the old ones.
		data.clear();
		switch (current) {
		case 0:
			setData(ssqChart, ssqChartUrl);
			// The background is set again here for the onResume path, which skips onClick; the
			// text colour is not touched.
			ssqTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
			titleTextView.setText(getString(R.string.soar_strings_trend_chart_ssq)+getString(R.string.soar_strings_trend_chart_picture));
			break;
		case 1:
			setData(sdChart, sdChartUrl);
			sdTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
			titleTextView.setText(getString(R.string.soar_strings_trend_chart_3d)+getString(R.string.soar_strings_trend_chart_picture));
			break;
		case 2:
			setData(qlcChart, qlcChartUrl);
			qlcTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
			titleTextView.setText(getString(R.string.soar_strings_trend_chart_qlc)+getString(R.string.soar_strings_trend_chart_picture));
			break;
		}
		chartAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one map per label with keys "item" and "url", the same keys the adapter binds to its
	 * two TextViews; for the first lottery this adds 11 rows.
	 */
	private void setData(String[] contents,String[] urls) {
		for (int i = 0; i < contents.length; i++) {
			Map<String,Object>map = new HashMap<String,Object>();
			map.put("item", contents[i]);
			map.put("url", urls[i]);
			data.add(map);
		}
	}
	
	private void resetTabs() {
		int gray = getResources().getColor(R.color.gray1);
		ssqTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		ssqTextView.setTextColor(gray);
		sdTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		sdTextView.setTextColor(gray);
		qlcTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		qlcTextView.setTextColor(gray);
	}

	@Override
	protected void onResume() {
		initBG();
		mReports.setImageResource(R.drawable.soar_drawable_reports_current);
		// Rebuilds the list from current on every resume, including the first one after onCreate,
		// which leaves the list empty.
		changeListAdapter();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map =(HashMap<String, Object>) parent.getItemAtPosition(position);
		String item = map.get("item").toString();
		String url = map.get("url").toString();
		Intent intent = new Intent(getContext(), TrendChartDetail.class);
		intent.putExtra("item", item);
		intent.putExtra("url", url);
		// The position is sent as a String, not an int, so the receiver must read it with
		// getStringExtra.
		intent.putExtra("position",position+"");
		// The whole label and URL arrays of the current tab go along with the chosen entry.
		switch (current) {
		case 0:
			intent.putExtra("urls", ssqChartUrl);
			intent.putExtra("items", ssqChart);
			break;
		case 1:
			intent.putExtra("urls", sdChartUrl);
			intent.putExtra("items", sdChart);
			break;
		case 2:
			intent.putExtra("urls", qlcChartUrl);
			intent.putExtra("items", qlcChart);
			break;
		}
		startActivity(intent);
	}
}

/*
 * Lists stored analyses or recommendations for one of three lotteries, with three tabs to switch
 * between them. The "current" extra picks the starting tab (0, 1 and 2 map to lottery ids "1", "2"
 * and "3"). The "type" extra picks the kind: 3 means analyses, and anything else, including the
 * default 2, means recommendations. getAnalysis refills the list shared with the adapter in place,
 * on every onResume and on each tab change, before notifyDataSetChanged. Tapping a row opens
 * AnalysisDetails or ReCommendDetails with the row's guid.
 */
package com.draroto.zclottery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.adapter.AnalysisListAdapter;
import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.TopMenuContorl;

import java.util.ArrayList;
import java.util.List;

public class AnalysisList extends BaseActivity {

	private AnalysisDao dao;

	private ListView dataListView;

	private TextView ssqTextView;
	private TextView sdTextView;
	private TextView qlcTextView;

	private int current;

	private String lotteryId;

	private AnalysisListAdapter adapter;

	List<AnalysisPO> data;

	private int type;

	@Override
	protected void handlerMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate because BaseActivity.onCreate looks up the
		// bottom bar views by id and would find none without it.
		setContentView(R.layout.sl_analysis_host);
		super.onCreate(savedInstanceState);

		mInit();
	}

	private void mInit() {
		dao = BeanFactory.getImpl(AnalysisDao.class, getContext());
		// This list is the one the adapter holds, so it must be cleared and refilled, never
		// replaced.
		data = new ArrayList<AnalysisPO>();
		adapter = new AnalysisListAdapter(getContext(), data);

		dataListView = (ListView) findViewById(R.id.si_analysis_list);
		ssqTextView = (TextView) findViewById(R.id.si_analysis_menu_ssq);
		sdTextView = (TextView) findViewById(R.id.si_analysis_menu_3d);
		qlcTextView = (TextView) findViewById(R.id.si_analysis_menu_qlc);

		dataListView.setAdapter(adapter);

		Intent intent = getIntent();

		current = intent.getIntExtra("current", 0);
		type = intent.getIntExtra("type", 2);

		StringBuffer title = new StringBuffer();

		switch (current) {
		case 0:
			menuChange(ssqTextView);
			lotteryId = "1";
			title.append(getString(R.string.ss_ssq));
			break;
		case 1:
			menuChange(sdTextView);
			lotteryId = "2";
			title.append(getString(R.string.ss_3d));
			break;
		case 2:
			menuChange(qlcTextView);
			lotteryId = "3";
			title.append(getString(R.string.ss_qlc));
			break;

		// For any other "current" value no tab is highlighted, lotteryId stays null and the title
		// has no lottery name.
		default:
			break;
		}

		if (type == 3) {
			title.append(getString(R.string.ss_analysis_title_text));
		} else {
			title.append(getString(R.string.ss_analysis_title_text2));
		}

		TopMenuContorl.handlerTitleText(this, title.toString());
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.hiddentHelp(this);

		Button moreButton = (Button) findViewById(R.id.si_analysis_recommend_more_button);

		moreButton.setVisibility(View.GONE);
		
		setListener();
	}

	private void setListener() {
		ssqTextView.setOnClickListener(this);
		sdTextView.setOnClickListener(this);
		qlcTextView.setOnClickListener(this);

		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes data directly, which works because the adapter shows this same
				// list.
				AnalysisPO item = data.get(position);

				String guid = item.getGuid();

				Intent intent;

				// Uses the same type test as getAnalysis, so an analysis row opens AnalysisDetails
				// and a recommendation row opens ReCommendDetails.
				if (3 == type) {
					intent = new Intent(getContext(), AnalysisDetails.class);
				} else {
					intent = new Intent(getContext(), ReCommendDetails.class);
				}

				intent.putExtra("id", guid);
				startActivity(intent);
			}

		});

	}

	private void getAnalysis() {
		data.clear();
		if (type == 3) {
			data.addAll(dao.findAllAnalysis(lotteryId));
		} else {
			data.addAll(dao.findAllRecommend(lotteryId));
		}
	}

	@Override
	protected void onResume() {
		// Reloading on each resume fills the list the first time after onCreate and lets a return
		// to this screen pick up changes in the store.
		getAnalysis();
		adapter.notifyDataSetChanged();
		mIbBuyLottery.setImageResource(R.drawable.sd_analysis_current);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		StringBuffer title = new StringBuffer();

		// Tab clicks set the lottery, highlight the tab, reload the list and rebuild the title the
		// same way mInit does; other ids go to the bottom bar handler.
		switch (v.getId()) {
		case R.id.si_analysis_menu_ssq:
			current = 0;
			lotteryId = "1";
			title.append(getString(R.string.ss_ssq));
			menuChange(ssqTextView);
			changeListAdapter();
			break;
		case R.id.si_analysis_menu_3d:
			current = 1;
			lotteryId = "2";
			title.append(getString(R.string.ss_3d));
			menuChange(sdTextView);
			changeListAdapter();
			break;
		case R.id.si_analysis_menu_qlc:
			current = 2;
			lotteryId = "3";
			title.append(getString(R.string.ss_qlc));
			menuChange(qlcTextView);
			changeListAdapter();
			break;

		default:
			// The bottom bar opens another screen; the title stays as it is.
			super.onClick(v);
			return;
		}

		if (type == 3) {
			title.append(getString(R.string.ss_analysis_title_text));
		} else {
			title.append(getString(R.string.ss_analysis_title_text2));
		}

		TopMenuContorl.handlerTitleText(this, title.toString());
	}

	/**
	 * menuInit turns all three tabs gray first, so only the chosen tab keeps the highlighted look.
	 */
	private void menuChange(TextView view) {
		menuInit();
		view.setBackgroundResource(R.drawable.soarlottery_redbutton_back2);
		view.setTextColor(Color.WHITE);
	}

	private void menuInit() {
		int gray = getResources().getColor(R.color.gray1);
		ssqTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		ssqTextView.setTextColor(gray);
		sdTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		sdTextView.setTextColor(gray);
		qlcTextView.setBackgroundResource(R.drawable.soarlottery_redbutton_back1);
		qlcTextView.setTextColor(gray);

	}

	private void changeListAdapter() {
		getAnalysis();
		adapter.notifyDataSetChanged();
	}

}

/*
 * Opens one news item. It reads "title" and "url" from the starting Intent, puts the title in the
 * top bar, hides the bar's help button and hands the url to AnalysisDetails.showPage for display.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.draroto.zclottery.R;
import com.draroto.zclottery.util.TopMenuContorl;

/**
 * 新闻详情: 在 WebView 中显示 "url" 指向的新闻页面, 顶部标题为 "title".
 */
public class NewsActivity extends Activity implements Screen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soar_layout_news_detail);
		init();
	}

	private void init() {
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.hiddentHelp(this);
		TopMenuContorl.handlerTitleText(this, getIntent().getStringExtra("title"));

		// getStringExtra returns null when the starter left out "url" or "title", and that null is
		// passed on unchanged.
		AnalysisDetails.showPage(this, getIntent().getStringExtra("url"));
	}

	@Override
	public Context getContext() {
		return this;
	}

}

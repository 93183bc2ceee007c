package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.util.TopMenuContorl;

/**
 * 新闻详情: 在 WebView 中显示 "url" 指向的新闻页面, 顶部标题为 "title".
 */
public class NewsActivity extends Activity implements Screen {

	protected static final int ON_PAGE_STARTED = 0;
	protected static final int ON_PAGE_FINISHED = 1;

	private ImageView imageView;
	private AnimationDrawable backgroundAnim;
	private ImageView errorImg;
	private WebView webView;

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

		String url = getIntent().getStringExtra("url");

		imageView = (ImageView) findViewById(R.id.soar_id_web_loading);
		imageView.setBackgroundResource(R.drawable.soar_drawable_animation_loading_web);
		errorImg = (ImageView) findViewById(R.id.soar_id_web_error);
		backgroundAnim = (AnimationDrawable) imageView.getBackground();

		webView = (WebView) findViewById(R.id.soar_id_news_detail_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				handler.sendEmptyMessage(ON_PAGE_FINISHED);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				handler.sendEmptyMessage(ON_PAGE_STARTED);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.setVisibility(View.GONE);
				errorImg.setVisibility(View.VISIBLE);
				errorImg.setImageResource(R.drawable.soar_drawable_news_details_web_error);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public Context getContext() {
		return this;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_PAGE_STARTED:
				imageView.setVisibility(View.VISIBLE);
				backgroundAnim.start();
				break;
			case ON_PAGE_FINISHED:
				imageView.setVisibility(View.INVISIBLE);
				backgroundAnim.stop();
				break;
			}
			super.handleMessage(msg);
		}
	};

}

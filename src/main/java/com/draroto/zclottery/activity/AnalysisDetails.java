/*
 * Shows one stored analysis. The guid from the "id" extra selects an AnalysisPO through
 * AnalysisDao, its link becomes the URL that showPage loads into the WebView, and the title joins
 * the lottery name with a fixed suffix. Alongside the page, ADImageLoad fetches an advertising
 * entry off the main thread, keeps its link and logo in adLink and adLogo, and downloads the logo
 * with getHttpBitmap. The ad image gets its click listener only when that logo arrives, and a tap
 * then opens adLink in a browser. The close button hides the whole ad container at any time.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.CommonUtil;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.TopMenuContorl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class AnalysisDetails extends Activity implements Screen, View.OnClickListener {

	/**
	 * Values of msg.what that the handler in showPage switches on. The two must stay distinct.
	 */
	protected static final int ON_PAGE_STARTED = 0;
	protected static final int ON_PAGE_FINISHED = 1;

	private RelativeLayout advertisingContiner;
	private ImageView advertising;
	private ImageButton advertisingClose;

	private TextView analysisTitle;
	private TextView analysisTime;
	private TextView analysisContent;

	private String adLink;
	private String adLogo;
	private String url;
	private AnalysisDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init and showPage find every view by id in
		// it.
		setContentView(R.layout.sl_analysis_detail);
		TopMenuContorl.youmiAdManager(this);
		init();
	}

	private void init() {

		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.hiddentHelp(this);

		advertisingContiner = (RelativeLayout) findViewById(R.id.si_ad_continer);
		advertising = (ImageView) findViewById(R.id.si_advertising);
		advertisingClose = (ImageButton) findViewById(R.id.si_advertising_close);

		dao = BeanFactory.getImpl(AnalysisDao.class, getContext());
		// AnalysisList puts the row's guid under "id" when its type is 3.
		String guid = getIntent().getStringExtra("id");

		AnalysisPO item = dao.findByGuid(guid);

		url = CommonUtil.getUrl(item.getLink());

		// The lottery name is looked up by the item's lottery id and placed before the analysis
		// suffix in the top bar title.
		String title = ZCLotteryVO.lotteryMap_1.get(item.getLotteryId());

		setListener();
		TopMenuContorl.handlerTitleText(this, title
				+ getString(R.string.ss_analysis_analysis_title_text));

		showPage(this, url);

		// doInBackground ignores the argument; the task starts after the views are bound because
		// onPostExecute writes to advertising.
		new ADImageLoad().execute("");
	}

	private void setListener() {
		advertisingClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case fires only after onPostExecute has registered the listener on the ad image,
		// which happens only when a logo was downloaded.
		case R.id.si_advertising:
			// adLink is written by the background task; a blank link makes the tap do nothing.
			if (StringUtils.isNotBlank(adLink)) {
				Uri uri = Uri.parse(CommonUtil.getUrl(adLink));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.si_advertising_close:
			advertisingContiner.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Context getContext() {
		return this;
	}

	private void setAdvertisingOnclick() {
		advertising.setOnClickListener(this);
	}

	/**
	 * Runs the ad fetch and logo download in doInBackground, away from the main thread, and
	 * touches views only in onPostExecute, which runs on the main thread.
	 */
	class ADImageLoad extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				Body body = HttpTask
						.sendGetInfo("http://wap.lottery.example/html/phone/caimin/ad/rss.xml", HttpTask.ADVERTISING);
				if (null != body) {
					adLink = body.link;
					adLogo = body.logo;
					// Both the link and the logo must be present; otherwise no image is downloaded
					// and the task yields null.
					if (StringUtils.isNotBlank(adLink)
							&& StringUtils.isNotBlank(adLogo)) {
						return getHttpBitmap(CommonUtil.getUrl(adLogo));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result covers a network failure and also a missing or blank ad, and both
			// cases show the same network error toast.
			if (null != result) {
				advertising.setImageBitmap(result);
				setAdvertisingOnclick();
			} else {
				Toast.makeText(getContext(), R.string.soar_strings_error_net,
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads url into the screen's WebView, with the loading animation while the page loads and the
	 * error image when it fails. NewsActivity shows its page the same way.
	 */
	static void showPage(Activity activity, String url) {
		final ImageView loadingImg = (ImageView) activity.findViewById(R.id.soar_id_web_loading);
		loadingImg.setBackgroundResource(R.drawable.soar_drawable_animation_loading_web);
		final ImageView errorImg = (ImageView) activity.findViewById(R.id.soar_id_web_error);

		// The cast relies on the resource set just above being an animation list, so getBackground
		// must come after setBackgroundResource.
		final AnimationDrawable backgroundAnim = (AnimationDrawable) loadingImg.getBackground();

		// Created in onCreate, on the main thread, so this handler is bound to the main looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ON_PAGE_STARTED:
					loadingImg.setVisibility(View.VISIBLE);
					backgroundAnim.start();
					break;
				case ON_PAGE_FINISHED:
					loadingImg.setVisibility(View.INVISIBLE);
					backgroundAnim.stop();
					break;
				}
				super.handleMessage(msg);
			}
		};

		WebView webView = (WebView) activity.findViewById(R.id.soar_id_news_detail_content);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// The client callbacks only post messages, so visibility and animation changes all happen
		// in handleMessage.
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

			// Loading the link here and returning true keeps every followed link inside this
			// WebView rather than handing it to another app.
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

	/**
	 * Downloads url and decodes it with BitmapFactory, returning null when the connection fails or
	 * the bytes are not a decodable image. It blocks on the network, so it is only called from
	 * ADImageLoad.doInBackground.
	 */
	private Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Closing the stream here and disconnecting in the outer finally release the
				// connection even when decoding throws.
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;

	}

}

/*
 * Builds the home screen: a banner gallery above a sectioned list of the latest draw results and
 * recent news. It fills everything from the local database first and then refreshes from the
 * network. loadInfo rebuilds both sections from the DAOs each time it runs. The background tasks
 * for draws, images and the gallery all finish on the UI thread by calling loadInfo or
 * loadRemoteGallery, so the list picks up newly stored rows or files. News rows carry a
 * "guid^link" id, and missing images are queued in loadImageMap as "guid|url" strings for
 * getHttpBitmap, which saves each one as guid.jpg in the private news directory. The screen also
 * shows a stored or fetched activity prompt and checks the server for a newer app version.
 */
package com.draroto.zclottery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.adapter.KJAdapter1;
import com.draroto.zclottery.activity.adapter.SectionedAdapter;
import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.bean.PO.ZCLotteryPO;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.bean.VO.LotteryInfo;
import com.draroto.zclottery.bean.VO.ZCActivity;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.bean.xml.NewsItem;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.dao.ZCLotteryInfoDao;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.service.ZCActivityService;
import com.draroto.zclottery.service.ZCNewsService;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.CommonUtil;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.PreferenceManager;
import com.draroto.zclottery.util.PromptManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.youmi.android.AdManager;

import org.apache.commons.lang3.StringUtils;

public class MainActivity1 extends BaseActivity {
	protected static final String TAG = "MainActivity";
	/**
	 * True until the first onResume. That resume skips the reload, because onCreate has already
	 * loaded everything.
	 */
	private boolean isCreate = true;
	/**
	 * Cleared in onPause and set again on later resumes. An activity prompt that arrives by
	 * message is shown only while this is true.
	 */
	private boolean isRuning = true;
	private boolean isAddFooter = false;
	private ProgressDialog progressDialog;
	private SimpleAdapter newsAdapter;
	private KJAdapter1 kjAdapter;
	private ZCActivityDao zcActivityimpl;
	/**
	 * Pending image downloads keyed by news guid, each value being "guid|imageUrl". setNewsAdapter
	 * rebuilds it and DownLoadImage consumes it.
	 */
	private Map<String, String> loadImageMap = new HashMap<String, String>();
	private Gallery hostImgGallery;
	private ListView hostInfoList;

	private SimpleAdapter hostImgGalleryAdapter;
	private View imgView;
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AdManager.init(this, "YOUMI_APP_ID", "YOUMI_APP_SECRET", 30, false);
		this.setContentView(R.layout.main1);
		super.onCreate(savedInstanceState);
		// mInit looks up views with findViewById, so it needs the content view set above.
		mInit();
	}

	private void mInit() {
		// Runs before any DAO read below, so the lottery and news info is prepared before those
		// tables are queried.
		initData();

		hostInfoList = (ListView) findViewById(R.id.soar_id_host_list);

		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		loadingView = mInflater.inflate(
				R.layout.soar_layout_itme_waiting, null);
		imgView = mInflater.inflate(
				R.layout.soar_layout_host_img_news, null);
		// The gallery lives inside the header view, so it must be inflated and found before
		// loadGallery sets its adapter.
		hostImgGallery = (Gallery) imgView
				.findViewById(R.id.soar_id_host_imgs);
		loadGallery();

		activitiesRemind();
		// The first load adds the gallery header and allows both remote refreshes. It also fills
		// loadImageMap, so the image download below must come after it.
		loadInfo(true,true,true);
		if(loadImageMap.size()>0){
			// Each value is a "guid|url" string. The task saves each image and reloads the list as
			// files arrive.
			new DownLoadImage().execute(loadImageMap.values().toArray(new String[0]));
		}

		// Rows are routed by their keys: lottery rows carry lotteryId and news rows carry id. The
		// trailing "more" row has neither, so clicking it opens the full news list.
		hostInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				if (item != null) {
					
					Object lotteryId = item.get("lotteryId");
					if (lotteryId != null) {
						Intent intent = new Intent(getContext(),
								LotteryDetails1.class);
						intent.putExtra("lotteryId", lotteryId.toString());
						intent.putExtra("lotteryName", item.get("lotteryName")
								.toString());
						intent.putExtra("issue", item.get("issue").toString());
						getContext().startActivity(intent);
					} else {
						Object newsId = item.get("id");
						if (newsId != null) {
							String url = item.get("id").toString();
							String title = item.get("title").toString();
							Log.i(TAG, "new id:" + url);
							// StringUtils.split drops empty tokens. An id such as "g1^" yields one
							// element and the click does nothing, while "g1^link" yields ["g1",
							// "link"] and opens NewsActivity.
							String[] data = StringUtils.split(url, "^");
							if(data.length==2){
								if(StringUtils.isNotBlank(data[1])) {
									Intent intent = new Intent(getContext(),
											NewsActivity.class);
									intent.putExtra("url", data[1]);
									intent.putExtra("id", data[0]);
									intent.putExtra("title", title);
									getContext().startActivity(intent);
								}
							}
						} else {
							getContext().startActivity(
									new Intent(getContext(),
											NewsListActivity.class));
						}
					}
				}
			}
		});

		progressDialog = new ProgressDialog(getContext());
		// Checks the server for a newer version. The dialog or the error toast appears in
		// VersionUpdate.onPostExecute.
		new VersionUpdate().execute("http://phone.example/php_client/clientxml.php");

	}

	private void initData() {
		CommonUtil.initLotteryInfo(this);
		CommonUtil.initNewsInfo(this);
	}

	/**
	 * Shows a stored activity straight away. Only when none is stored does it start
	 * ZCActivityService, passing the notice feed URL and activity flag 0, to fetch one.
	 */
	private void activitiesRemind() {
		zcActivityimpl = BeanFactory.getImpl(ZCActivityDao.class, getContext());
		ZCActivityPO po = zcActivityimpl.getActivity();
		if (po != null) {
			promptActivity(po.getTitle(), po.getSummary(), po.getContent(), po.getGuid());
		}
		else {
			Intent activityIntent = new Intent(getContext(),
					ZCActivityService.class);
			activityIntent.putExtra(
					"url",
					"http://wap.example/html/include/2011/phone/rss_notice.xml");
			activityIntent.putExtra("activity", 0);
			getContext().startService(activityIntent);
		}
	}

	/**
	 * Backing list of the gallery adapter. loadGallery and loadRemoteGallery refill it in place,
	 * so the same adapter instance sees every change.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Lottery rows for the draw-result section. It is a LinkedList so lottery "1" can be put in
	 * front and "2" at the end, whatever order the DAO returns.
	 */
	private LinkedList<Map<String, Object>> mLotteryData;
	private List<Map<String, Object>> mNewsData;

	/**
	 * Rebuilds both list sections from scratch. It clears the sectioned adapter, makes fresh data
	 * lists and adapters, and fills them from the local database. It can also start remote
	 * refreshes, then re-adds both sections and resets the list adapter. Called again after every
	 * background load, with addHeader true only on the first call so the gallery header is added
	 * once.
	 */
	private void loadInfo(boolean addHeader,boolean remoteLotteryInfoSwtich,boolean remoteNewsSwitch) {
		adapter.clear();
		
		// New list objects on every call, so the adapters from the previous call keep their old
		// data and are simply dropped.
		mLotteryData = new LinkedList<Map<String, Object>>();
		mNewsData = new ArrayList<Map<String, Object>>();

		newsAdapter = new SimpleAdapter(getContext(),
				mNewsData, R.layout.soar_layout_news_row,
				new String[] { "title", "summary","id","img" }, new int[] {
						R.id.soar_id_news_title, R.id.soar_id_news_summary,R.id.soar_id_news_id,R.id.soar_id_news_img });
		kjAdapter = new KJAdapter1(mLotteryData, getContext());
		loadLotteryBonuscode(remoteLotteryInfoSwtich);
		loadNewsList(remoteNewsSwitch);
		
		// The header goes on before setAdapter below, which ListView requires on older platform
		// versions.
		if(addHeader){
			hostInfoList.addHeaderView(imgView, null, false);
		}
		
		adapter.addSection(getString(R.string.soar_strings_lottery_kj_title),
				kjAdapter);

		adapter.addSection(getString(R.string.soar_strings_news_title),
				newsAdapter);
		hostInfoList.setAdapter(adapter);
	}

	/**
	 * Static, so the remote draw fetch runs at most once per process. It also keeps
	 * LoadRemoteLotteryInfo's own reload, which passes remoteSwitch true, from starting another
	 * fetch.
	 */
	private static int remoteLotteryInfo = 0;

	private void loadLotteryBonuscode(boolean remoteSwitch) {
		loadLocalCode();
		if(remoteSwitch){
			if (remoteLotteryInfo == 0) {
				remoteLotteryInfo = 1;
				loadRemoteCode();
			}
		}
	}

	/**
	 * 从本地库中读取号码
	 */
	private void loadLocalCode() {
		ZCLotteryInfoDao dao = BeanFactory.getImpl(ZCLotteryInfoDao.class,
				getContext());
		List<ZCLotteryInfoPO> items = dao.findAll();
		setLotteryInfoData(items);
	}

	/**
	 * Keeps only lottery ids "1" and "2" and turns each into a row map. "1" goes first and "2"
	 * last, and only "2" gets the sjh value. Null or empty input adds nothing.
	 */
	private void setLotteryInfoData(List<ZCLotteryInfoPO> items) {
		if (items != null && items.size() > 0) {
			for (ZCLotteryInfoPO item : items) {
				if ("1".equals(item.getLotteryid())
						|| "2".equals(item.getLotteryid())) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("bonusCode", item.getBasecode());
					map1.put("lotteryName", item.getLotteryname());
					map1.put("issue", item.getIssue());
					map1.put("lotteryId", item.getLotteryid());
					map1.put("date", item.getBonustime());
					if ("1".equals(item.getLotteryid())) {
						mLotteryData.addFirst(map1);
					} else {
						map1.put("sjh", item.getSjnum());
						mLotteryData.addLast(map1);
					}
				}
			}
		}
	}

	private void loadNewsList(boolean remoteSwitch) {
		loadLocalNews();
		loadRemoteNews(remoteSwitch);
	}
	
	/**
	 * 从远程下载最近新闻
	 */
	private void loadRemoteNews(boolean remoteSwitch) {
		if(remoteSwitch){
			getContext().startService(new Intent(getContext(),ZCNewsService.class));
		}
	}

	/**
	 * 从本地库中读取最近新闻
	 */
	private void loadLocalNews() {
		ZCNewsDao impl = BeanFactory.getImpl(ZCNewsDao.class, getContext());
		List<ZCNewsPO> items = impl.findOrderByDateDesc();
		if(items!=null && items.size()>0){
			// Shows at most the ten newest items. For example, 25 stored rows give subList(0, 10),
			// and the "more" row then becomes the 11th entry.
			if (items.size() > 10) {
				setNewsAdapter(items.subList(0, 10));
			} else {
				setNewsAdapter(items);
			}
		}
	}

	/**
	 * Turns each news item into a row map and appends a final "more" row that holds only a title.
	 * loadImageMap is cleared first, so it ends up holding only the images still missing for the
	 * rows just built.
	 */
	private void setNewsAdapter(List<ZCNewsPO> items) {
		loadImageMap.clear();
		for (ZCNewsPO item : items) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", item.getTitle());
			// Packs guid and link as "guid^link". Both click listeners split this back apart on
			// "^".
			map.put("id", new StringBuilder().append(item.getGuid())
					.append("^").append(item.getLink()).toString());
			if (StringUtils.isNotBlank(item.getImgUrl())) {
				File file = new File(getDir("news", MODE_PRIVATE), new StringBuilder()
						.append(item.getGuid()).append(".jpg").toString());
				// An image already saved as guid.jpg in the news directory is shown from its path.
				// Otherwise it is queued as "guid|url" for DownLoadImage.
				if (CommonUtil
						.isHasFile(getContext(), "news", item.getGuid())) {
					map.put("img", file.getAbsolutePath());
				}else{
					loadImageMap.put(item.getGuid(), new StringBuilder()
					.append(item.getGuid()).append("|").append(item.getImgUrl()).toString());
				}
			}
			// The default icon covers items with no image URL as well as images still downloading.
			if(map.get("img")==null){
				map.put("img", R.drawable.sd_news_icon_default);
			}
			if (StringUtils.isBlank(item.getSummary())) {
				// Writes the placeholder back into the item itself, not just into the row map.
				item.setSummary(getString(R.string.soar_strings_news_no_summery));
			}
			map.put("summary", item.getSummary());
			mNewsData.add(map);
		}
		// This row has no id and no lotteryId, so clicking it opens NewsListActivity.
		Map<String, Object> mapMore = new HashMap<String, Object>();
		mapMore.put("title", getString(R.string.soar_strings_news_more));
		mNewsData.add(mapMore);
	}

	/**
	 * 从远程下载并刷新本地号码
	 */
	private void loadRemoteCode() {
		new LoadRemoteLotteryInfo().execute("");
	}

	private void setLotteryData(List<ZCLotteryPO> lotteries) {
		if (lotteries != null && lotteries.size() > 0) {
			for (ZCLotteryPO item : lotteries) {
				if ("118".equals(item.getLotteryId())
						|| "116".equals(item.getLotteryId())) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("bonusCode", item.getBonusCode());
					map1.put("lotteryName", item.getLotteryName());
					map1.put("issue", item.getIssue());
					map1.put("lotteryId", item.getLotteryId());
					if ("118".equals(item.getLotteryId())) {
						mLotteryData.addFirst(map1);
					} else {
						mLotteryData.addLast(map1);
					}
				}
			}
		}
	}

	/**
	 * Shows one built-in image at once, then starts DownLoadGallery, which replaces the contents
	 * with the remote feed when it finishes.
	 */
	private void loadGallery() {
		data.clear();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", R.drawable.host_test_img1);
		data.add(map1);

		hostImgGalleryAdapter = new SimpleAdapter(this, data,
				R.layout.soar_layout_host_img_item, new String[] { "img" },
				new int[] { R.id.soar_id_host_img_item });
		hostImgGallery.setAdapter(hostImgGalleryAdapter);

		new DownLoadGallery().execute("");

	}

	/**
	 * Refills the shared data list from the feed items. Each item uses its guid.jpg when
	 * DownLoadGallery has already stored it, and the built-in image otherwise. It then notifies
	 * the adapter and wires the click and selection handlers. Called only from
	 * DownLoadGallery.onPostExecute, on the UI thread.
	 */
	private void loadRemoteGallery(List<NewsItem> itemList) {
		data.clear();
		Map<String,Object> map;
		String guid;
		for (NewsItem item : itemList) {
			map = new HashMap<String, Object>();
			guid = item.guid;
			if (StringUtils.isNotBlank(item.logo)) {
				File file = new File(getDir("news", MODE_PRIVATE), new StringBuilder()
						.append(guid).append(".jpg").toString());
				if (CommonUtil
						.isHasFile(getContext(), "news", guid)) {
					map.put("img", file.getAbsolutePath());
				}
			}
			if(map.get("img")==null){
				map.put("img", R.drawable.host_test_img1);
			}
			// This fixed title is passed on as the news title when a gallery item is clicked.
			map.put("title", "热点新闻");
			map.put("id", new StringBuilder().append(item.guid)
					.append("^").append(item.getLink()).toString());
			data.add(map);
		}

		// The adapter was built over this same data list, so notifying it is enough and no new
		// adapter is set.
		hostImgGalleryAdapter.notifyDataSetChanged();
		hostImgGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String,Object> item = (HashMap<String,Object>) parent.getItemAtPosition(position);
				String url = item.get("id").toString();
				String title = item.get("title").toString();
				Log.i(TAG, "new id:" + url);
				// This local array shadows the gallery data field.
				String[] data = StringUtils.split(url, "^");
				if(data.length==2){
					if(StringUtils.isNotBlank(data[1])) {
						Intent intent = new Intent(getContext(),
								NewsActivity.class);
						intent.putExtra("url", data[1]);
						intent.putExtra("id", data[0]);
						intent.putExtra("title", title);
						getContext().startActivity(intent);
					}
				}
			}

		});
		// The dot indicators appear only once remote items exist, with the first dot selected to
		// match the starting position.
		LinearLayout tipContiner = (LinearLayout) imgView
		.findViewById(R.id.soar_id_host_img_tip_continer);
		tipContiner.setVisibility(View.VISIBLE);
		((ImageView) imgView
				.findViewById(R.id.soar_id_host_img_tip_1))
				.setImageResource(R.drawable.soar_drawable_host_img_tip_selected);
		hostImgGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Only positions 0 to 2 have dots. Selecting any later item leaves the
						// indicators as they were.
						switch (position) {
						case 0:
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_1))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_selected);
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_2))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_default);
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_3))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_default);
							break;
						case 1:
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_1))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_default);
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_2))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_selected);
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_3))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_default);
							break;
						case 2:
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_1))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_default);
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_2))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_default);
							((ImageView) imgView
									.findViewById(R.id.soar_id_host_img_tip_3))
									.setImageResource(R.drawable.soar_drawable_host_img_tip_selected);
							break;
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

			}

	/**
	 * Builds section header views. It inflates a fresh title row on every call and ignores
	 * convertView. The underlined more button opens LotteryBonusCodeAndFlv1 in the draw-result
	 * section and is hidden in the news section.
	 */
	private SectionedAdapter adapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index,
				View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.soar_layout_lottery_list_title, null);
			titleHolder.title = (TextView) convertView
					.findViewById(R.id.soar_id_lottery_list_title);
			titleHolder.moreButton = (Button) convertView
					.findViewById(R.id.soar_id_lottery_list_title_more_button);
			titleHolder.moreButton.setVisibility(View.VISIBLE);
			titleHolder.moreButton.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			// Sections are told apart by comparing the caption with the same string resource
			// loadInfo used when adding them.
			if (caption
					.equals(getString(R.string.soar_strings_lottery_kj_title))) {
				titleHolder.moreButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						getContext().startActivity(
								new Intent(getContext(),
										LotteryBonusCodeAndFlv1.class));
					}
				});
			} else {
				titleHolder.moreButton.setVisibility(View.GONE);
			}

			titleHolder.title.setText(caption);

			return (convertView);
		}
	};

	/**
	 * Handles results posted by the background services, using message codes defined in the base
	 * class. Error codes only show a toast. GET_NEXT_NEW_PACKAGE_END rebuilds the list from the
	 * local tables without starting any remote fetch.
	 */
	@Override
	protected void handlerMessage(Message msg) {

		switch (msg.what) {

		case GET_ACTIVITY_PACKAGE_END:
			// Prompts are dropped while the activity is paused.
			if (isRuning) {
				promptActivity(msg);
			}
			break;
		case GET_NEXT_NEW_PACKAGE_ERROR:
			Toast.makeText(getContext(),
					getString(R.string.soar_strings_get_next_new_package_error), Toast.LENGTH_LONG)
					.show();
			break;
		case GET_ACTIVITY_PACKAGE_ERROR:
			Toast.makeText(getContext(),
					getString(R.string.soar_strings_get_activity_package_error), Toast.LENGTH_LONG)
					.show();
			break;
		case GET_LOTTERY_PACKAGE_ERROR:
			Toast.makeText(getContext(),
					getString(R.string.soar_strings_get_lottery_package_error), Toast.LENGTH_LONG)
					.show();
			break;
		case GET_NEXT_NEW_PACKAGE_END:
			loadInfo(false,false,false);
			break;
		case GET_ACTIVITY_PACKAGE_ERROR_PARAM:
			Toast.makeText(getContext(),
					R.string.soar_strings_activity_error_param, Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the ZCActivity stored under "activity" in the message data. Nothing is shown when it
	 * is absent.
	 */
	private void promptActivity(Message msg) {
		ZCActivity zcActivity = (ZCActivity) msg.getData().get("activity");
		if (zcActivity != null) {
			promptActivity(zcActivity);
		}
	}

	private void promptActivity(ZCActivity zcActivity) {
		// The reminder update starts on a background thread before the dialog is shown.
		updateActivityRemind(zcActivity.getId());
		PromptManager.showActivityProgressDialog(
				getContext(),
				zcActivity,
				getString(R.string.soar_strings_activity_button1name),
				getString(R.string.soar_strings_activity_button2name));
	}

	private void promptActivity(String title, String summary, String content, String guid) {
		updateActivityRemind(guid);
		PromptManager.showActivityProgressDialog(
				getContext(),
				title,summary,content,
				getString(R.string.soar_strings_activity_button1name),
				getString(R.string.soar_strings_activity_button2name),guid);
	}

	/**
	 * Runs updateRemindByGuid off the UI thread. The DAO is looked up lazily in case
	 * activitiesRemind has not set it yet.
	 */
	private void updateActivityRemind(final String guid) {
		(new Thread(new Runnable() {

			public void run() {
				if (zcActivityimpl == null) {
					zcActivityimpl = BeanFactory.getImpl(ZCActivityDao.class,
							getContext());
				}
				zcActivityimpl.updateRemindByGuid(guid);
			}

		})).start();
	}

	@Override
	protected void onPause() {
		isRuning = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so the help screen opens each time the stored preference asks
		// for it.
		if (PreferenceManager.getNoviceNavigationState(this)) {
			Intent intent = new Intent(getContext(),
					NewUserHelp.class);
			intent.putExtra("img", R.drawable.soar_drawable_newuser_1);
			startActivity(intent);
		}
		initBG();
		mIbNews.setImageResource(R.drawable.soar_drawable_news_current);
		// The first resume follows onCreate, which has already loaded everything. Later resumes
		// re-read the stored activity, rebuild the list from local data and download any images
		// still missing.
		if (isCreate) {
			isCreate = false;
		} else {
			isRuning = true;
			zcActivityimpl = BeanFactory.getImpl(ZCActivityDao.class,
					getContext());
			ZCActivityPO po = zcActivityimpl.getActivity();
			if (po != null) {
				promptActivity(po.getTitle(), po.getSummary(), po.getContent(), po.getGuid());
			}
			
			loadInfo(false,false,false);
			if (loadImageMap.size() > 0) {
				new DownLoadImage().execute(loadImageMap.values().toArray(
						new String[0]));
			}
		}
		super.onResume();
	}

	/**
	 * Fetches the latest draws for lottery ids "1,2" and replaces the stored row for each lottery
	 * returned. On success it rebuilds the list from the updated table.
	 */
	class LoadRemoteLotteryInfo extends
			AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			// result is true only when at least one lottery was stored. A failed or empty response
			// shows the network error toast instead.
			if (result) {
				// remoteSwitch is true here, but the static flag is already 1, so no second fetch
				// starts.
				loadInfo(false,true,false);
			} else {
				Toast.makeText(getContext(),
						getString(R.string.soar_strings_error_net),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
		
			Body body = null;
			// Exceptions are logged and leave body null, which the check below treats as failure.
			try{
				body = HttpTask.sendInfo(
						"http://phone.example/php_client/clientxml.php",
						MessageFactory.getInstance().createMessage("14006", "",
								MessageFactory.getInstance()
								.createGetLotterDetailsBody("1,2", ""), false), HttpTask.LOTTERY_INFO);
			}catch (Exception e) {
				e.printStackTrace();
				com.draroto.zclottery.util.Log.info(com.draroto.zclottery.util.Log.getTrace(e));
			}
			if(body!=null&&body.lotteryInfoList!=null&&body.lotteryInfoList.size()>0){
				ZCLotteryInfoDao dao = BeanFactory.getImpl(ZCLotteryInfoDao.class, getContext());
				for(LotteryInfo lotteryInfo : body.lotteryInfoList){
					// Deleting before inserting keeps one row per lottery id.
					dao.deleteByLotteryId(lotteryInfo.lotteryid);
					ZCLotteryInfoPO po = new ZCLotteryInfoPO(lotteryInfo.lotteryname,
							lotteryInfo.lotteryid, lotteryInfo.issue,
							lotteryInfo.basecode, lotteryInfo.bonustime, lotteryInfo.sjnum, lotteryInfo.jnum, lotteryInfo.qnum, lotteryInfo.salevalue,
							lotteryInfo.bonusvalue, lotteryInfo.nextbonusvalue, lotteryInfo.topz, lotteryInfo.topj, lotteryInfo.onez,
							lotteryInfo.onej, lotteryInfo.onezjz, lotteryInfo.onezjj, lotteryInfo.twoz, lotteryInfo.twoj, lotteryInfo.twozjz, lotteryInfo.twozjj,
							lotteryInfo.threez, lotteryInfo.threej, lotteryInfo.threezjz, lotteryInfo.threezjj, lotteryInfo.fourz, lotteryInfo.fourj, lotteryInfo.fourzjz, lotteryInfo.fourzjj,
							lotteryInfo.fivez, lotteryInfo.fivej, lotteryInfo.fivezjz, lotteryInfo.fivezjj, lotteryInfo.sixz, lotteryInfo.sixj, lotteryInfo.sixzjz, lotteryInfo.sixzjj,
							lotteryInfo.sevenz, lotteryInfo.sevenj, lotteryInfo.sevenzjz, lotteryInfo.sevenzjj, lotteryInfo.eightz, lotteryInfo.eightj, lotteryInfo.eightzjz, lotteryInfo.eightzjj,
							lotteryInfo.ninez, lotteryInfo.ninej,lotteryInfo.tenz, lotteryInfo.tenj, lotteryInfo.txtj, lotteryInfo.txtz,"","","","");
					dao.insert(po);
				}
				result=true;
			}
			return result;
		}

	}

	/**
	 * Downloads each "guid|url" entry in order and reports its index after each one. From the
	 * seventh image on (index 6 and up), each further image triggers a reload, and the final
	 * reload in onPostExecute shows whatever arrived. For example, with 3 images there are no
	 * progress reloads and one final reload.
	 */
	class DownLoadImage extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			if (params != null && params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					String name = params[i];
					getHttpBitmap(name);
					this.publishProgress(i);
				}
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if(values[0]>5){
				// Each reload rebuilds loadImageMap from the files now present, so images already
				// saved drop out of it.
				loadInfo(false,false,false);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			loadInfo(false,false,false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the news image feed and, still in the background, saves every logo not yet stored as
	 * guid.jpg, so loadRemoteGallery finds the files. Any exception is swallowed and the body is
	 * returned as it stood, which is null when the request itself failed.
	 */
	class DownLoadGallery extends
			AsyncTask<String, Integer, Body> {
		@Override
		protected Body doInBackground(String... params) {
			Body body = null;
			try {
				body = HttpTask
						.sendGetInfo(
								"http://wap.example/html/include/2011/phone/rss_news.xml",
								HttpTask.NEWS_IMAGE);
				if (body != null&&body.itemList.size()>0) {
					List<NewsItem> items = body.itemList;
					for (NewsItem item : items) {
						String url = item.getLogo();
						if (StringUtils.isNotBlank(url) && !CommonUtil.isHasFile(getContext(), "news",
								item.guid)) {
							getHttpBitmap(new StringBuilder().append(item.guid)
									.append("|").append(url).toString());
						}
					}
				}
			} catch (Exception e) {
			}
			return body;
		}

		@Override
		protected void onPostExecute(Body result) {
			// Null means the feed could not be read. An empty item list leaves the placeholder
			// gallery in place.
			if (result == null) {
				Toast.makeText(getContext(),
						getString(R.string.soar_strings_error_net),
						Toast.LENGTH_LONG).show();
			} else {
				if(result.itemList.size()>0){
					loadRemoteGallery(result.itemList);
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Expects "name|url": url is downloaded into name.jpg in the private news directory. A
	 * malformed URL returns before any network access. I/O errors are printed, and the connection
	 * is disconnected in finally.
	 */
	private void getHttpBitmap(String str) {

		String[] data = StringUtils.split(str, "|");
		String name = data[0];
		String url = data[1];

		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			File dir = getDir("news", MODE_PRIVATE);
			File file = new File(dir, new StringBuilder().append(name).append(
					".jpg").toString());
			// Writes only when the resolved file stays inside the news directory. A name such as
			// "../x" resolves outside it and is dropped.
			if (!file.getCanonicalPath().startsWith(
					dir.getCanonicalPath() + File.separator)) {
				is.close();
				conn.disconnect();
				return;
			}
			CommonUtil.saveStream(is, file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts a version request and packs the reply into a Bundle holding the dialog title, content,
	 * button labels, forceUpdate flag, download url and version. onPostExecute compares that
	 * version with the installed one and shows the dialog when it is newer.
	 */
	class VersionUpdate extends AsyncTask<String, Integer, Bundle> {

		@Override
		protected void onPostExecute(Bundle b) {
			if(b!=null){
				String version = b.getString("version");
				PackageManager manager = getPackageManager();
				PackageInfo info;
				String currentVersion = "";
				try {
					// If the package lookup fails, currentVersion stays empty, which checkVersion
					// treats as needing an update.
					info = manager.getPackageInfo(getPackageName(), 0);
					currentVersion = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
				boolean needUpdate = checkVersion(version, currentVersion);
				if (needUpdate) {
					PromptManager.showTowButtonDialog(getContext(), b);
				}
			}else{
				Toast.makeText(getContext(), R.string.soar_strings_error_update, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(b);
		}

		@Override
		protected Bundle doInBackground(String... params) {
			String url = params[0];
			if (StringUtils.isNotBlank(url)) {

				Body body = null;
				try {
					body = HttpTask.sendInfo(url, MessageFactory.getInstance()
							.createMessage("14007", "",
									MessageFactory.getInstance().createEmptyBody(), false), HttpTask.VERSION_UPDATE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Bundle b = null;
				if (body != null) {
					b = new Bundle();
					b.putString("title",
							getString(R.string.soar_strings_help_version_update_title));

					if (StringUtils.isNotBlank(body.updatedes)) {
						// Turns the literal backslash-n sequences sent by the server into real
						// line breaks.
						body.updatedes = body.updatedes.replace("\\n", "\n");
					}
					b.putString("content", new StringBuilder().append("更新内容:\n")
							.append(body.updatedes).append("\n\n作者:")
							.append(body.softauthor).append("\n软件介绍:")
							.append(body.softdes).append("\n软件语言:")
							.append(body.language).append("\n上架时间:")
							.append(body.updatedate).append("\n软件大小:")
							.append(body.totalsize).toString());
					b.putString("button1",
							getString(R.string.soar_strings_help_version_update));
					b.putString("button2",
							getString(R.string.soarlottery_sd_exist_positive));
					b.putString("forceUpdate", body.isupdate);
					b.putString("url", body.updateurl);
					b.putString("version", body.version);
				}
				// b is null when the request failed, and onPostExecute then shows the update error
				// toast. A blank url also returns null, below.
				return b;
			}
			return null;
		}
	}

	/**
	 * Compares version names as plain strings with String.compareTo, character by character. "1.2"
	 * against "1.3" gives a negative result, so an update is needed, while equal names give 0 and
	 * no update. A blank current version always asks for an update. A null remote version makes
	 * compareTo throw, which is caught and returns false.
	 */
	private boolean checkVersion(String remoteVersion, String currentVersion) {
		boolean needUpdate = false;
		try {
			if (StringUtils.isNotBlank(currentVersion)) {
				int compare = currentVersion.compareTo(remoteVersion);
				if (compare < 0) {
					needUpdate = true;
				}
			} else {
				needUpdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needUpdate;
	}

}

/*
 * Shows the latest lottery draw results in a list, and offers three buttons that each open a video
 * screen. On create, the list is first filled from the local store. A background task then fetches
 * fresh results from the server, replaces each lottery's stored row by its id, and refills the
 * list from the store, while a loading footer is shown. Tapping a row opens a details screen with
 * that row's lotteryId, issue and lotteryName. The list, its adapter and the footer flag are
 * shared by the loading, handler and task callbacks, all of which run on the UI thread.
 */
package com.draroto.zclottery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.adapter.KJAdapter1;
import com.draroto.zclottery.activity.adapter.VideoImageAdapter;
import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.bean.VO.LotteryInfo;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.dao.ZCLotteryInfoDao;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.HandlerThreadlocal;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.Log;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.TopMenuContorl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 开奖公告和视频view
 * 
 */
public class LotteryBonusCodeAndFlv1 extends BaseActivity implements Screen {

	private ListView kjListView;

	/**
	 * Handed once to kjAdapter's constructor; setLotteryInfoData only clears and refills this same
	 * list and never assigns a new one.
	 */
	private LinkedList<Map<String, Object>> mLotteryData;

	private KJAdapter1 kjAdapter;
	
	private View loadingView;

	/**
	 * Records whether loadingView is currently attached as the list footer, so it is never added
	 * or removed twice.
	 */
	private boolean isAddFooter = false;
	
	private ImageView ssqView;
	private ImageView sdView;
	private ImageView qlcView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate runs with this
		// layout already in place.
		setContentView(R.layout.soar_layout_lottery_cf);
		super.onCreate(savedInstanceState);
		mInit();
	}

	/**
	 * 初始化
	 */
	private void mInit() {
		HandlerThreadlocal.setHandler(mHandler);
		kjListView = (ListView) this
				.findViewById(R.id.soar_id_lottery_kj_list);
		
		LayoutInflater factory = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is only ever used as the list footer by addRollItem and
		// deleteRollItem.
		loadingView = factory.inflate(R.layout.soar_layout_itme_waiting, null);
		
		ssqView = (ImageView) this
				.findViewById(R.id.soar_id_video_menu_ssq);
		sdView = (ImageView) this
				.findViewById(R.id.soar_id_video_menu_3d);
		qlcView = (ImageView) this
				.findViewById(R.id.soar_id_video_menu_qlc);
		
		// All three clicks go to onClick below, which maps each view id to a video index.
		ssqView.setOnClickListener(this);
		sdView.setOnClickListener(this);
		qlcView.setOnClickListener(this);

		loadInfo();
		setListener();

		TopMenuContorl.hiddentHelp(this);
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.handlerTitleText(this, getString(R.string.soar_strings_lottery_announcement_title));
		
	}

	/**
	 * 加载信息
	 */
	private void loadInfo() {
		mLotteryData = new LinkedList<Map<String, Object>>();
		kjAdapter = new KJAdapter1(mLotteryData, this.getContext());
		// AsyncTask.execute runs onPreExecute at once on this thread, so the loading footer is
		// added here, before setAdapter; older Android versions only accept footers added before
		// the adapter is set.
		loadLotteryBonuscode();
		kjListView.setAdapter(kjAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer row has no data, so tapping the loading footer yields null and is
				// ignored by the check below.
				HashMap<String, Object> map = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				if (null != map) {
					Object objLotteryid = map.get("lotteryId");
					if (null != objLotteryid) {
						Intent intent = new Intent(LotteryBonusCodeAndFlv1.this.getContext(),
								LotteryDetails1.class);
						intent.putExtra("lotteryId", objLotteryid.toString());
						intent.putExtra("issue", map.get("issue").toString());
						intent.putExtra("lotteryName", map.get("lotteryName").toString());
						LotteryBonusCodeAndFlv1.this.getContext().startActivity(intent);
					}
				}
			}

		});
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void handlerMessage(Message msg) {
		switch (msg.what) {
		case GET_LOTTERY_PACKAGE_ERROR:
			Toast.makeText(this.getContext(),
					getString(R.string.soar_strings_get_lottery_package_error), Toast.LENGTH_LONG)
					.show();
			break;
		case GET_LOTTERY_PACKAGE_END:
			// Handles this message the same way as a successful remote load: remove the footer,
			// reread the store and refresh the list.
			deleteRollItem();
			loadLocalCode();
			kjAdapter.notifyDataSetChanged();
			break;
		default:

			break;
		}
	}

	/**
	 * 加载奖号信息
	 */
	private void loadLotteryBonuscode() {
		loadLocalCode();
		loadRemoteCode();
	}

	/**
	 * 加载本地奖号信息
	 */
	private void loadLocalCode() {
		// The list always shows the store's current content, so a remote load only has to write
		// the store and call this again.
		ZCLotteryInfoDao lotteryInfoDao = BeanFactory.getImpl(
				ZCLotteryInfoDao.class, this.getContext());
		List<ZCLotteryInfoPO> lotteryInfoList = lotteryInfoDao
				.findLotteryInfoLatest();
		setLotteryInfoData(lotteryInfoList);
	}

	/**
	 * 加载远程奖号信息
	 */
	private void loadRemoteCode() {
		new LoadRemoteLotteryInfo().execute("");

	}

	/**
	 * onPreExecute adds the footer on the UI thread, doInBackground does the network call and
	 * store writes on a worker thread, and onPostExecute removes the footer and then either
	 * reloads or shows a network error.
	 */
	class LoadRemoteLotteryInfo extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			deleteRollItem();
			if (result) {
				loadLocalCode();
				kjAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(LotteryBonusCodeAndFlv1.this.getContext(),
						getString(R.string.soar_strings_error_net), Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			addRollItem();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false if the request throws, returns no body, or returns an empty list, so an
			// empty reply is treated as a failure and shows the error toast.
			Boolean result = false;

			Body body = null;
			try {
				// The request message is built by MessageFactory, and the reply is parsed as
				// HttpTask.LOTTERY_INFO into a Body.
				body = HttpTask.sendInfo("http://phone.lottery.example/php_client/clientxml.php",
						MessageFactory.getInstance().createMessage(
								"14006", "",
								MessageFactory.getInstance().createGetLotterDetailsBody("1,2,3,321", ""),
								false),
						HttpTask.LOTTERY_INFO);
			} catch (Exception e) {
				e.printStackTrace();
				Log.info(Log.getTrace(e));
			}
			if (null != body && null != body.lotteryInfoList && body.lotteryInfoList.size() > 0) {
				ZCLotteryInfoDao dao = BeanFactory.getImpl(
						ZCLotteryInfoDao.class, LotteryBonusCodeAndFlv1.this.getContext());
				ZCLotteryInfoPO po = null;
				for (LotteryInfo lotteryInfo : body.lotteryInfoList) {
					// Deleting before inserting keeps at most one stored row per lotteryid; if the
					// reply lists the same id twice, the later entry is the one kept.
					dao.deleteByLotteryId(lotteryInfo.lotteryid);
					po = new ZCLotteryInfoPO(lotteryInfo.lotteryname,
							lotteryInfo.lotteryid, lotteryInfo.issue,
							lotteryInfo.basecode, lotteryInfo.bonustime,
							lotteryInfo.sjnum, lotteryInfo.jnum,
							lotteryInfo.qnum, lotteryInfo.salevalue,
							lotteryInfo.bonusvalue, lotteryInfo.nextbonusvalue,
							lotteryInfo.topz, lotteryInfo.topj,
							lotteryInfo.onez, lotteryInfo.onej,
							lotteryInfo.onezjz, lotteryInfo.onezjj,
							lotteryInfo.twoz, lotteryInfo.twoj,
							lotteryInfo.twozjz, lotteryInfo.twozjj,
							lotteryInfo.threez, lotteryInfo.threej,
							lotteryInfo.threezjz, lotteryInfo.threezjj,
							lotteryInfo.fourz, lotteryInfo.fourj,
							lotteryInfo.fourzjz, lotteryInfo.fourzjj,
							lotteryInfo.fivez, lotteryInfo.fivej,
							lotteryInfo.fivezjz, lotteryInfo.fivezjj,
							lotteryInfo.sixz, lotteryInfo.sixj,
							lotteryInfo.sixzjz, lotteryInfo.sixzjj,
							lotteryInfo.sevenz, lotteryInfo.sevenj,
							lotteryInfo.sevenzjz, lotteryInfo.sevenzjj,
							lotteryInfo.eightz, lotteryInfo.eightj,
							lotteryInfo.eightzjz, lotteryInfo.eightzjj,
							lotteryInfo.ninez, lotteryInfo.ninej,
							lotteryInfo.tenz, lotteryInfo.tenj,
							lotteryInfo.txtj,
							lotteryInfo.txtz, "", "", "", "");

					dao.insert(po);
				}
				result = true;
			}
			return result;
		}

	}

	/**
	 * 设置奖号
	 * 
	 * @param lotteryInfoList
	 */
	private void setLotteryInfoData(List<ZCLotteryInfoPO> lotteryInfoList) {
		// Clears the list even for a null or empty result, so no stale rows remain on screen.
		mLotteryData.clear();
		if (null != lotteryInfoList && lotteryInfoList.size() > 0) {
			Map<String, Object> map = null;
			for (ZCLotteryInfoPO lotteryInfoPO : lotteryInfoList) {
				map = new HashMap<String, Object>();
				map.put("bonusCode", lotteryInfoPO.getBasecode());
				map.put("lotteryName", lotteryInfoPO.getLotteryname());
				map.put("issue", lotteryInfoPO.getIssue());
				map.put("lotteryId", lotteryInfoPO.getLotteryid());
				map.put("date", lotteryInfoPO.getBonustime());
				// Only lottery id "2" gets the extra "sjh" entry; rows for other ids have no such
				// key.
				if("2".equals(lotteryInfoPO.getLotteryid())){
					map.put("sjh", lotteryInfoPO.getSjnum());
				}
				mLotteryData.add(map);
			}
		}
	}

	/**
	 * 删除加载项
	 */
	private void deleteRollItem() {
		// Both onPostExecute and the GET_LOTTERY_PACKAGE_END message call this, and the flag makes
		// the second call do nothing.
		if (isAddFooter) {
			kjListView.removeFooterView(loadingView);
			isAddFooter = false;
		}
	}

	/**
	 * 添加加载中的view
	 */
	private void addRollItem() {
		if (!isAddFooter) {
			kjListView.addFooterView(loadingView);
			isAddFooter = true;
		}
	}
	
	@Override
	protected void onResume() {
		initBG();
		// Shows the draw-lottery menu button in its current-screen state each time this screen
		// resumes.
		mIbDrawLottery.setImageResource(R.drawable.soar_drawable_drawlotter_current);
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soar_id_video_menu_ssq:
			startVideo(0);
			break;
		case R.id.soar_id_video_menu_3d:
			startVideo(1);
			break;
		case R.id.soar_id_video_menu_qlc:
			startVideo(2);
			break;
		default:
			break;
		}
		// super.onClick still runs for every view, including the three video buttons handled
		// above.
		super.onClick(v);
	}
	
	private void startVideo(int index){
		// The modulo keeps the index inside titles.
		int videoPosition = index % VideoImageAdapter.titles.length;
		int videoTitle = VideoImageAdapter.titles[videoPosition];
           
		Intent intent = new Intent(getContext(), LotteryVideo.class);
		// The int taken from titles is passed under the "title" key; LotteryVideo must read it
		// with the same key.
		intent.putExtra("title", videoTitle);
		getContext().startActivity(intent);
	}
}

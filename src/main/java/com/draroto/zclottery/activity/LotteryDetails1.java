/*
 * Shows one lottery's draw result: the winning balls, the draw date, sales and jackpot figures,
 * and a table of winner counts and payouts for each prize level. On start it reads the latest
 * stored draw for the lottery id from the intent, fills a Spinner with that issue and the nine
 * issues numerically before it, and renders the stored record. The id is replaced by its entry in
 * ZCLotteryVO.lotteryMap_3 when one exists. Picking another issue runs LoadRemoteLotteryInfo,
 * which fetches that issue over HTTP off the UI thread and renders it through the same
 * setDetailsInfo path. The field selectIssue is shared by the listener and the background request
 * and names the issue shown or being loaded.
 */
package com.draroto.zclottery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.bean.VO.LotteryInfo;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.dao.ZCLotteryInfoDao;
import com.draroto.zclottery.service.ZCLotteryService;
import com.draroto.zclottery.util.BeanFactory;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.Log;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.TopMenuContorl;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

public class LotteryDetails1 extends BaseActivity implements Screen, View.OnClickListener {
	// 显示近10期下拉列表的个数
	private int issueLen = 10;
	// 彩种信息
	private String lotteryId;
	private String lotteryName;
	private String lotteryIssue;
	/**
	 * Issue currently shown or being fetched. It is set to the latest issue before the listener is
	 * attached, so the Spinner's first selection callback matches it and is ignored.
	 */
	private String selectIssue;
	// 组件
	private Spinner issueSpinner;
	private LinearLayout bonuscodeLinearLayout;
	private TextView infoTextView1, infoTextView2Left, infoTextView2Right,
			dateView;
	private RelativeLayout info2Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.soar_layout_lottery_detail1);
		super.onCreate(savedInstanceState);
		TopMenuContorl.youmiAdManager(this);
		mInit();
	}

	private void mInit() {
		Intent i = getIntent();
		lotteryId = i.getStringExtra("lotteryId");
		// When the id has an entry in lotteryMap_3, the mapped value replaces it; otherwise the
		// extra is used as given. The result keys both the local lookup and the remote request.
		String lotteryIdStr = ZCLotteryVO.lotteryMap_3.get(lotteryId);
		if (StringUtils.isNotBlank(lotteryIdStr)) {
			lotteryId = lotteryIdStr;
		}
		lotteryName = i.getStringExtra("lotteryName");
		lotteryIssue = i.getStringExtra("issue");
		TextView category = (TextView) findViewById(R.id.soar_strings_lottery_detail_category);
		category.setText(lotteryName);
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.handlerHelp(this);
		// Fills the title template by replacing its "n%" placeholder with the lottery name.
		String titleText = StringUtils.replaceEach(
				getString(R.string.soar_strings_lottery_announcement_title_1),
				new String[] { "n%" }, new String[] { lotteryName });
		TopMenuContorl.handlerTitleText(this, titleText);
		TopMenuContorl.hiddentHelp(this);

		// 初始化组件
		issueSpinner = (Spinner) findViewById(R.id.soar_id_lottery_detail_issue);
		bonuscodeLinearLayout = (LinearLayout) findViewById(R.id.soar_id_lottery_detail_result);
		infoTextView1 = (TextView) findViewById(R.id.soar_id_lottery_detils_info1);
		infoTextView2Left = (TextView) findViewById(R.id.soar_id_lottery_detils_info2_left);
		infoTextView2Right = (TextView) findViewById(R.id.soar_id_lottery_detils_info2_right);
		dateView = (TextView) findViewById(R.id.soar_id_lottery_detail_date);
		info2Layout = (RelativeLayout) findViewById(R.id.soar_id_info2_continer);
		// Order matters here: the adapter and selectIssue are set up in loadLocalInfo before the
		// listener exists, so the listener's first check finds the latest issue already shown.
		loadLocalInfo();
		setListener();
	}

	private void loadLocalInfo() {
		ZCLotteryInfoDao dao = BeanFactory.getImpl(ZCLotteryInfoDao.class,
				getContext());
		// Needs a stored record for this id. Its issue seeds the Spinner and must be a plain
		// decimal integer string, because getIssueList parses it.
		ZCLotteryInfoPO po = dao.findLotteryInfoByLotterId(lotteryId);
		// 显示的数据
		LinkedList<String> dataList = new LinkedList<String>();
		String latestIssue = po.getIssue();
		// The latest issue must stay at position 0, the Spinner's first selection, which the
		// listener finds already shown.
		dataList.addFirst(latestIssue);
		// With a latest issue of 2013050 the list becomes 2013050, 2013049 … 2013041. That is ten
		// entries, since issueLen counts the latest one.
		getIssueList(latestIssue, dataList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.soar_layout_lottery_detail_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		issueSpinner.setAdapter(adapter);
		selectIssue = latestIssue;
		setDetailsInfo(po);
	}

	private void setListener() {
		issueSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The issue already shown (at first the latest, from local data) is not
						// requested again. This also absorbs the selection callback the Spinner
						// fires once its adapter is set.
						if (parent.getItemAtPosition(position).equals(selectIssue)) {
							return;
						}
						// The new issue is recorded before the task starts because doInBackground
						// reads selectIssue for its request.
						selectIssue = parent.getItemAtPosition(position)
								.toString();
						// Each new selection starts a fresh task; doInBackground does not read the
						// empty string argument.
						new LoadRemoteLotteryInfo().execute("");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@SuppressWarnings("unused")
	private void startService() {
		Intent intent = new Intent(this.getContext(), ZCLotteryService.class);
		intent.putExtra("flog", 3);
		intent.putExtra("issue", selectIssue);
		intent.putExtra("lotteryId", lotteryId);
		getContext().startService(intent);
	}

	/**
	 * @param bonuscode
	 *            带空格的号码
	 */
	private void setBonuscode(String bonuscode) {
		// 空格替换为逗号
		bonuscode = StringUtils.replace(bonuscode, " ", ",");
		// 最后一个号码作为蓝球
		if (bonuscode.length() > 6) {
			// Only codes longer than six characters get a blue ball, split off at the last comma.
			// The blue part keeps its leading comma: "01 02 03 04 05 06 07" becomes
			// "01,02,03,04,05,06+,07", which gives six red balls and blue 07. A short code such as
			// "1 2 3" stays all red.
			String blue = bonuscode
					.substring(bonuscode.lastIndexOf(","));
			String red = bonuscode.substring(0, bonuscode.lastIndexOf(","));
			bonuscode = red + "+" + blue;
		}
		if (StringUtils.isNotBlank(bonuscode)) {
			// Old balls are removed only when there is a code to draw; a blank code leaves the row
			// untouched.
			bonuscodeLinearLayout.removeAllViews();
			String[] arr = StringUtils.split(bonuscode, "+");
			// StringUtils.split drops empty tokens, so doubled spaces and the blue part's leading
			// comma produce no empty balls.
			String[] reds = StringUtils.split(arr[0], ",");
			for (String red : reds) {
				bonuscodeLinearLayout.addView(getTextView(red,
						R.drawable.soarlottery_redball));
			}
			if (arr.length > 1) {
				String[] blues = StringUtils.split(arr[1], ",");
				for (String blue : blues) {
					bonuscodeLinearLayout.addView(getTextView(blue,
							R.drawable.soarlottery_blueball));
				}
			}
		}
	}

	/**
	 * @param issue
	 *            本期期号
	 * @param dataList
	 *            下拉列表的数据
	 */
	private void getIssueList(String issue, LinkedList<String> dataList) {
		// The issue must be a decimal integer; anything else throws NumberFormatException here.
		Integer currentIssue = Integer.parseInt(issue);
		// The loop starts at 1 because the latest issue is already at the head of the list, so the
		// list ends with issueLen entries in total.
		for (int i = 1; i < issueLen; i++) {
			Integer tempIssue = currentIssue - i;
			dataList.addLast(tempIssue.toString());
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void handlerMessage(Message message) {
	}

	/**
	 * Builds one ball: a white, bold, size-16 number centred over the given ball drawable.
	 */
	private TextView getTextView(String text, int imageId) {
		TextView tv = new TextView(getContext());
		tv.setBackgroundResource(imageId);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * Fetches one issue's draw on a background thread. onPreExecute and onPostExecute run on the
	 * UI thread and make all the view changes.
	 */
	class LoadRemoteLotteryInfo extends
			AsyncTask<String, Integer, ZCLotteryInfoPO> {

		@Override
		protected void onPostExecute(ZCLotteryInfoPO result) {
			// 从网上更新完数据后，重新加载界面
			if (result != null) {
				// setDetailsInfo shows this view again only when every text block is non-blank. A
				// null result instead leaves the view visible, with the error text replacing the
				// loading text.
				infoTextView1.setVisibility(View.GONE);
				setDetailsInfo(result);
			} else {
				infoTextView1.setText(R.string.soar_strings_error_net);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Clears the previous issue's balls, date and prize table so they are not shown while
			// the request runs.
			infoTextView1
					.setText(R.string.soar_strings_list_item_loading);
			bonuscodeLinearLayout.removeAllViews();
			dateView.setText("");
			info2Layout.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected ZCLotteryInfoPO doInBackground(String... params) {
			Body body = null;
			ZCLotteryInfoPO lotteryInfoPO = null;
			try {
				// The request is built from lotteryId and the current selectIssue, wrapped as
				// message type "14006" and posted. Any failure while building or sending it is
				// logged and leaves body null.
				String requestBody = MessageFactory
						.getInstance()
						.createGetLotterDetailsBody(lotteryId, selectIssue);
				String xmlString = MessageFactory.getInstance().createMessage(
						"14006", "", requestBody, false);
				body = HttpTask.sendInfo(
						"http://phone.zhcw.com/php_client/clientxml.php",
						xmlString, HttpTask.LOTTERY_INFO);
			} catch (Exception e) {
				e.printStackTrace();
				Log.info(Log.getTrace(e));
			}
			if (body != null && body.lotteryInfoList != null
					&& body.lotteryInfoList.size() > 0) {
				// Only the last entry of the returned list is kept. lotteryInfoPO stays null when the call
				// throws or the list is empty, and onPostExecute shows that as a network error.
				for (LotteryInfo info : body.lotteryInfoList) {
					lotteryInfoPO = new ZCLotteryInfoPO(info.lotteryname,
							info.lotteryid, info.issue, info.basecode,
							info.bonustime, info.sjnum, info.jnum, info.qnum,
							info.salevalue, info.bonusvalue,
							info.nextbonusvalue, info.topz, info.topj,
							info.onez, info.onej, info.onezjz, info.onezjj,
							info.twoz, info.twoj, info.twozjz, info.twozjj,
							info.threez, info.threej, info.threezjz,
							info.threezjj, info.fourz, info.fourj,
							info.fourzjz, info.fourzjj, info.fivez,
							info.fivej, info.fivezjz, info.fivezjj,
							info.sixz, info.sixj, info.sixzjz, info.sixzjj,
							info.sevenz, info.sevenj, info.sevenzjz,
							info.sevenzjj, info.eightz, info.eightj,
							info.eightzjz, info.eightzjj, info.ninez,
							info.ninej, info.tenz, info.tenj, info.txtj,
							info.txtz, "", "", "", "");
				}
			}
			return lotteryInfoPO;
		}

	}

	/**
	 * Renders one record into the ball row, the date label, the summary text and the two-column
	 * prize table. Both the local load and the remote task call it.
	 */
	private void setDetailsInfo(ZCLotteryInfoPO lotteryInfo) {
		setBonuscode(lotteryInfo.getBasecode());
		String dateStr = lotteryInfo.getBonustime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// A bonustime not in yyyy-MM-dd form leaves date null, and the date label keeps its
			// previous text. Otherwise the label shows the month plus one and the day of the
			// month.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// date.getMonth() + 1 : 因为java中 date.getMonth()获取到的月份，范围是0-11
		if (date != null) {
			dateView.setText(" " + (date.getMonth() + 1) + "月" + date.getDate()
					+ "日 开奖");
		}
		DecimalFormat df = new DecimalFormat("000,000,000,000.00");
		StringBuffer info1Buffer = new StringBuffer();
		StringBuffer info2ALeftBuffer = new StringBuffer();
		StringBuffer info2ARightBuffer = new StringBuffer();
		info1Buffer.append("开奖日期：").append(lotteryInfo.getBonustime())
				.append("\n");
		// The ball-set line appears only when qnum is all digits and above zero. The values 1 to 4
		// map to Chinese numerals, and a larger count leaves the numeral empty.
		if (StringUtils.isNumeric(lotteryInfo.getQnum())
				&& Integer.parseInt(lotteryInfo.getQnum()) > 0) {
			String qNum = "";
			switch (Integer.parseInt(lotteryInfo.getQnum())) {
			case 1:
				qNum = "一";
				break;
			case 2:
				qNum = "二";
				break;
			case 3:
				qNum = "三";
				break;
			case 4:
				qNum = "四";
				break;
			}
			info1Buffer.append("本期彩用：第").append(qNum).append("套球").append("\n");
		}
		String salevalue = lotteryInfo.getSalevalue();
		if (StringUtils.isNotBlank(salevalue)) {
			// A trailing ".0" is dropped, so "1234500.0" shows as "1234500元"; other values are
			// shown unchanged.
			salevalue = salevalue.endsWith(".0") ? salevalue.substring(0,
					salevalue.length() - 2) : salevalue;
			info1Buffer.append("本期销售额：").append(salevalue).append("元").append("\n");
		}
		// 彩种 2 不显示奖池累计金额
		if (!lotteryInfo.getLotteryid().equals("2")) {
			String nextbonusvalue = lotteryInfo.getNextbonusvalue();
			if (StringUtils.isNotBlank(nextbonusvalue)) {
				nextbonusvalue = nextbonusvalue.endsWith(".0") ? nextbonusvalue
						.substring(0, nextbonusvalue.length() - 2)
						: nextbonusvalue;
				info1Buffer.append("奖池累计金额：").append(nextbonusvalue)
						.append("元").append("\n");
			}
		}
		// appendInfo adds a prize level only when its count field holds digits. The left and right
		// buffers each gain exactly one line per added level, which keeps counts and amounts on
		// matching rows.
		String zNum = lotteryInfo.getTopz();
		String jNum = lotteryInfo.getTopj();
		String level = "特等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getOnez();
		jNum = lotteryInfo.getOnej();
		level = "一等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getTwoz();
		jNum = lotteryInfo.getTwoj();
		level = "二等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getThreez();
		jNum = lotteryInfo.getThreej();
		level = "三等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getFourz();
		jNum = lotteryInfo.getFourj();
		level = "四等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getFivez();
		jNum = lotteryInfo.getFivej();
		level = "五等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getSixz();
		jNum = lotteryInfo.getSixj();
		level = "六等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getSevenz();
		jNum = lotteryInfo.getSevenj();
		level = "七等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getEightz();
		jNum = lotteryInfo.getEightj();
		level = "八等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getNinez();
		jNum = lotteryInfo.getNinej();
		level = "九等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getTenz();
		jNum = lotteryInfo.getTenj();
		level = "十等奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getTxtz();
		jNum = lotteryInfo.getTxtj();
		level = "大乐透12选2中奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		zNum = lotteryInfo.getTopz();
		jNum = lotteryInfo.getTopj();
		level = "大乐透12选2中奖";
		appendInfo(df, info2ALeftBuffer, info2ARightBuffer, zNum, jNum, level);

		// info1Buffer always holds the date line, so this test turns on at least one prize level
		// having been added. If none was, the texts are not updated, and after a remote load both
		// blocks stay hidden: onPreExecute hid the table and onPostExecute hid the summary.
		if (StringUtils.isNotBlank(info1Buffer)
				&& StringUtils.isNotBlank(info2ALeftBuffer)
				&& StringUtils.isNotBlank(info2ARightBuffer)) {
			infoTextView1.setText(info1Buffer);
			infoTextView2Left.setText(info2ALeftBuffer);
			infoTextView2Right.setText(info2ARightBuffer);
			infoTextView1.setVisibility(View.VISIBLE);
			info2Layout.setVisibility(View.VISIBLE);
			infoTextView1.setTextSize(15);
			infoTextView2Left.setTextSize(15);
			infoTextView2Right.setTextSize(15);
		}
	}

	private void appendInfo(DecimalFormat df, StringBuffer info2ALeftBuffer,
			StringBuffer info2ARightBuffer, String zNum, String jNum,
			String level) {
		// isNumeric accepts only digits, so a null, empty, signed or decimal count skips the
		// level. For example, zNum "3" with jNum "5000000.0" adds "一等奖  注数：3" on the left and
		// "奖金:5000000元" on the right. A blank jNum still adds "奖金:" so the rows stay aligned.
		if (StringUtils.isNumeric(zNum)
				&& Integer.parseInt(zNum) >= 0) {
			info2ALeftBuffer.append(level).append("  注数：");
			info2ALeftBuffer.append(zNum).append("\n");
			info2ARightBuffer.append("奖金").append(":");
			if (StringUtils.isNotBlank(jNum)) {
				jNum = jNum.endsWith(".0") ? jNum.substring(0,
						jNum.length() - 2) : jNum;
				info2ARightBuffer.append(jNum).append("元");
			}
			info2ARightBuffer.append("\n");
		}
	}

	private String format(String str) {
		int len = 10 - str.length();
		if (len > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < len; i++) {
				buffer.append(" ");
			}
			str = str + buffer.toString();
		}
		return str;
	}

	@Override
	protected void onResume() {
		// Runs the inherited background setup and sets the inherited mIbDrawLottery image each
		// time the screen comes back to the front.
		initBG();
		mIbDrawLottery.setImageResource(R.drawable.soar_drawable_drawlotter_current);
		super.onResume();
	}
}

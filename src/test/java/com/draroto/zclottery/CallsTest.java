/*
 * Exercises the app's non-screen calls: login and the balance it returns, the shopping basket's
 * bet and money totals, HttpTask's reply parsing chosen by a flag, NetUtil's network checks and
 * StringUtil's helpers. XML transactions built by MessageFactory go to CLIENT_XML, and feeds are
 * fetched from paths under FEEDS. Failures are expected as MException codes.
 */
package com.draroto.zclottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.bean.VO.Lottery;
import com.draroto.zclottery.bean.VO.LotteryInfo;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.bean.xml.NewsItem;
import com.draroto.zclottery.util.ConfigParams;
import com.draroto.zclottery.util.HttpTask;
import com.draroto.zclottery.util.MException;
import com.draroto.zclottery.util.MessageFactory;
import com.draroto.zclottery.util.NetUtil;
import com.draroto.zclottery.util.Shopping;
import com.draroto.zclottery.util.StringUtil;
import com.draroto.zclottery.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** UserManager.Login, the Shopping basket, HttpTask's parsers by flag, NetUtil and StringUtil, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	/**
	 * The endpoint that receives the XML transaction messages; FEEDS is the prefix of the RSS feed
	 * paths.
	 */
	private static final String CLIENT_XML = "http://phone.lottery.example/php_client/clientxml.php";
	private static final String FEEDS = "http://wap.lottery.example/html/";

	private final MessageFactory messages = MessageFactory.getInstance();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// The basket is a process-wide singleton, so it is emptied before every test.
		Shopping.getInstance().clear();
	}

	@Test
	public void loginChecksThePasswordThenGivesTheBalance() throws Exception {
		// The server's request log is read before the login, and only the new part is compared:
		// the login check 14001, then the balance query 11007, each logged with the username.
		String before = TestSupport.server("/requests");
		assertEquals("128.50", UserManager.Login(TestSupport.context(), "13300000000", "123456"));
		assertEquals("14001 13300000000\n11007 13300000000", TestSupport.server("/requests").substring(before.length()).trim());

		// The login is repeated under the server's /chunked setting with n=2, the number of
		// requests the login sent above, and must return the same balance.
		TestSupport.server("/chunked?n=2");
		assertEquals("128.50", UserManager.Login(TestSupport.context(), "13300000000", "123456"));
	}

	@Test
	public void loginFailsWithTheServersMessageOrAsANetworkFault() throws Exception {
		MException wrong = assertThrows(MException.class, () -> UserManager.Login(TestSupport.context(), "13912345678", "123456"));
		// A refused password surfaces as LOGIN_ERROR, with the server's own text as the message.
		assertEquals(MException.LOGIN_ERROR, wrong.getCode());
		assertEquals("密码错误", wrong.getMessage());
		TestSupport.server("/chunked?n=1");
		assertEquals("密码错误", assertThrows(MException.class,
				() -> UserManager.Login(TestSupport.context(), "13912345678", "123456")).getMessage());

		TestSupport.offline();
		MException down = assertThrows(MException.class, () -> UserManager.Login(TestSupport.context(), "13300000000", "123456"));
		// With the network off, the failure is a network fault rather than a login error.
		assertEquals(MException.NETWORK_ANOMALY, down.getCode());
	}

	@Test
	public void basketCountsBetsAndMoneyAsTicketsComeAndGo() {
		Integer[] reds = { 1, 5, 9, 14, 20, 27, 33 };
		Integer[] blues = { 4, 12 };
		Lottery ticket = new Lottery(reds, blues);
		ticket.setLotteryId("118");
		// Seven reds taken six at a time give 7 combinations; times 2 blues, that makes 14 bets,
		// and at 2 per bet the ticket costs 28.
		long bets = Shopping.calculatorBoxes(reds, blues);
		assertEquals(14, bets);
		ticket.setLotterynumber(bets);
		ticket.setMoney(bets * 2);
		assertTrue(Shopping.addLottery(ticket));
		// Adding the same ticket a second time is refused.
		assertFalse(Shopping.addLottery(ticket));

		Shopping.addOneRandomLottery();
		assertEquals(2, Shopping.size());
		Lottery random = Shopping.getShoppingList().get(1);
		assertEquals("118", random.getLotteryId());
		assertEquals(Long.valueOf(1), random.getLotterynumber());
		assertEquals(Long.valueOf(2), random.getMoney());
		// The number arrays have no getters, so they are read by reflection: six distinct reds in
		// 1..33 and one blue in 1..16.
		Integer[] randomReds = ReflectionHelpers.getField(random, "redNumbers");
		Integer[] randomBlue = ReflectionHelpers.getField(random, "blueNumbers");
		assertEquals(6, Arrays.stream(randomReds).filter(n -> n >= 1 && n <= 33).distinct().count());
		assertEquals(1, Arrays.stream(randomBlue).filter(n -> n >= 1 && n <= 16).count());
		// The totals are 14 + 1 = 15 bets and 28 + 2 = 30 money.
		assertEquals(Integer.valueOf(15), Shopping.getInstance().getTotleLotteryNumber());
		assertEquals(Long.valueOf(30), Shopping.getInstance().getLotteryvalue());

		// Removing the 14-bet ticket leaves the random one (1 bet, 2 money), and removing index 0
		// empties the basket.
		assertTrue(Shopping.deleteLottery(ticket));
		assertEquals(Integer.valueOf(1), Shopping.getInstance().getTotleLotteryNumber());
		assertEquals(Long.valueOf(2), Shopping.getInstance().getLotteryvalue());
		Shopping.deleteLottery(0);
		assertEquals(0, Shopping.size());
		assertEquals(Long.valueOf(0), Shopping.getInstance().getLotteryvalue());

		// only 双色球 has random tickets so far
		Lottery d3 = new Lottery(new Integer[] { 1, 2, 3 }, new Integer[0]);
		d3.setLotteryId("116");
		Shopping.addLottery(d3);
		// With a 116 ticket in the basket, the random add leaves the size at 1.
		Shopping.addOneRandomLottery();
		assertEquals(1, Shopping.size());
	}

	@Test
	public void drawRepliesGiveOneInfoPerKnownLottery() {
		// Transaction 14006 for lotteries 1, 2 and 3 with an empty issue returns each lottery's
		// latest draw in that order; the LOTTERY_INFO flag parses them into lotteryInfoList.
		Body latest = HttpTask.sendInfo(CLIENT_XML, message("14006", messages.createGetLotterDetailsBody("1,2,3", "")), HttpTask.LOTTERY_INFO);
		assertEquals(3, latest.lotteryInfoList.size());
		LotteryInfo ssq = latest.lotteryInfoList.get(0);
		assertEquals("1 双色球 2025073 01 07 12 19 26 32 03 2025-06-26 338971204 4 8523610",
				String.join(" ", ssq.lotteryid, ssq.lotteryname, ssq.issue, ssq.basecode, ssq.bonustime, ssq.salevalue, ssq.onez, ssq.onej));
		assertEquals("2 2025168 1 5 9", String.join(" ", latest.lotteryInfoList.get(1).lotteryid,
				latest.lotteryInfoList.get(1).issue, latest.lotteryInfoList.get(1).basecode));
		assertEquals("3", latest.lotteryInfoList.get(2).lotteryid);
		assertEquals("0", latest.oelement.errorcode);

		// Unknown lottery 9 gives an empty list with error code 1 and the server's message, and no
		// exception is thrown.
		Body none = HttpTask.sendInfo(CLIENT_XML, message("14006", messages.createGetLotterDetailsBody("9", "")), HttpTask.LOTTERY_INFO);
		assertTrue(none.lotteryInfoList.isEmpty());
		assertEquals("1 没有找到开奖信息", none.oelement.errorcode + " " + none.oelement.errormsg);
	}

	@Test
	public void singleValueRepliesFillTheBody() {
		Body version = HttpTask.sendInfo(CLIENT_XML, message("14007", messages.createEmptyBody()), HttpTask.VERSION_UPDATE);
		assertEquals("1.2 1 开发组 http://wap.lottery.example/download/zclottery.apk 1.2M 2025-06-20",
				String.join(" ", version.version, version.isupdate, version.softauthor, version.updateurl, version.totalsize, version.updatedate));

		Body sales = HttpTask.sendInfo(CLIENT_XML, message("12002", messages.createGetBonuscodeBody("118")), HttpTask.SALES_INFORMATION);
		assertEquals("0 118 双色球 2025074", String.join(" ", sales.oelement.errorcode, sales.lotteryid, sales.lotteryname, sales.issue));
		// lasttime is only required to parse as a positive long.
		assertTrue(sales.lasttime, Long.parseLong(sales.lasttime) > 0);

		Body b = new Body();
		// Only optype is set, so MessageFactory leaves the other, null fields out of the body.
		b.optype = "1003";
		Body details = HttpTask.sendInfo(CLIENT_XML, messages.createMessage("11010", "13300000000",
				messages.createGetUserTransactionDetails(b), false), HttpTask.USER_TRANSACTION_DETAILS);
		assertEquals("0", details.oelement.errorcode);

		// An empty message is refused with error code 1, reported inside the body rather than
		// thrown.
		Body blank = HttpTask.sendInfo(CLIENT_XML, message("16027", messages.createLeaveMessageBody("", "", "")), HttpTask.LEAVE_MESSAGE);
		assertEquals("1 留言内容不能为空", blank.oelement.errorcode + " " + blank.oelement.errormsg);
	}

	@Test
	public void feedsAreParsedByTheirFlag() {
		// sendGetInfo fetches a feed and picks the parser by flag. NEWS_IMAGE fills itemList, the
		// plain flags 3 and 2 fill analysisList with analyses and tips, EXPORT fills exportList,
		// and ADVERTISING fills link and logo.
		Body news = HttpTask.sendGetInfo(FEEDS + "include/2011/phone/rss_news.xml", HttpTask.NEWS_IMAGE);
		assertEquals(3, news.itemList.size());
		NewsItem hot = news.itemList.get(0);
		// Links and logos come back relative, exactly as the feed has them.
		assertEquals("hot1 ../html/images/news/hot1.png ../html/phone/news/2025/news1.html", String.join(" ", hot.guid, hot.logo, hot.link));

		Body analyses = HttpTask.sendGetInfo(FEEDS + "phone/caimin/ssq/rss.xml", 3);
		assertEquals(2, analyses.analysisList.size());
		AnalysisPO analysis = analyses.analysisList.get(1);
		assertEquals("ssq-fx-2025074-2 第2025074期双色球遗漏统计 ../html/phone/caimin/ssq/2025074-2.html 2025-06-27 08:00:00",
				String.join(" ", analysis.getGuid(), analysis.getTitle(), analysis.getLink(), analysis.getPubDate()));

		Body tips = HttpTask.sendGetInfo(FEEDS + "sms/ssq/zjfxl/rss.xml", 2);
		AnalysisPO tip = tips.analysisList.get(0);
		// Tip items also carry the SMS text, the number to send it to and the expert's id.
		assertEquals("SSQ1 1065800001 export1", String.join(" ", tip.getSmsContent(), tip.getSmsNumber(), tip.getExportId()));

		Body experts = HttpTask.sendGetInfo(FEEDS + "sms/export/rss.xml", HttpTask.EXPORT);
		assertEquals(3, experts.exportList.size());
		ExportBean expert = experts.exportList.get(2);
		assertEquals("export3 html/images/export/export3.png 2025-06-20 10:00:00", String.join(" ", expert.getGuid(), expert.getLogo(), expert.getPubDate()));
		assertTrue(expert.getDesc().startsWith("张老师"));

		Body ad = HttpTask.sendGetInfo(FEEDS + "phone/caimin/ad/rss.xml", HttpTask.ADVERTISING);
		assertEquals("http://wap.lottery.example/html/phone/caimin/ad/index.html ../html/images/ad/ad1.png", ad.link + " " + ad.logo);
	}

	@Test
	public void failuresReachTheCallerAsCodesAndUnknownFlagsGiveNothing() throws Exception {
		// A flag that no parser knows gives null instead of an exception. A missing feed raises
		// MException with the HTTP status 404 as its code.
		assertNull(HttpTask.sendGetInfo(FEEDS + "include/2011/phone/rss_news.xml", 99));
		assertEquals(404, assertThrows(MException.class, () -> HttpTask.sendGetInfo(FEEDS + "none/rss.xml", HttpTask.NEWS_IMAGE)).getCode());

		TestSupport.offline();
		assertEquals(MException.NETWORK_ANOMALY, assertThrows(MException.class,
				() -> HttpTask.sendInfo(CLIENT_XML, message("14007", ""), HttpTask.VERSION_UPDATE)).getCode());
	}

	/** A mobile network without extra info (no APN name) is no CMWAP one: no proxy, no CDMA. */
	@Test
	public void mobileNetworkWithoutExtraInfo() {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric builds a connected mobile NetworkInfo with no extra info; its type name is
		// set by reflection.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// checkNet reports a connection and leaves PROXY empty, while hasNET returns
		// NETWORKTYPEERROR for this network.
		assertTrue(NetUtil.checkNet(TestSupport.context()));
		assertEquals("", ConfigParams.PROXY);
		assertEquals(NetUtil.NETWORKTYPEERROR, NetUtil.hasNET(TestSupport.context()));
	}

	@Test
	public void stringUtilRules() {
		assertTrue(StringUtil.isEmpty((String) null));
		assertTrue(StringUtil.isEmpty(""));
		// A single space counts as not empty.
		assertFalse(StringUtil.isEmpty(" "));
		assertTrue(StringUtil.isEmpty(new StringBuilder()));
		assertFalse(StringUtil.isEmpty(new StringBuilder("1")));
		assertTrue(StringUtil.isEmpty(new String[0]));
		assertTrue(StringUtil.isEmpty((String[]) null));

		// format pads to two digits. formatTime turns 14 digits into a date and time with
		// separators, and returns "" for the 12-digit input.
		assertEquals("05", StringUtil.format(5));
		assertEquals("2010-03-03 18:23:54", StringUtil.formatTime("20100303182354"));
		assertEquals("", StringUtil.formatTime("201003031823"));

		// refreshBall with 1 adds the ball in numeric order, so 10 goes after 7. With 0 it removes
		// the ball, leaving "" when that was the only one.
		assertEquals("7", StringUtil.refreshBall("7", "", 1));
		assertEquals("3,7,10", StringUtil.refreshBall("7", "3,10", 1));
		assertEquals("3,10", StringUtil.refreshBall("7", "3,7,10", 0));
		assertEquals("", StringUtil.refreshBall("7", "7", 0));

		// formatString pads each comma-separated number to two digits.
		assertEquals("01,12,03", StringUtil.formatString("1,12,3"));
	}

	/**
	 * Builds an anonymous message: empty username, no digest.
	 */
	private String message(String type, String body) {
		return messages.createMessage(type, "", body, false);
	}
}

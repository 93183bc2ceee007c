/*
 * Seeds empty tables with data shipped in the program, checks the private file cache, turns
 * site-relative links into absolute ones, and writes downloaded pictures to disk. Each seeding
 * method fetches its DAO through BeanFactory and writes its rows only when the table's count is
 * zero. Running them more than once therefore adds nothing, and a table that already has any row
 * is never topped up. The seed arrays are read by position, so a change to their column order must
 * be made in the matching method too.
 */
package com.draroto.zclottery.util;

import android.content.Context;

import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.bean.xml.NewsItem;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.dao.ZCLotteryInfoDao;
import com.draroto.zclottery.dao.ZCNewsDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>Description: (公用方法: 首次使用时的初始数据, 缓存文件, 链接地址) </p>
 *
 */
public class CommonUtil {

	/*
	 * 随程序发布的开奖号码: 彩种名称, 彩种编号, 期号, 开奖号码, 开奖日期, 试机号
	 */
	private static final String[][] LOTTERY_INFO = {
			{ "双色球", "1", "2011001", "03 09 14 21 26 30 11", "2011-01-04", "" },
			{ "3D", "2", "2011001", "5 2 8", "2011-01-01", "3 7 0" },
			{ "七乐彩", "3", "2011001", "02 07 13 18 22 25 29 16", "2011-01-03", "" } };

	/*
	 * 随程序发布的新闻: guid, 标题, 摘要, 链接, 日期
	 */
	private static final String[][] NEWS_INFO = {
			{ "init_news_1", "欢迎使用彩票开奖客户端", "开奖号码、开奖视频、新闻资讯、专家分析与走势图，尽在掌中。",
					"html/phone/news/", "2011-01-01 00:00:00" } };

	/*
	 * 随程序发布的专家推荐(类型2)与分析(类型3): guid, 彩种编号, 类型, 属性, 标题, 摘要, 短信内容, 短信号码, 链接, 日期
	 */
	private static final String[][] ANALYSIS_INFO = {
			{ "init_recommend_1", "1", "2", "recommend", "双色球专家推荐", "短信定制双色球专家推荐号码。", "SSQ", "10600000000", "", "2011-01-01 00:00:00" },
			{ "init_recommend_2", "2", "2", "recommend", "3D专家推荐", "短信定制3D专家推荐号码。", "3D", "10600000000", "", "2011-01-01 00:00:00" },
			{ "init_recommend_3", "3", "2", "recommend", "七乐彩专家推荐", "短信定制七乐彩专家推荐号码。", "QLC", "10600000000", "", "2011-01-01 00:00:00" },
			{ "init_analysis_1", "1", "3", "", "双色球彩民分析", "", "", "", "html/phone/caimin/ssq/", "2011-01-01 00:00:00" },
			{ "init_analysis_2", "2", "3", "", "3D彩民分析", "", "", "", "html/phone/caimin/3d/", "2011-01-01 00:00:00" },
			{ "init_analysis_3", "3", "3", "", "七乐彩彩民分析", "", "", "", "html/phone/caimin/qlc/", "2011-01-01 00:00:00" } };

	/**
	 *
	 * 描述: (开奖表为空时, 写入随程序发布的开奖号码)
	 *
	 * @param context
	 */
	public static void initLotteryInfo(Context context) {
		ZCLotteryInfoDao dao = BeanFactory.getImpl(ZCLotteryInfoDao.class, context);
		// Seeding happens only when the table is completely empty; one existing row is enough to
		// skip all of it.
		if (dao.totleCount() > 0) {
			return;
		}
		for (String[] info : LOTTERY_INFO) {
			ZCLotteryInfoPO po = new ZCLotteryInfoPO();
			po.setLotteryname(info[0]);
			po.setLotteryid(info[1]);
			po.setIssue(info[2]);
			po.setBasecode(info[3]);
			// Only these six columns are seeded; the prize-level columns stay empty until real
			// data arrives.
			po.setBonustime(info[4]);
			po.setSjnum(info[5]);
			dao.insert(po);
		}
	}

	/**
	 *
	 * 描述: (新闻表为空时, 写入随程序发布的新闻)
	 *
	 * @param context
	 */
	public static void initNewsInfo(Context context) {
		ZCNewsDao dao = BeanFactory.getImpl(ZCNewsDao.class, context);
		if (dao.totleCount() > 0) {
			return;
		}
		for (String[] news : NEWS_INFO) {
			// The link is made absolute before storing. The ZCNewsPO constructor takes the guid
			// last, so news[0] goes at the end.
			dao.insert(new ZCNewsPO(news[1], news[2], getUrl(news[3]), "", "", "", news[4], news[0]));
		}
	}

	/**
	 *
	 * 描述: (分析表为空时, 写入随程序发布的专家推荐与分析)
	 *
	 * @param context
	 */
	public static void initAnalysis(Context context) {
		AnalysisDao dao = BeanFactory.getImpl(AnalysisDao.class, context);
		if (dao.totleCount() > 0) {
			return;
		}
		for (String[] info : ANALYSIS_INFO) {
			AnalysisPO po = new AnalysisPO();
			po.setGuid(info[0]);
			po.setLotteryId(info[1]);
			// The type is kept as text in the array and parsed here because the column is an INT.
			po.setType(Integer.parseInt(info[2]));
			po.setAttribute(info[3]);
			po.setTitle(info[4]);
			po.setSummary(info[5]);
			po.setSmsContent(info[6]);
			po.setSmsNumber(info[7]);
			po.setLink(info[8]);
			po.setPubDate(info[9]);
			dao.insert(po);
		}
	}

	/**
	 *
	 * 描述: (私有目录dir中是否已缓存名为name的文件, 不论扩展名, 如 name.jpg, name.png)
	 *
	 * @param context
	 * @param dir
	 * @param name
	 * @return
	 */
	public static boolean isHasFile(Context context, String dir, String name) {
		// A blank name returns before the folder is touched, so nameless items never match a file.
		if (StringUtils.isBlank(name)) {
			return false;
		}
		// getDir creates the folder if it is missing. listFiles can return null on an I/O error,
		// which counts as no file.
		File[] files = context.getDir(dir, Context.MODE_PRIVATE).listFiles();
		if (files != null) {
			for (File file : files) {
				// substringBeforeLast drops only the last extension: "a.b.jpg" compares as "a.b",
				// and a name without a dot compares whole.
				if (name.equals(StringUtils.substringBeforeLast(file.getName(), "."))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *
	 * 描述: (站内相对链接补全为绝对地址, 由 NewsItem.getLink 补全)
	 *
	 * @param link
	 * @return
	 */
	public static String getUrl(String link) {
		NewsItem item = new NewsItem();
		item.link = link;
		// Delegates to NewsItem.getLink so that stored and fetched links are completed by the same
		// rule.
		return item.getLink();
	}

	/**
	 *
	 * 描述: (下载的图片写入缓存文件, 并关闭两个流; 中途断开的下载不留下文件)
	 *
	 * @param in
	 * @param file
	 * @throws IOException
	 */
	public static void saveStream(InputStream in, File file) throws IOException {
		// Opening the output creates or truncates the file before any byte is copied.
		FileOutputStream out = new FileOutputStream(file);
		try {
			IOUtils.copy(in, out);
		} catch (IOException e) {
			// A download broken off must not stay behind as the cached picture.
			file.delete();
			// The partial file is deleted before the exception goes on to the caller, so the next
			// isHasFile check finds nothing and the picture is downloaded again.
			throw e;
		} finally {
			// Both streams are closed whether the copy succeeds or fails, so callers must not
			// close them again or reuse the input.
			out.close();
			in.close();
		}
	}
}

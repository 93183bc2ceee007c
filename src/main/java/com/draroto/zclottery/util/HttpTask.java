/*
 * Sends a request to a URL through HttpClientAdapter, either by POST with a message body or with
 * the URL alone, and turns a 200 response into a Body by dispatching on an integer flag to one of
 * several XML pull parsers. Each parser creates the Body when the document starts and walks parser
 * events until the document ends. It copies tag text either into Body fields or into per-record
 * beans, which it gathers into Body lists, and it closes the stream in finally. Non-200 statuses
 * and transport failures surface as MException, while parse errors are only printed, so callers
 * can receive a partially filled Body or null.
 */
package com.draroto.zclottery.util;

import android.util.Xml;

import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.bean.VO.LotteryInfo;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.bean.xml.NewsItem;
import com.draroto.zclottery.bean.xml.Oelement;
import com.draroto.zclottery.util.platform.HttpClientAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class HttpTask
{

	/**
	 * Flag values that callers pass to sendInfo and sendGetInfo; analysis switches on them to pick
	 * a parser, so each must stay distinct from the others and from the bare 2 and 3 handled
	 * there.
	 */
	public static final int NEWS_IMAGE = 1;

	public static final int EXPORT = 21;

	public static final int ADVERTISING = 25;	//广告

	public static final int LOTTERY_INFO = 14006;//开奖表

	public static final int VERSION_UPDATE = 14007;//程序更新发布

	public static final int SALES_INFORMATION = 12002;//销售信息

	public static final int USER_TRANSACTION_DETAILS = 11010;	//用户交易明细查询
	
	public static final int LEAVE_MESSAGE = 16027;	//留言信息

	/**
	 * Posts msg to url and parses the reply with the parser chosen by flag. MException is thrown
	 * without a throws clause, so it must be unchecked. Callers must handle both a thrown
	 * MException and a null return.
	 */
	public static Body sendInfo(String url, String msg, int flag)
	{
		HttpClientAdapter adapter = new HttpClientAdapter();
		try
		{
			// The adapter must be opened before content is set and before post() sends the
			// request.
			adapter.open(url, "post");

			// String.getBytes() with no argument uses the platform default charset, which is UTF-8
			// on Android, so msg is sent as UTF-8 bytes.
			adapter.setContent(msg.getBytes());

			adapter.post();
			// Only status 200 is parsed. Every other status, for example 500 or 302, is reported
			// as MException carrying HTTP_NOT_FOUND, so callers cannot tell the real status apart.
			if (adapter.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = adapter.openInputStream();
				// A missing stream or a content length of zero or less skips parsing. An unknown
				// length reported as -1 is treated the same way, and the method falls through to
				// return null.
				if (inputStream != null && adapter.getContentLength() > 0)
				{
					return analysis(inputStream, flag);
				}
			}
			else
			{
				throw new MException(HttpURLConnection.HTTP_NOT_FOUND);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The MException thrown for a non-200 status is caught by this same block and rethrown
			// unchanged. Any other failure from the adapter is replaced by NETWORK_ANOMALY, and
			// its original cause is only printed.
			if(e instanceof MException){
				throw (MException)e;
			}else{
				throw new MException(MException.NETWORK_ANOMALY);
			}
		}
		// Reached only on a 200 response with no stream or no positive content length.
		return null;
	}
	
	/**
	 * Same flow as sendInfo, except that the adapter is opened with "get" and no content is set
	 * before post() sends the request. Error mapping and the null return follow the same rules.
	 */
	public static Body sendGetInfo(String url, int flag)
	{
		HttpClientAdapter adapter = new HttpClientAdapter();
		try
		{
			adapter.open(url, "get");

			adapter.post();
			if (adapter.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = adapter.openInputStream();
				if (inputStream != null && adapter.getContentLength() > 0)
				{
					return analysis(inputStream, flag);
				}
			}
			else
			{
				throw new MException(HttpURLConnection.HTTP_NOT_FOUND);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(e instanceof MException){
				throw (MException)e;
			}else{
				throw new MException(MException.NETWORK_ANOMALY);
			}
		}
		return null;
	}

	/**
	 * Chooses the parser for flag and returns its Body. A flag that matches no case returns null
	 * without reading the stream. Each parser closes the stream itself in its finally block.
	 */
	private static Body analysis(InputStream inputStream, int flag)
	{
		Body body = null;
		switch (flag)
		{
			case LOTTERY_INFO:
				body = analyLotteryInfo(inputStream);
				break;
			case NEWS_IMAGE:
				body = analyNewsImg(inputStream);
				break;
			case USER_TRANSACTION_DETAILS:
				body = analysisUserTransactionDetails(inputStream);
				break;
				
			case SALES_INFORMATION:
				body = analySalesInformation(inputStream);
				break;
			case LEAVE_MESSAGE:
				body = analyLeaveMessage(inputStream);
				break;
			case EXPORT:
				body = analyExportMessage(inputStream);
				break;
			// Flags 2 and 3 have no named constants and both produce AnalysisPO records.
			case 2:
			case 3:
				body = analyAnalysisMessage(inputStream);
				break;
			case VERSION_UPDATE:
				body = analyVersionUpdate(inputStream);
				break;
			case ADVERTISING:
				body = analyAdvertisingMessage(inputStream);
				break;
		}
		return body;
	}

	/**
	 * Reads only the link and logo tags, wherever they appear, into top-level Body fields.
	 */
	private static Body analyAdvertisingMessage(InputStream inputStream)
	{

		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			// The stream is decoded as UTF-8, the encoding passed explicitly to setInput.
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			// getEventType starts at START_DOCUMENT, so the first pass creates the Body. Each
			// later pass advances with next() until END_DOCUMENT. The other parsers in this class
			// follow the same loop.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// nextText reads the element's text and leaves the parser on its end tag.
						// If a tag repeats, the last value overwrites earlier ones.
						if (name.equalsIgnoreCase("link"))
						{
							body.link = parser.nextText();
						}
						if (name.equalsIgnoreCase("logo"))
						{
							body.logo = parser.nextText();
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			// Parse errors are printed and swallowed. The Body built up to the failing event is
			// returned, or null if setInput itself failed.
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed here whether parsing succeeded or not, so callers must not read
			// it afterwards.
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	
	}

	//解析导出Body
	private static Body analyExportMessage(InputStream inputStream)
	{

		// Collects ExportBean records, one per item element, into body.exportList. Every record
		// carries the first non-blank pubDate seen before it.
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			ExportBean exportBean = null;
			// Starts empty so that the isBlank check below accepts the first pubDate.
			String dateTime = StringUtils.EMPTY;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						// Only the first non-blank pubDate is kept. For example, pubDate A, then
						// item 1, then pubDate B, then item 2 stamps both items with A. Later
						// pubDate tags are left unread and their text is skipped.
						if (name.equalsIgnoreCase("pubDate") && StringUtils.isBlank(dateTime))
						{
							dateTime = parser.nextText();
						}
						if (name.equalsIgnoreCase("item"))
						{
							// Each item start makes a fresh bean, so fields from the previous item
							// do not carry over.
							exportBean = new ExportBean();
							exportBean.setPubDate(dateTime);
						}
						// guid, logo and description are expected inside an item. Outside one,
						// exportBean is null, and the resulting exception ends parsing with the
						// records gathered so far.
						if (name.equalsIgnoreCase("guid"))
						{

							exportBean.setGuid(parser.nextText());
						}
						if (name.equalsIgnoreCase("logo"))
						{
							exportBean.setLogo(parser.nextText());
						}
						if (name.equalsIgnoreCase("description"))
						{
							exportBean.setDesc(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("item"))
						{
							// The bean is cleared after being added, so a second closing item tag
							// without a new start adds nothing.
							if (exportBean != null)
							{
								body.exportList.add(exportBean);
								exportBean = null;
							}
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;

	}

	//解析分析信息
	private static Body analyAnalysisMessage(InputStream inputStream)
	{

		// Collects AnalysisPO records, one per item element, into body.analysisList. It uses the
		// same pubDate rule as the export parser: the first non-blank value stamps every item.
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			AnalysisPO analysisBean = null;
			String dateTime = StringUtils.EMPTY;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						if (name.equalsIgnoreCase("pubDate") && StringUtils.isBlank(dateTime))
						{
							dateTime = parser.nextText();
						}
						if (name.equalsIgnoreCase("item"))
						{
							analysisBean = new AnalysisPO();
							analysisBean.setPubDate(dateTime);
						}
						// guid, title, link, summary, smsContent, smsNumber, exportId and
						// attribute must appear inside an item, because analysisBean is null
						// outside one. A stray tag throws and stops parsing, returning the partial
						// list.
						if (name.equalsIgnoreCase("guid"))
						{

							analysisBean.setGuid(parser.nextText());
						}
						if (name.equalsIgnoreCase("title"))
						{

							analysisBean.setTitle(parser.nextText());
						}
						if (name.equalsIgnoreCase("link"))
						{

							analysisBean.setLink(parser.nextText());
						}
						if (name.equalsIgnoreCase("summary"))
						{
							analysisBean.setSummary(parser.nextText());
						}
						if (name.equalsIgnoreCase("smsContent"))
						{
							analysisBean.setSmsContent(parser.nextText());
						}
						if (name.equalsIgnoreCase("smsNumber"))
						{
							analysisBean.setSmsNumber(parser.nextText());
						}
						if (name.equalsIgnoreCase("exportId"))
						{
							analysisBean.setExportId(parser.nextText());
						}
						if (name.equalsIgnoreCase("attribute"))
						{
							analysisBean.setAttribute(parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("item"))
						{
							if (analysisBean != null)
							{
								// Clearing the bean after adding it keeps a repeated closing tag
								// from adding the same record twice.
								body.analysisList.add(analysisBean);
								analysisBean = null;
							}
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;

	}
	//留言信息
	private static Body analyLeaveMessage(InputStream inputStream)
	{
		
		// Reads only the error code and message that the server returns for the leave-message
		// request.
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						// Each oelement tag replaces any earlier Oelement, so only the last
						// block's values survive.
						if (name.equalsIgnoreCase("oelement"))
						{
							body.oelement = new Oelement();
						}

						// errorcode and errormsg seen before any oelement tag are ignored rather
						// than stored.
						if (name.equalsIgnoreCase("errorcode") && body.oelement != null)
						{
							body.oelement.errorcode = parser.nextText();
						}
						if (name.equalsIgnoreCase("errormsg") && body.oelement != null)
						{
							body.oelement.errormsg = parser.nextText();
						}

						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
		
	}
	
	/**
	 * Collects NewsItem records, each with a guid, logo and link, into body.itemList, one per item
	 * element.
	 */
	private static Body analyNewsImg(InputStream inputStream)
	{
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			NewsItem item = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equalsIgnoreCase("item"))
						{
							// A new NewsItem replaces the reference at each item start.
							item = new NewsItem();
						}

						if (name.equalsIgnoreCase("guid"))
						{
							// guid, logo and link are expected after an item start. Before the
							// first item the reference is null, and the exception stops parsing.
							item.guid = parser.nextText();
						}
						if (name.equalsIgnoreCase("logo"))
						{
							item.logo = parser.nextText();
						}
						if (name.equalsIgnoreCase("link"))
						{
							item.link = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("item"))
						{
							if (item != null)
							{
								// item stays set after being added and is replaced only at the
								// next item start.
								body.itemList.add(item);
							}
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	/**
	 * Parses draw results: an optional oelement error block plus one LotteryInfo per element tag.
	 * Only records whose lottery name resolves to a non-blank id are added to
	 * body.lotteryInfoList.
	 */
	private static Body analyLotteryInfo(InputStream inputStream)
	{
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			LotteryInfo item = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						// The error block is handled the same way as in analyLeaveMessage:
						// errorcode and errormsg are stored only after an oelement tag has been
						// seen.
						if (name.equalsIgnoreCase("oelement"))
						{
							body.oelement = new Oelement();
						}

						if (name.equalsIgnoreCase("errorcode") && body.oelement != null)
						{
							body.oelement.errorcode = parser.nextText();
						}
						if (name.equalsIgnoreCase("errormsg") && body.oelement != null)
						{
							body.oelement.errormsg = parser.nextText();
						}

						// Every element tag begins a new record, and the tags below fill its
						// fields. Like the other field tags, these must come after an element
						// start, or the null item makes the parser stop.
						if (name.equalsIgnoreCase("element"))
						{
							item = new LotteryInfo();
						}

						if (name.equalsIgnoreCase("lotteryname"))
						{
							item.lotteryname = parser.nextText();
							// The id comes from ZCLotteryVO.lotteryMap_2, keyed by the name text
							// just read. For example, a name with no entry gives a null id, and
							// that record is later dropped.
							item.lotteryid = ZCLotteryVO.lotteryMap_2.get(item.lotteryname);
						}
						if (name.equalsIgnoreCase("issue"))
						{
							item.issue = parser.nextText();
						}
						if (name.equalsIgnoreCase("basecode"))
						{
							item.basecode = parser.nextText();
						}
						if (name.equalsIgnoreCase("bonustime"))
						{
							item.bonustime = parser.nextText();
						}
						if (name.equalsIgnoreCase("sjnum"))
						{
							item.sjnum = parser.nextText();
						}
						if (name.equalsIgnoreCase("jnum"))
						{
							item.jnum = parser.nextText();
						}
						if (name.equalsIgnoreCase("qnum"))
						{
							item.qnum = parser.nextText();
						}
						if (name.equalsIgnoreCase("salevalue"))
						{
							item.salevalue = parser.nextText();
						}
						if (name.equalsIgnoreCase("bonusvalue"))
						{
							item.bonusvalue = parser.nextText();
						}
						if (name.equalsIgnoreCase("nextbonusvalue"))
						{
							item.nextbonusvalue = parser.nextText();
						}
						if (name.equalsIgnoreCase("topz"))
						{
							item.topz = parser.nextText();
						}
						if (name.equalsIgnoreCase("topj"))
						{
							item.topj = parser.nextText();
						}

						if (name.equalsIgnoreCase("onez"))
						{
							item.onez = parser.nextText();
						}
						if (name.equalsIgnoreCase("onej"))
						{
							item.onej = parser.nextText();
						}
						if (name.equalsIgnoreCase("onezjz"))
						{
							item.onezjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("onezjj"))
						{
							item.onezjj = parser.nextText();
						}

						if (name.equalsIgnoreCase("twoz"))
						{
							item.twoz = parser.nextText();
						}
						if (name.equalsIgnoreCase("twoj"))
						{
							item.twoj = parser.nextText();
						}
						if (name.equalsIgnoreCase("twozjz"))
						{
							item.twozjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("twozjj"))
						{
							item.twozjj = parser.nextText();
						}

						if (name.equalsIgnoreCase("threez"))
						{
							item.threez = parser.nextText();
						}
						if (name.equalsIgnoreCase("threej"))
						{
							item.threej = parser.nextText();
						}
						if (name.equalsIgnoreCase("threezjz"))
						{
							item.threezjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("threezjj"))
						{
							item.threezjj = parser.nextText();
						}

						if (name.equalsIgnoreCase("fourz"))
						{
							item.fourz = parser.nextText();
						}
						if (name.equalsIgnoreCase("fourj"))
						{
							item.fourj = parser.nextText();
						}
						if (name.equalsIgnoreCase("sixzjz"))
						{
							item.sixzjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("sixj"))
						{
							item.sixj = parser.nextText();
						}
						if (name.equalsIgnoreCase("sixz"))
						{
							item.sixz = parser.nextText();
						}

						if (name.equalsIgnoreCase("fivezjj"))
						{
							item.fivezjj = parser.nextText();
						}
						if (name.equalsIgnoreCase("fivezjz"))
						{
							item.fivezjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("fivej"))
						{
							item.fivej = parser.nextText();
						}
						if (name.equalsIgnoreCase("fivez"))
						{
							item.fivez = parser.nextText();
						}

						if (name.equalsIgnoreCase("fourzjj"))
						{
							item.fourzjj = parser.nextText();
						}
						if (name.equalsIgnoreCase("fourzjz"))
						{
							item.fourzjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("sixzjj"))
						{
							item.sixzjj = parser.nextText();
						}

						if (name.equalsIgnoreCase("sevenz"))
						{
							item.sevenz = parser.nextText();
						}
						if (name.equalsIgnoreCase("sevenj"))
						{
							item.sevenj = parser.nextText();
						}
						if (name.equalsIgnoreCase("sevenzjz"))
						{
							item.sevenzjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("sevenzjj"))
						{
							item.sevenzjj = parser.nextText();
						}

						if (name.equalsIgnoreCase("eightz"))
						{
							item.eightz = parser.nextText();
						}
						if (name.equalsIgnoreCase("eightj"))
						{
							item.eightj = parser.nextText();
						}
						if (name.equalsIgnoreCase("eightzjz"))
						{
							item.eightzjz = parser.nextText();
						}
						if (name.equalsIgnoreCase("eightzjj"))
						{
							item.eightzjj = parser.nextText();
						}

						if (name.equalsIgnoreCase("ninez"))
						{
							item.ninez = parser.nextText();
						}
						if (name.equalsIgnoreCase("ninej"))
						{
							item.ninej = parser.nextText();
						}

						if (name.equalsIgnoreCase("txtj"))
						{
							item.txtj = parser.nextText();
						}
						if (name.equalsIgnoreCase("txtz"))
						{
							item.txtz = parser.nextText();
						}
						if (name.equalsIgnoreCase("tenj"))
						{
							item.tenj = parser.nextText();
						}
						if (name.equalsIgnoreCase("tenz"))
						{
							item.tenz = parser.nextText();
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("element"))
						{
							// The isNotBlank check filters out elements whose name did not resolve
							// to an id, as well as elements that had no lotteryname tag.
							if (item != null && StringUtils.isNotBlank(item.lotteryid))
							{
								body.lotteryInfoList.add(item);
							}
						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	/**
	 * Reads version and update details into top-level Body fields, together with the optional
	 * oelement error block. Repeated tags overwrite earlier values.
	 */
	private static Body analyVersionUpdate(InputStream inputStream)
	{
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						if (name.equalsIgnoreCase("oelement"))
						{
							body.oelement = new Oelement();
						}

						if (name.equalsIgnoreCase("errorcode") && body.oelement != null)
						{
							body.oelement.errorcode = parser.nextText();
						}
						if (name.equalsIgnoreCase("errormsg") && body.oelement != null)
						{
							body.oelement.errormsg = parser.nextText();
						}

						// These fields are read wherever their tags appear, not only inside an
						// element, so nesting in the response does not matter.
						if (name.equalsIgnoreCase("version"))
						{
							body.version = parser.nextText();
						}

						if (name.equalsIgnoreCase("isupdate"))
						{
							body.isupdate = parser.nextText();
						}

						if (name.equalsIgnoreCase("updatedes"))
						{
							body.updatedes = parser.nextText();
						}

						if (name.equalsIgnoreCase("softdes"))
						{
							body.softdes = parser.nextText();
						}

						if (name.equalsIgnoreCase("language"))
						{
							body.language = parser.nextText();
						}

						if (name.equalsIgnoreCase("updatedate"))
						{
							body.updatedate = parser.nextText();
						}

						if (name.equalsIgnoreCase("totalsize"))
						{
							body.totalsize = parser.nextText();
						}

						if (name.equalsIgnoreCase("updateurl"))
						{
							body.updateurl = parser.nextText();
						}

						if (name.equalsIgnoreCase("softautor"))
						{
							body.softauthor = parser.nextText();
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("element"))
						{

						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	//销量信息
	private static Body analySalesInformation(final InputStream inputStream)
	{
		// Reads one sale record into top-level Body fields (lotteryid, lotteryname, issue and
		// lasttime), plus the optional error block. If the response repeats any of these tags, the
		// last one wins.
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						if (name.equalsIgnoreCase("oelement"))
						{
							body.oelement = new Oelement();
						}

						if (name.equalsIgnoreCase("errorcode") && body.oelement != null)
						{
							body.oelement.errorcode = parser.nextText();
						}
						if (name.equalsIgnoreCase("errormsg") && body.oelement != null)
						{
							body.oelement.errormsg = parser.nextText();
						}

						// The lotteryid is taken as text straight from the response, unlike
						// analyLotteryInfo, which derives it from the name.
						if (name.equalsIgnoreCase("lotteryid"))
						{
							body.lotteryid = parser.nextText();
						}
						if (name.equalsIgnoreCase("lotteryname"))
						{
							body.lotteryname = parser.nextText();
						}

						if (name.equalsIgnoreCase("issue"))
						{
							body.issue = parser.nextText();
						}

						if (name.equalsIgnoreCase("lasttime"))
						{
							body.lasttime = parser.nextText();
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("element"))
						{

						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	//用户交易明细
	private static Body analysisUserTransactionDetails(final InputStream inputStream)
	{
		// Reads only the oelement error code and message from the transaction-details response. No
		// transaction rows are collected into the Body.
		XmlPullParser parser = Xml.newPullParser();
		Body body = null;
		try
		{
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						body = new Body();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						// Errors are handled the same way as in the other parsers: errorcode and
						// errormsg before any oelement tag are ignored, and a later oelement
						// replaces an earlier one.
						if (name.equalsIgnoreCase("oelement"))
						{
							body.oelement = new Oelement();
						}

						if (name.equalsIgnoreCase("errorcode") && body.oelement != null)
						{
							body.oelement.errorcode = parser.nextText();
						}
						if (name.equalsIgnoreCase("errormsg") && body.oelement != null)
						{
							body.oelement.errormsg = parser.nextText();
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("element"))
						{

						}
						break;
				}
				eventType = parser.next();
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return body;
	}
}

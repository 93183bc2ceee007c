/*
 * Builds the XML request strings sent to the lottery server. A caller gets a body fragment from
 * one of the create...Body methods and passes it, with a transaction type, to createMessage, which
 * wraps it in the message and header elements. Every value goes through element, which escapes it
 * and drops nulls. The only state is the lazily created singleton, so one instance serves every
 * caller.
 */
package com.draroto.zclottery.util;

import android.text.TextUtils;

import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.bean.xml.Body;
import com.draroto.zclottery.bean.xmlmode.Header;
import com.draroto.zclottery.bean.xmlmode.Message;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 组装发往 clientxml.php 的 XML 消息：message(version) 下先是 header（messengerid, timestamp,
 * transactiontype, digest, username），后是 body。各 create...Body 方法生成 body 内的元素。
 */
public class MessageFactory
{

	private static MessageFactory instance;

	private MessageFactory()
	{
	}

	public static synchronized MessageFactory getInstance()
	{
		if (instance == null)
		{
			instance = new MessageFactory();
		}
		return instance;
	}

	/**
	 * @param transactionType 交易类型，如 14006
	 * @param username 用户名（手机号），匿名请求为空
	 * @param body create...Body 生成的 body 内容
	 * @param digest true 时 digest 为 messengerid + timestamp + body 的 MD5，false 时为空
	 */
	public String createMessage(String transactionType, String username, String body, boolean digest)
	{
		Message message = new Message();
		Header header = new Header();
		// Fourteen digits from year to second, in the device's time zone. It is computed once so
		// that the digest and the header element use the same value.
		header.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		header.transactionType = transactionType;
		// The hash covers the same body string that is later written unescaped inside body. When
		// digest is false the value is "" rather than null, so an empty digest element is still
		// written.
		header.digest = digest ? md5(header.messengerID + header.timestamp + body) : "";
		header.username = username;

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<message version=\"").append(message.version).append("\">");
		sb.append("<header>");
		element(sb, "messengerid", header.messengerID);
		element(sb, "timestamp", header.timestamp);
		element(sb, "transactiontype", header.transactionType);
		element(sb, "digest", header.digest);
		// A null username drops the element entirely, while "" writes an empty one.
		element(sb, "username", header.username);
		sb.append("</header>");
		// The body is appended raw, not escaped, because it is already made of escaped elements.
		sb.append("<body>").append(body).append("</body>");
		sb.append("</message>");
		return sb.toString();
	}

	/**
	 * 没有参数的交易（版本查询、余额查询）的 body 为空
	 */
	public String createEmptyBody()
	{
		// This yields an empty <body></body> in the message.
		return StringUtils.EMPTY;
	}

	//登录
	public String createLoginBody(String password)
	{
		StringBuilder sb = new StringBuilder();
		element(sb, "password", password);
		return sb.toString();
	}

	//开奖信息：lotteryId 可为逗号分隔的多个彩种，issue 为空时取最新一期
	public String createGetLotterDetailsBody(String lotteryId, String issue)
	{
		StringBuilder sb = new StringBuilder();
		element(sb, "lotteryid", lotteryId);
		// An issue of "" still writes an empty issue element; only null leaves it out.
		element(sb, "issue", issue);
		return sb.toString();
	}

	//某一彩种的开奖号码
	public String createGetBonuscodeBody(String lotteryId)
	{
		StringBuilder sb = new StringBuilder();
		element(sb, "lotteryid", lotteryId);
		return sb.toString();
	}

	//全部彩种的开奖号码
	public String createGetAllBonuscodeBody()
	{
		// Joins every key of lotteryMap with commas, in the key set's iteration order. An empty
		// map gives an empty lotteryid element.
		return createGetBonuscodeBody(StringUtils.join(ZCLotteryVO.lotteryMap.keySet(), ","));
	}

	//用户交易明细查询
	public String createGetUserTransactionDetails(Body body)
	{
		StringBuilder sb = new StringBuilder();
		// Null fields are skipped. For example, a Body with only optype set produces a body
		// holding just the optype element.
		element(sb, "optype", body.optype);
		element(sb, "startdate", body.startdate);
		element(sb, "enddate", body.enddate);
		element(sb, "pageindex", body.pageindex);
		element(sb, "pagesize", body.pagesize);
		return sb.toString();
	}

	//读者留言
	public String createLeaveMessageBody(String content, String qq, String mail)
	{
		StringBuilder sb = new StringBuilder();
		element(sb, "content", content);
		element(sb, "qq", qq);
		element(sb, "mail", mail);
		return sb.toString();
	}

	// null 值的元素不写出
	private void element(StringBuilder sb, String name, String value)
	{
		if (value != null)
		{
			// htmlEncode escapes markup characters, so "a<b" is written as "a&lt;b" and cannot
			// break the XML.
			sb.append('<').append(name).append('>').append(TextUtils.htmlEncode(value)).append("</").append(name).append('>');
		}
	}

	private String md5(String text)
	{
		try
		{
			// Hashing the UTF-8 bytes keeps the hash of Chinese text the same regardless of the
			// device's default charset.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes)
			{
				// The mask stops sign extension, and %02x pads each byte to two digits: byte -1
				// becomes 255 and prints "ff", while 10 prints "0a". The 16 bytes give 32
				// lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			// Any failure, such as a missing algorithm or encoding, becomes an unchecked
			// MException with LOGIN_ASSEMBLE_ERROR.
			throw new MException(MException.LOGIN_ASSEMBLE_ERROR);
		}
	}
}

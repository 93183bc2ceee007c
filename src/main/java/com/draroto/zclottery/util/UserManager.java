/*
 * Logs in against a remote XML endpoint and fetches the account balance. Login clears the shared
 * money field, sends a 14001 message through login and then an 11007 message through checkMoney.
 * Both messages pass through httpHandle, which posts them and hands the reply to lookInfo;
 * lookInfo checks errorcode and stores any investvalues text in money. Failures surface as
 * MException, so Login returns a balance only after both requests pass. money is static and
 * unsynchronized, so concurrent logins share it.
 */
package com.draroto.zclottery.util;

import android.content.Context;
import android.util.Log;

import com.draroto.zclottery.util.platform.HttpClientAdapter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.commons.lang3.StringUtils;

public class UserManager {
	private final static String TAG = "UserManager";
	
	/**
	 * Last balance parsed by lookInfo; Login resets it before each attempt.
	 */
	private static String money = "";

	public static void login(Context context, String useraccount, String paswd){
		MessageFactory mf = MessageFactory.getInstance();
		
		String body = "";
		try{
			// If building the body throws, body stays "" and the else branch reports
			// LOGIN_ASSEMBLE_ERROR.
			body = mf.createLoginBody(paswd);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(StringUtils.isNotBlank(body)){
			String message = "";
			try{
				message = mf.createMessage("14001",useraccount, body, false);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if(StringUtils.isNotBlank(message)){
				httpHandle("http://api.lottery.example/php_client/clientxml.php", message);
			}else {
				throw new MException(MException.LOGIN_ASSEMBLE_ERROR);
			}
		}else {
			throw new MException(MException.LOGIN_ASSEMBLE_ERROR);
		}
	}
	
	/**
	 *
	 * 描述: (发送消息，并等待回复)
	 *
	 * @param url
	 * @param msg
	 */
	private static void httpHandle(String url, String msg) {
		HttpClientAdapter adapter = new HttpClientAdapter();
		InputStream input = null;
		OutputStream output = null;

		try {
			/* 建立连接 */
			adapter.open(url, "post");
			adapter.setContent(msg.getBytes());
			adapter.post();

			/* 判断连接回复码是否正确 */
			if (adapter.getResponseCode() != HttpURLConnection.HTTP_OK){
				throw new MException(HttpURLConnection.HTTP_NOT_FOUND);
			}

			/* 如果获取到的数据长度不为0（-1为长度未知），进行数据解析 */
			input = adapter.openInputStream();

			// A content length of 0 skips parsing, while -1, meaning unknown, is still parsed.
			if (input != null && adapter.getContentLength() != 0) {
				lookInfo(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// MException from lookInfo passes through unchanged; any other failure becomes
			// NETWORK_ANOMALY.
			if (e instanceof MException) {
				throw (MException) e;
			} else {
				throw new MException(MException.NETWORK_ANOMALY); 
			}
		}finally{
			try{
				if(output != null){
					output.close();
				}
				if(input != null){
					input.close();
				}
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}

	/**
	 *
	 * 描述: (分析返回信息)
	 *
	 * @param input
	 */
	private static void lookInfo(InputStream input) {
		int errorCode = -1;
		String errorMessage = "";

		StringBuffer buffer = new StringBuffer("");
		try {
			InputStreamReader reader = new InputStreamReader(input, "UTF-8");
			char[] chars = new char[1024];
			int len = 0;
			// Reads in 1024-character chunks until the end of the stream.
			while ((len = reader.read(chars)) != -1) {
				buffer.append(new String(chars, 0, len));
			}
			reader.read(chars);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new MException(MException.NETWORK_ANOMALY);
		}

		String reply = buffer.toString();

		// 解析返回错误代码
		if (reply.contains("<errorcode>")) {
			// A missing errorcode tag leaves -1, so the reply counts as an error; a missing
			// closing tag makes substringBetween return null and parseInt throw, which httpHandle
			// reports as NETWORK_ANOMALY.
			errorCode = Integer.parseInt(StringUtils.substringBetween(reply, "<errorcode>",
					"</errorcode>"));
		}

		// 解析返回错误信息
		if (reply.contains("<errormsg>")) {
			errorMessage = StringUtils.substringBetween(reply, "<errormsg>", "</errormsg>");
		}
		
		//获取用户账户余额
		if (reply.contains("<investvalues>")) {
			money = StringUtils.substringBetween(reply, "<investvalues>", "</investvalues>");
		}
		Log.i(TAG, "code:" + errorCode + " msg:" + errorMessage);
		// Example: "<errorcode>0</errorcode>" passes, and
		// "<errorcode>3</errorcode><errormsg>x</errormsg>" throws LOGIN_ERROR carrying "x".
		if (errorCode != 0) {
			throw new MException(MException.LOGIN_ERROR, errorMessage);
		}
	}
	
	/**
	 * 
	 * 描述: (登录) 
	 * 
	 * @param context
	 * @param useraccount
	 * @param paswd
	 * @return 返回用户账户余额
	 */
	public static String Login(Context context, String useraccount, String paswd){
		money = "";
		try{
			// checkMoney runs only after login succeeds; its reply also goes through lookInfo, so
			// a non-zero errorcode there is also reported as LOGIN_ERROR.
			login(context, useraccount, paswd);
			checkMoney(useraccount);
		}catch(Exception e){
			// Other exceptions are dropped, and money is returned as whatever was parsed before
			// the failure.
			if(e instanceof MException){
				throw (MException)e;
			}
		}
		return money;
	}
	
	private static void checkMoney(String phone){
		MessageFactory mf = MessageFactory.getInstance();
		
		String message = "";
		try{
			// The balance query sends phone as the account with an empty body.
			message = mf.createMessage("11007", phone, mf.createEmptyBody(), false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(StringUtils.isNotBlank(message)){
			httpHandle("http://api.lottery.example/php_client/clientxml.php", message);
		}else {
			throw new MException(MException.LOGIN_ASSEMBLE_ERROR);
		}
	}

}

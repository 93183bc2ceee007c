/*
 * An unchecked exception that carries an integer code, so callers can branch on getCode instead of
 * parsing the message. When no message is given it becomes "code:" plus the code, for example
 * "code:5".
 */
package com.draroto.zclottery.util;

/**
 * <p>Description: (带错误代码的运行时异常) </p>
 *
 */
public class MException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/*
	 * 网络异常 (NoticeService1 收到此代码时重新连接 Socket)
	 */
	public static final int NETWORK_ANOMALY = 5;
	/*
	 * 登录消息组装错误
	 */
	public static final int LOGIN_ASSEMBLE_ERROR = 6;
	/*
	 * 登录失败, 信息为服务器返回的错误信息
	 */
	public static final int LOGIN_ERROR = 7;

	private int code;

	public MException(int code) {
		this(code, "code:" + code);
	}

	public MException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

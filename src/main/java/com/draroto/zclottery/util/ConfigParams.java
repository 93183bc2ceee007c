/*
 * Process-wide proxy and notice-socket settings, seeded from JVM system properties when the class
 * loads. The fields are public and mutable, so any later change is seen by every reader.
 */
package com.draroto.zclottery.util;

/**
 * <p>Description: (网络参数) </p>
 *
 */
public class ConfigParams {
	/*
	 * HTTP 代理地址与端口, 初值取自 JVM 的 http.proxyHost / http.proxyPort (未设置时为 "" 与 0);
	 * CMWAP 连接时由 NetUtil.checkNet 改写
	 */
	public static String PROXY = System.getProperty("http.proxyHost", "");
	public static int PORT = Integer.getInteger("http.proxyPort", 0);

	/*
	 * 通知服务 (NoticeService1) 的 Socket 地址与端口,
	 * 可由 zclottery.notice.host / zclottery.notice.port 设置
	 */
	public static String NOTICE_IP = System.getProperty("zclottery.notice.host", "203.0.113.10");
	public static int NOTICE_PORT = Integer.getInteger("zclottery.notice.port", 8099);
}

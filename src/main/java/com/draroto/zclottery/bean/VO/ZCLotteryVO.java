/*
 * Static lookup tables between the old ids, the current ids and the names, all filled by the
 * static block before first use.
 */
package com.draroto.zclottery.bean.VO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 彩种对照表. The screens and the lottery_information table use the ids "1" 双色球, "2" 3D and
 * "3" 七乐彩; the bonus-code messages (12003/12004), the "lottery" table and the notice server use
 * the older ids "118", "116" and "117" for the same lotteries.
 */
public class ZCLotteryVO {
	/**
	 * 旧彩种编号 -> "彩种名称|彩种编号", in the order the lotteries are listed and requested.
	 */
	public static Map<String, String> lotteryMap = new LinkedHashMap<String, String>();
	/**
	 * 彩种编号 -> 彩种名称
	 */
	public static Map<String, String> lotteryMap_1 = new HashMap<String, String>();
	/**
	 * 彩种名称 -> 彩种编号, as a 14006 reply names the lottery
	 */
	public static Map<String, String> lotteryMap_2 = new HashMap<String, String>();
	/**
	 * 旧彩种编号 -> 彩种编号
	 */
	public static Map<String, String> lotteryMap_3 = new HashMap<String, String>();
	/**
	 * 开奖通知编号 -> 彩种编号
	 */
	public static Map<Integer, String> lotteryNoticeMap = new HashMap<Integer, String>();

	static {
		// The order of these calls is the order lotteryMap lists the lotteries, because it is a
		// LinkedHashMap.
		put("118", "1", "双色球");
		put("116", "2", "3D");
		put("117", "3", "七乐彩");
	}

	/**
	 * Example: put("118", "1", "双色球") stores "118" -> "双色球|1", "1" -> "双色球", "双色球" -> "1", "118"
	 * -> "1", and Integer 118 -> "1". A non-numeric old id would make Integer.valueOf throw during
	 * class initialisation.
	 */
	private static void put(String oldId, String id, String name) {
		lotteryMap.put(oldId, name + "|" + id);
		lotteryMap_1.put(id, name);
		lotteryMap_2.put(name, id);
		lotteryMap_3.put(oldId, id);
		lotteryNoticeMap.put(Integer.valueOf(oldId), id);
	}
}

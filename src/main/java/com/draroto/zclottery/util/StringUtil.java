/*
 * String helpers for number-ball picks: emptiness tests, two-digit padding, timestamp reformatting
 * and editing comma-separated ball lists such as "3,7,12". refreshBall keeps added balls in
 * ascending numeric order, and formatString pads single digits to two characters.
 */
package com.draroto.zclottery.util;

import java.text.DecimalFormat;
import java.util.Arrays;

public class StringUtil {
	/**
	 * Pattern "00" pads to at least two digits: 5 gives "05", while 123 stays "123".
	 */
	static DecimalFormat decimalFormat = new DecimalFormat("00");
	/**
	 *
	 * 描述: (判断该CharSequence是否为空串，包括null) 
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 *
	 * 描述: (判断字符串 是否为空, 包括Null)
	 *
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}
	
	/**
	 * 判断数组是否为空，包括null
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String[] s) {
		return s == null || s.length == 0 ;
	}
	
	/**
	 *
	 * 描述: (格式化两位数字，小于10的数字前面补零)
	 *
	 * @param value
	 * @return
	 */
	public static String format(int value){
		return decimalFormat.format(value);
	}
	
	/**
	 *
	 * 描述: (文件日期转换: 将20100303182354 转换成 2010-03-03 18:23:54) 
	 *
	 * @param date
	 * @return
	 */
	public static String formatTime(String date) {
		String result = "";
		if (isEmpty(date)) {
			result = "";
		} else if (date.length() == 14) {
			try {
				result = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
						+ date.substring(6, 8) + " " + date.substring(8, 10) + ":"
						+ date.substring(10, 12) + ":" + date.substring(12, 14);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * @param ball
	 * 当前点击的号码
	 * @param line
	 * 已经存在的不连续号码字符串，中间用","隔开
	 * @param type
	 * 1表示添加号码，其他值表示取消号码
	 * @return
	 */
	public static String refreshBall(String ball,String line,int type)
	{

		StringBuffer str = new StringBuffer();
		int[] balls;
		// Splitting "" yields one empty part, so each branch handles an empty line separately.
		String[] parts = line.split(",");
		if (type == 1) {
			if ("".equals(line)) {
				return ball;
			}
			balls = new int[parts.length +1];
			for (int i = 0; i < parts.length; i++) {
				
				// Non-numeric parts throw NumberFormatException. Example: adding "5" to "3,12"
				// gives "3,5,12"; duplicates stay, so adding "3" gives "3,3,12".
				balls[i] = Integer.parseInt(parts[i]);
			}
			balls[parts.length] = Integer.parseInt(ball);
			Arrays.sort(balls);
			for (int i = 0; i < balls.length; i++) {
				str.append(balls[i] + ",");
			}
			str.deleteCharAt(str.length() - 1);
		}
		else 
		{
			for (int i = 0; i < parts.length; i++) {
				// Removal compares text, so "05" does not remove "5", and every equal part is
				// dropped; removing "7" from "7" returns "".
				if (!parts[i].equals(ball)) {
					str.append(parts[i] + ",");
				}
			}
			if (str.length() == 0) {
				return "";
			}
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	
	}
	
	/**
	 * 将字符串中逗号之前的个位数在前面加0
	 * @param str:输入参数
	 * @return 
	 */
	public static String formatString(String str){
		String[] num = str.split(",");
		StringBuffer newStr = new StringBuffer();
		for (int i = 0; i < num.length; i++) {
			// Example: "3,12" becomes "03,12"; empty input yields no parts and returns "".
			if (num[i].length() == 1) {
				newStr.append("0" + num[i] + ",");
			}else {
				newStr.append(num[i] + ",");
			}
		}
		// 去掉最后的逗号
		return (!"".equals(newStr.toString())) ? newStr.deleteCharAt(newStr.length() - 1).toString() :"";
	}
}

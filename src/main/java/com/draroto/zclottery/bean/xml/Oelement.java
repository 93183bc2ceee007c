/*
 * Error code and message of a reply, plus a static set of three codes that is filled once at class
 * load.
 */
package com.draroto.zclottery.bean.xml;

import java.util.HashSet;
import java.util.Set;

public class Oelement {

	public static Set<String> RESULT_CODE_SUCCESS = new HashSet<String>();

	static {
		RESULT_CODE_SUCCESS.add("0");
		RESULT_CODE_SUCCESS.add("10037");
		RESULT_CODE_SUCCESS.add("10038");
	}

	/**
	 * 错误
	 */
	public String errorcode;
	public String errormsg;

}

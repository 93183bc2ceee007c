/*
 * Converts density-independent pixels to whole pixels using the screen density. The added 0.5
 * rounds positive results: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.draroto.zclottery.util;

import android.content.Context;

/**
 * <p>Description: (屏幕单位换算) </p>
 *
 */
public class DisplayUtil {

	/**
	 *
	 * 描述: (dip 转换为 px)
	 *
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}

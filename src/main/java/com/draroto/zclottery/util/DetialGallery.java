/*
 * A Gallery subclass that adds no behaviour. The two-argument constructor is the one that layout
 * inflation calls, passing the XML attributes.
 */
package com.draroto.zclottery.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * <p>Description: (走势图详细页的图片画廊, 供布局文件使用) </p>
 *
 */
@SuppressWarnings("deprecation")
public class DetialGallery extends Gallery {

	public DetialGallery(Context context) {
		super(context);
	}

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.draroto.zclottery.activity;

import android.content.Context;

/**
 * Lets helpers obtain a Context from a screen. Implementations return themselves.
 */
public interface Screen {
	
	public Context getContext();

}

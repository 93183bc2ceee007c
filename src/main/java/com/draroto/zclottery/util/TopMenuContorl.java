/*
 * Wires an activity's shared top bar. Each method looks up a fixed view id in the given activity
 * and sets text, visibility or a click listener, so the layout must contain those ids or the
 * lookup returns null and the call fails. handlerGoBack and handlerGoHome bind the same return
 * button, so whichever runs last decides what it does; hiddentGoBack hides that button.
 */
package com.draroto.zclottery.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.HelpActivity;
import com.draroto.zclottery.activity.MainActivity1;

import net.youmi.android.AdView;

/**
 * <p>Description: (公共菜单) </p>
 *
 */
public class TopMenuContorl {
	/**
	 * 
	 * 描述: (有米广告管理) 
	 * 
	 * @param mActivity
	 */
	public static void youmiAdManager(Activity mActivity) {
		// The activity's layout must hold an adViewLayout LinearLayout; the ad view fills its
		// width and wraps its height.
		LinearLayout adViewLayout = (LinearLayout)mActivity.findViewById(com.draroto.zclottery.R.id.adViewLayout);
		AdView ad = new AdView(mActivity);
		adViewLayout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 
	 * 描述: (绑定菜单返回事件) 
	 * 
	 * @param mActivity
	 */
	public static void handlerGoBack(final Activity mActivity){
		((ImageButton)mActivity.findViewById(R.id.soar_id_top_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only finishes, returning to whatever screen is below in the back stack.
				mActivity.finish();				
			}
		});
	}
	
	/**
	 * 
	 * 描述: (绑定菜单标题事件) 
	 * 
	 * @param mActivity 界面实例
	 * @param title 标题
	 */
	public static void handlerTitleText(final Activity mActivity, final String title){
		((TextView)mActivity.findViewById(R.id.soar_id_top_title)).setText(title);
	}
	
	/**
	 * 
	 * 描述: (帮助页面) 
	 * 
	 * @param mActivity
	 */
	public static void handlerHelp(final Activity mActivity){
		((Button)mActivity.findViewById(R.id.soar_id_top_help)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the current screen before starting help, so leaving help does not
				// return to it.
				mActivity.finish();
				Intent intent = new Intent(mActivity,HelpActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * 
	 * 描述: (菜单返回首页事件) 
	 * 
	 * @param mActivity 界面实例
	 */
	public static void handlerGoHome(final Activity mActivity){
		((ImageButton)mActivity.findViewById(R.id.soar_id_top_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts MainActivity1 and then finishes, without clear-top flags, so earlier
				// screens stay on the stack.
				mActivity.startActivity(new Intent(mActivity, MainActivity1.class));
				mActivity.finish();
			}
		});
	}
	
	/**
	 * 
	 * 描述: (隐藏菜单帮助按钮) 
	 * 
	 * @param mActivity
	 */
	public static void hiddentHelp(final Activity mActivity){
		((Button)mActivity.findViewById(R.id.soar_id_top_help)).setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * 描述: (隐藏返回按钮) 
	 * 
	 * @param mActivity
	 */
	public static void hiddentGoBack(final Activity mActivity){
		((ImageButton)mActivity.findViewById(R.id.soar_id_top_return)).setVisibility(View.GONE);
	}
}

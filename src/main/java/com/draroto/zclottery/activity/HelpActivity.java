/*
 * Shows the help page and routes taps on its two entries to the reader-message screen and the
 * settings screen. It sets up the shared top bar with a back action and a title, and hides the
 * bar's own help button. Any other click falls through to BaseActivity.onClick.
 */
package com.draroto.zclottery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.draroto.zclottery.R;
import com.draroto.zclottery.util.TopMenuContorl;

/**
 * 帮助: 底部菜单的帮助页, 各条目打开读者留言和设置.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.soar_layout_help);
		super.onCreate(savedInstanceState);
		TopMenuContorl.handlerGoBack(this);
		TopMenuContorl.hiddentHelp(this);
		TopMenuContorl.handlerTitleText(this, getString(R.string.soar_strings_help));

		findViewById(R.id.soar_id_help_from_reader).setOnClickListener(this);
		findViewById(R.id.soar_id_help_setting).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.soar_id_help_from_reader:
			startActivity(new Intent(getContext(), HelpFromReader.class));
			break;
		case R.id.soar_id_help_setting:
			startActivity(new Intent(getContext(), Setting.class));
			break;
		default:
			// Clicks on views other than the two entries, such as the shared menu buttons, are
			// left to BaseActivity.
			super.onClick(v);
		}
	}

	@Override
	protected void onResume() {
		initBG();
		// This runs on every return to the front, so the help entry shows its current-state image
		// again after another screen has been shown.
		mHelp.setImageResource(R.drawable.soar_drawable_helper_current);
		super.onResume();
	}

	@Override
	protected void handlerMessage(Message msg) {
	}
}

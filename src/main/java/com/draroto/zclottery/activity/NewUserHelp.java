/*
 * Shows a help image at most once. Only while the novice navigation preference is set does it
 * clear that flag and show the image passed in the "img" extra. The first tap swaps in a second
 * built-in image, and the next tap closes the screen.
 */
package com.draroto.zclottery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.util.PreferenceManager;

/**
 * 描述：新手指导类
 */
public class NewUserHelp extends Activity implements View.OnClickListener {
	
	private static final String TAG="NewUserHelp";
    private ImageView helpImage;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soar_layout_new_user_help);
        helpImage = (ImageView) findViewById(R.id.soar_id_new_user_help_img);
        boolean state = PreferenceManager.getNoviceNavigationState(this);
        Log.i(TAG, String.valueOf(state));
        if (PreferenceManager.getNoviceNavigationState(this)) {
            // The flag is cleared before anything is shown, so the guide does not come back even
            // if it is closed early.
            PreferenceManager.changeNoviceNavigationState(this, false);
            int img = getIntent().getIntExtra("img", 0);
            // With no "img" extra the screen closes at once, but the flag has already been
            // cleared.
            if (img != 0) {
                helpImage.setBackgroundResource(img);
                helpImage.setOnClickListener(this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.soar_id_new_user_help_img:
            // page goes from 0 to 1 on the first tap, so the second tap finishes.
            if (page == 0) {
                helpImage.setBackgroundResource(R.drawable.soar_drawable_newuser_2);
                page++;
            } else {
                finish();
            }
            break;
        }
    }

}

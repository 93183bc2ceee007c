/*
 * Stand-in for the Youmi ad SDK's AdView (net.youmi.android). It is not the SDK: a plain, empty
 * banner view that can be added to a layout and never loads or shows an ad.
 */
package net.youmi.android;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	public AdView(Context context) {
		super(context);
	}
}

/*
 * Turns a list of draw-result maps into rows that show a title built from the lottery name and
 * issue, followed by the winning numbers as red and blue ball TextViews. The bonusCode string is
 * split on '+' into a red part and an optional blue part, and each part is split on commas. Every
 * number becomes one ball added to the row's result layout.
 */
package com.draroto.zclottery.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroto.zclottery.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KJAdapter extends BaseAdapter {

	private List<Map<String, Object>> mData;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Reassigned on each getView call and only valid during that call.
	 */
	private RowViewContainer container;

	/**
	 * Leaves the list, context and inflater null.
	 */
	public KJAdapter() {

	}

	public KJAdapter(List<Map<String, Object>> list, Context context) {

		mData = list;
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		//判断为空
		if(mData == null || mData.size() <= 0)
			return null;
		
		if (view == null) {

			view = mInflater.inflate(R.layout.soar_layout_lottery_row, null);

			container = new RowViewContainer();
			
			container.title = (TextView) view.findViewById(R.id.soar_id_lottery_row_title);
			container.icon = (ImageView) view.findViewById(R.id.soar_id_lottery_row_img);
			container.bonuscode = (LinearLayout) view.findViewById(R.id.soar_id_lottery_row_result);

            view.setTag(container);
		} else {
			container = (RowViewContainer) view.getTag();
		}
		
		Map<String, Object> map = mData.get(position);
		// The lotteryName, issue and bonusCode keys must be present, since toString on a missing
		// value throws NullPointerException.
		String lotteryName = map.get("lotteryName").toString();
		String issue = map.get("issue").toString();
		String bonuscode = map.get("bonusCode").toString();
		map.get("lotteryId").toString();
		
		String title = mContext.getString(R.string.soar_strings_lottery_kj_row_title);
		// The resource text uses n% and s% as placeholders, which are replaced by the lottery name
		// and the issue in one pass.
		title = StringUtils.replaceEach(title, new String[]{"n%", "s%"}, new String[]{lotteryName, issue} );
		container.title.setText(title);
		
		// Balls are added as new views on every bind, so a reused row must be cleared first or the
		// previous draw's numbers would remain.
		container.bonuscode.removeAllViews();
		//装载字符串数字
		if(StringUtils.isNotBlank(bonuscode)){
			// StringUtils.split drops empty parts. Example: "01,05,12+07" gives red 01, 05, 12 and
			// blue 07; "01,05" has no '+', so there are no blue balls; "+07" gives one part, so 07
			// is drawn as red.
			String redAndBlue[] = StringUtils.split(bonuscode, "+");
			String red[] = StringUtils.split(redAndBlue[0], ",");
			//红球
			for(String str : red){
				container.bonuscode.addView(getTextView(str, R.drawable.soarlottery_redball));
			}
			//蓝球
			String blue[] = {};
			if(redAndBlue.length > 1)
				blue = StringUtils.split(redAndBlue[1], ",");
			for(String str : blue){
				container.bonuscode.addView(getTextView(str, R.drawable.soarlottery_blueball));
			}
		}

		return view;
	}
	
	/**
	 * 获取一个TextView
	 */
	private TextView getTextView(String text, int bgResId){
		// Builds one ball: white bold 16sp text centred on the given ball background.
		TextView textView = new TextView(mContext);
		textView.setBackgroundResource(bgResId);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		textView.setGravity(Gravity.CENTER);
		
		return textView;
	}

	/**
	 * 声明一个数据的容器
	 */
	private class RowViewContainer {
		TextView title;//标题
		LinearLayout bonuscode;//奖号
		
		ImageView icon;//彩种图标 
	}
}

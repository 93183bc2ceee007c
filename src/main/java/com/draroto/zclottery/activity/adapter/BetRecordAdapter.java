/*
 * Shows bet records from the ArrayAdapter's list in one row layout, filling in the lottery type,
 * period, date and the two amounts, and hiding one amount column according to adapterType.
 */
package com.draroto.zclottery.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.BetRecordBean;

import java.util.List;

/**
 * adapterType picks the columns. 0 and 2 hide the win amount (winAmountText), 1 hides the buy amount
 * (buyAmountText), and any other value shows the image and hides the win amount.
 */
public class BetRecordAdapter extends ArrayAdapter<BetRecordBean> {

	/**
	 * Set only in the constructor, so every row of one adapter hides the same column; that is why
	 * the hidden views are never set back to VISIBLE on reuse.
	 */
	private int adapterType;  
	
	public BetRecordAdapter(Context context, int textViewResourceId,
			List<BetRecordBean> objects,int adapterType) {
		super(context, textViewResourceId, objects);
		this.adapterType = adapterType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BetRecordBean item = getItem(position);
		
		View view = null;
		ViewHolder holder = null;
		
		if(convertView == null){
			// The row layout is inflated here rather than taken from the resource passed to the
			// constructor.
			view = View.inflate(getContext(), R.layout.soar_layout_bet_record_item, null);
			holder = new ViewHolder();
			
			holder.imageView = (ImageView)view.findViewById(R.id.image);
			holder.lotteryTypeText = (TextView)view.findViewById(R.id.t1);
			holder.periodText = (TextView)view.findViewById(R.id.t2);
			holder.buyAmountText = (TextView)view.findViewById(R.id.t3);
			holder.dateText = (TextView)view.findViewById(R.id.t4);
			holder.winAmountText = (TextView)view.findViewById(R.id.t5);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		
		if(adapterType == 0){
			holder.winAmountText.setVisibility(View.GONE);
		}else if(adapterType == 1){
			holder.buyAmountText.setVisibility(View.GONE);
		}else if(adapterType == 2){
			holder.winAmountText.setVisibility(View.GONE);
		}else{
			// Only this branch touches the image, making it visible; for the other types it keeps
			// the visibility the layout gives it.
			holder.imageView.setVisibility(View.VISIBLE);
			holder.winAmountText.setVisibility(View.GONE);
		}
		holder.lotteryTypeText.setText(item.getLotteryType());
		holder.periodText.setText(item.getPeriod());
		// Every field is filled on each bind, including the hidden amount, so a reused row never
		// shows the previous record's values.
		holder.buyAmountText.setText(item.getBuytAmount()+"元");
		holder.dateText.setText(item.getDate());
		holder.winAmountText.setText(item.getWinAmount()+"元");
		
		return view;
	}
	
	class ViewHolder{
		ImageView imageView;
		TextView lotteryTypeText;
		TextView periodText;
		TextView buyAmountText;
		TextView dateText;
		TextView winAmountText;
	}

}

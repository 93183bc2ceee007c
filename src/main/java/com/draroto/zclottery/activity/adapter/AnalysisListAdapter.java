/*
 * Shows a list of AnalysisPO entries, each as a bullet followed by its title, and hides the second
 * text line for entries of type 3.
 */
package com.draroto.zclottery.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.PO.AnalysisPO;

import java.util.List;

public class AnalysisListAdapter extends
		BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AnalysisPO> mData;
	
	/**
	 * Reassigned on every getView call; it only carries the current row's holder within that call.
	 */
	private ItemViewContainer container;
	
	public AnalysisListAdapter(Context context, List<AnalysisPO> data){
		
		this.mContext = context;
		this.mData = data;
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list rather than an exception.
		int count = 0;
		if(mData != null)
				count = mData.size();
			
		return count;
	}

	@Override
	public Object getItem(int index) {
		// Returns the index itself, not the AnalysisPO.
		return index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.sl_analysislist_list_row, null);
			container = new ItemViewContainer();
			container.title = (TextView) view.findViewById(R.id.si_al_row_title);
			container.common = (TextView) view.findViewById(R.id.si_al_row_common);

            view.setTag(container);
        } else {
        	container = (ItemViewContainer) view.getTag();
        }

		// The &#8226; entity becomes a bullet character; concatenating it with a string keeps only
		// its text.
		container.title.setText(Html.fromHtml("&#8226;") + " " + mData.get(position).getTitle());
		
		// Both branches set visibility, because a reused row may still have the common line hidden
		// from an earlier type 3 entry.
		if(mData.get(position).getType() == 3)
			container.common.setVisibility(View.GONE);
		else
			container.common.setVisibility(View.VISIBLE);
		
		return view;
	}

	private class ItemViewContainer{
		TextView title;
		TextView common;
	}
}

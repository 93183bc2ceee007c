/*
 * Binds a list of maps to list rows, where each map's TYPE_KEY value picks one of four row styles.
 * Both title styles and the detail style add a freshly built TextView into the title container,
 * and the detail style uses a different background. The item style splits a caret-separated string
 * into the title and summary fields. One row layout serves all styles, so a reused view is first
 * reset to fully visible with an empty title container, and then the chosen style hides the parts
 * it does not use.
 */
package com.draroto.zclottery.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroto.zclottery.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * ListView数据适配器
 */
public class AnalysisAdapter extends BaseAdapter{
	/** 标题样式 */
	public static final int TYPE_CONTINER_ONE_TITLE = 0;
	/** ListView条目样式 */
	public static final int TYPE_CONTINER_ONE_ITEM = 1;
	/** 标题样式 */
	public static final int TYPE_CONTINER_TWO_TITLE = 2;
	/** ListView条目样式，详细介绍样式 */
	public static final int TYPE_CONTINER_TWO_ITEM = 3;
	/** 传递给列表Adapter的参数KEY */
	public static String TYPE_KEY = "type_key";
	/** 
	 * 所有参数，类型：String <br />
	 * 标题样式 <br />
	 */
	public static String TYPE_0 = "type_0";
	/**
	 * 所有参数，类型：String <br />
	 * 类型1：ListView条目样式，标题、详细介绍、方向标志。[格式：标题^详细介绍] <br />
	 */
	public static String TYPE_1 = "type_1";
	/**
	 * 所有参数，类型：String <br />
	 * 标题样式 <br />
	 */
	public static String TYPE_2 = "type_2";
	/**
	 * 所有参数，类型：String <br />
	 * ListView条目样式，详细介绍样式 <br />
	 */
	public static String TYPE_3 = "type_3";
	
	private LayoutInflater mInflater; 
	private List<Map<String, Object>> mData;
	private Context mContext;
	
	/**
	 * data must be non-null, since getCount reads its size without a check.
	 */
	public AnalysisAdapter(List<Map<String, Object>> data, Context context){
		mData = data;
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Leaves the data, context and inflater null.
	 */
	public AnalysisAdapter() {
		super();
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
		
		ItemContiner ic;
		// The holder is attached by setTag after binding, for new and reused views alike.
		if(view==null){
			view = mInflater.inflate(R.layout.sl_analysis_host_list_row, null);
			ic = new ItemContiner();
			ic.titleContiner = (LinearLayout)view.findViewById(R.id.si_item_title_continer);
			ic.contentContiner = (RelativeLayout)view.findViewById(R.id.si_item_content_continer);
			ic.direction = (ImageView)view.findViewById(R.id.si_direction_right);
			ic.itemTitle = (TextView)view.findViewById(R.id.si_item_title);
			ic.itemSummary = (TextView)view.findViewById(R.id.si_item_summary);
		}else{
			// A reused view still holds the layout and title of the row it was built for.
			ic = (ItemContiner)view.getTag();
			// Titles are added as new TextViews on every bind, so without this step a reused row
			// would show its old titles stacked above the new one.
			ic.titleContiner.removeAllViews();
			ic.titleContiner.setVisibility(View.VISIBLE);
			ic.contentContiner.setVisibility(View.VISIBLE);
			ic.direction.setVisibility(View.VISIBLE);
		}
			
		//设置各种内容
		Map<String, Object> map = mData.get(position);
		//获取当前样式类型
		int type = Integer.parseInt(map.get(TYPE_KEY).toString());
		switch (type) {
		case TYPE_CONTINER_ONE_TITLE:
			{
				ic.contentContiner.setVisibility(View.GONE);
				ic.direction.setVisibility(View.GONE);
				
				String title = map.get(TYPE_0).toString();
				ic.titleContiner.addView(getTitle(title, R.drawable.soar_drawable_host_list_title_bg));
				break;
			}
		case TYPE_CONTINER_ONE_ITEM:
			{
				ic.titleContiner.setVisibility(View.GONE);
				//拆分字符串
				String[] titleAndSummary = StringUtils.split(map.get(TYPE_1).toString(), "^");
				
				// StringUtils.split drops empty parts. "A^B" gives {"A", "B"}, but "A" or "A^"
				// gives one element, and titleAndSummary[1] then throws ArrayIndexOutOfBoundsException.
				ic.itemTitle.setText(titleAndSummary[0]);
				ic.itemSummary.setText(titleAndSummary[1]);
				break;
			}
		case TYPE_CONTINER_TWO_TITLE:
			{
				ic.contentContiner.setVisibility(View.GONE);
				ic.direction.setVisibility(View.GONE);
				
				String title = map.get(TYPE_2).toString();
				ic.titleContiner.addView(getTitle(title, R.drawable.soar_drawable_host_list_title_bg));
				break;
			}
		case TYPE_CONTINER_TWO_ITEM:
			{
				// Unlike the two title styles, the detail style keeps the direction arrow visible.
				ic.contentContiner.setVisibility(View.GONE);
				
				String content = map.get(TYPE_3).toString();
				ic.titleContiner.addView(getTitle(content, R.drawable.sd_item_bg));
				break;
			}
		// An unknown type binds nothing, so the row keeps whatever visibility and text its view
		// already had.
		default:
			break;
		}
		view.setTag(ic);
		
		return view;
	}
	
	/**
	 * Builds one title row. A new TextView has no layout params, so WRAP_CONTENT width and
	 * FILL_PARENT height are always set here, with 20sp black text centred vertically.
	 */
	private TextView getTitle(String title, int bgResId){
		//设置标题
		TextView tv = new TextView(mContext);
		ViewGroup.LayoutParams lp = tv.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(bgResId);
		tv.setText(title);
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		
		return tv;
	}
	
	/**
	 * ListView储存类
	 */
	class ItemContiner{
		/* 标题布局 */
		LinearLayout titleContiner;
		/* 内容布局 */
		RelativeLayout contentContiner;
		/* 方向标志 */
		ImageView direction;
		/* 标题 */
		TextView itemTitle;
		/* 总结 */
		TextView itemSummary;
	}

}

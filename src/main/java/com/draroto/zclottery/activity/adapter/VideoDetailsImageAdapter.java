/*
 * Shows ZCVideo entries as single text rows, each made of a bullet, the video title and a fixed
 * suffix string from resources. Rows are recycled through a holder kept in the tag, and a null
 * list yields zero rows.
 */
package com.draroto.zclottery.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.zclottery.R;
import com.draroto.zclottery.bean.VO.ZCVideo;

import java.util.List;

public class VideoDetailsImageAdapter extends BaseAdapter {
  public final static int[] titles =
      new int[] {R.string.soar_strings_video_ssq, R.string.soar_strings_video_3d,
          R.string.soar_strings_video_qlc};

  @Override
  public int getCount() {
    int count = 0;
    if (null != mData) {
      count = mData.size();
    }
    return count;
  }

  private Context mContext;
  private LayoutInflater mInflater;
  private List<ZCVideo> mData;
  /**
   * Reassigned on each getView call to the holder of the row being bound.
   */
  private ItemViewContainer container;

  public VideoDetailsImageAdapter(Context context, List<ZCVideo> data) {
    super();
    this.mContext = context;
    this.mData = data;
    this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public Object getItem(int position) {
    // Returns the position, not the ZCVideo, so callers that need the entry must index the list
    // themselves.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // A new row is inflated only when no recycled view is passed in; otherwise its stored holder
    // is reused.
    if (view == null) {
      view = mInflater.inflate(R.layout.soar_layout_lottery_video_row, null);
      container = new ItemViewContainer();
      container.title = (TextView) view.findViewById(R.id.soar_id_video_row_title);
      view.setTag(container);
    } else {
      container = (ItemViewContainer) view.getTag();
    }

    // String concatenation turns the Spanned from fromHtml into plain text. position must be
    // within mData.
    container.title.setText(Html.fromHtml("&#8226;") // 圆点
        + " " + mData.get(position).getTitle()
        + mContext.getString(R.string.soar_strings_lottery_kjsp));
    return view;
  }

  private class ItemViewContainer {
    TextView title;
    ImageView img;
  }
}

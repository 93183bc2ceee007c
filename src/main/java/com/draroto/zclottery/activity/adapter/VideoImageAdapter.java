/*
 * Supplies rows of the video row layout without binding any data to them, so each row shows the
 * layout as inflated. Because the count is Integer.MAX_VALUE, a scrolling view can run on
 * practically without end while reusing recycled rows through a holder kept in the tag.
 */
package com.draroto.zclottery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroto.zclottery.R;

public class VideoImageAdapter extends BaseAdapter {
  public final static int[] titles =
      new int[] {R.string.soar_strings_video_ssq, R.string.soar_strings_video_3d,
          R.string.soar_strings_video_qlc};

  @Override
  public int getCount() {
    // An effectively endless count; positions carry no data, since getItem just echoes them back.
    return Integer.MAX_VALUE;
  }

  private Context mContext;
  private LayoutInflater mInflater;
  private ItemViewContainer container;

  public VideoImageAdapter(Context context) {
    super();
    this.mContext = context;
    this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public Object getItem(int position) {
    // The item is the position itself; no backing list exists.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      view = mInflater.inflate(R.layout.soar_layout_lottery_video_row, null);
      container = new ItemViewContainer();
      container.title = (TextView) view.findViewById(R.id.soar_id_video_row_title);
      view.setTag(container);
    } else {
      container = (ItemViewContainer) view.getTag();
    }

    // title is looked up but never set here, so its text stays as inflated.
    return view;
  }

  private class ItemViewContainer {
    TextView title;
    ImageView img;
  }
}

/*
 * Binds a list of draw-result maps to list rows: each row gets a title filled in from a string
 * template, and the winning numbers are drawn as coloured ball views in a horizontal container.
 * getView reuses recycled rows through a view holder kept in the row's tag, and it rebuilds the
 * ball views from scratch on every bind. It also appends extra labels for one lottery id. Each map
 * must hold non-null values under lotteryName, issue, bonusCode, lotteryId and date, plus sjh for
 * lottery id 2, because each value is read with toString.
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

public class KJAdapter1 extends BaseAdapter {

  private Context mContext;
  private LayoutInflater mInflater;
  private List<Map<String, Object>> mData;
  /**
   * Holder for the row being bound; it is reassigned on every getView call, so it is only
   * meaningful inside that call.
   */
  private RowViewContainer container;

  public KJAdapter1() {}

  public KJAdapter1(List<Map<String, Object>> data, Context context) {
    super();
    this.mData = data;
    this.mContext = context;
    // The inflater is fetched once here for getView; the context must be non-null.
    this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    if (null != mData && mData.size() > 0) {
      if (view == null) {
        view = mInflater.inflate(R.layout.soar_layout_lottery_details_row, null);
        container = new RowViewContainer();
        container.title = (TextView) view.findViewById(R.id.soar_id_lottery_row_title);
        container.icon = (ImageView) view.findViewById(R.id.soar_id_lottery_row_img);
        container.bonuscode = (LinearLayout) view.findViewById(R.id.soar_id_lottery_row_result);
        // Keeping the holder in the tag lets recycled rows skip findViewById.
        view.setTag(container);
      } else {
        container = (RowViewContainer) view.getTag();
      }

      Map<String, Object> map = mData.get(position);
      String lotteryName = map.get("lotteryName").toString();
      String issue = map.get("issue").toString();
      String bonuscode = map.get("bonusCode").toString();
      String lotteryId = map.get("lotteryId").toString();
      String date = map.get("date").toString();

      String title = mContext.getString(R.string.soar_strings_lottery_kj_row_title_1);
      // replaceEach swaps the n%, s% and d% placeholders for name, issue and date in a single pass
      // and does not rescan inserted text, so a name that contains "s%" is left as it is.
      String[] searchList = new String[] {"n%", "s%", "d%"};
      String[] replacementList = new String[] {lotteryName, issue, date};
      title = StringUtils.replaceEach(title, searchList, replacementList);

      container.title.setText(title);

      // 清空
      container.bonuscode.removeAllViews();
      // A blank code leaves the container empty after the clear above, apart from any test-number
      // labels added below.
      if (StringUtils.isNotBlank(bonuscode)) {
        // 开奖号处理
        bonuscode = StringUtils.replace(bonuscode, " ", ",");
        // Example: "01 02 03 04 05 06 07" becomes "01,02,03,04,05,06,07", so the last number is
        // split off as the back part. A short code such as "1,2,3" (length 5) keeps no plus sign.
        if (bonuscode.length() > 6) {
          // blue keeps its leading comma, for example ",07"; the split below drops it.
          String blue = bonuscode.substring(bonuscode.lastIndexOf(","));
          String red = bonuscode.substring(0, bonuscode.lastIndexOf(","));

          bonuscode = red + "+" + blue;
        }

        // parts has one element (all numbers shown as blue balls) or two (red front numbers, blue
        // back numbers).
        String[] parts = StringUtils.split(bonuscode, "+");
        String[] frontNumbers = StringUtils.split(parts[0], ",");
        for (String number : frontNumbers) {
          // Front numbers are red only when a back part exists; for "1,2,3" all three balls are
          // blue.
          if (parts.length > 1) {
            container.bonuscode.addView(getTextView(number, R.drawable.soarlottery_redball));
          } else {
            container.bonuscode.addView(getTextView(number, R.drawable.soarlottery_blueball));
          }
        }

        if (parts.length > 1) {
          // StringUtils.split drops empty tokens, so ",07" yields just "07".
          String[] backNumbers = StringUtils.split(parts[1], ",");
          for (String number : backNumbers) {
            container.bonuscode.addView(getTextView(number, R.drawable.soarlottery_blueball));
          }
        }
      }

      // For lottery id "2", a black label and the sjh value in blue are appended after the balls.
      if ("2".equals(lotteryId)) {
        String testNumber = map.get("sjh").toString();
        container.bonuscode.addView(getTextView3D("试机号：", Color.BLACK));
        container.bonuscode.addView(getTextView3D(testNumber, Color.BLUE));
      }

    } else {
      view = null;
    }

    return view;
  }

  private class RowViewContainer {
    TextView title;
    ImageView icon;
    LinearLayout bonuscode;
  }

  /**
   * Ball view: bold, white, 16sp, centred text on the given drawable.
   */
  private TextView getTextView(String value, int defaultBackground) {
    TextView textView = new TextView(mContext);
    textView.setBackgroundResource(defaultBackground);
    textView.setText(value);
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(16);
    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    textView.setGravity(Gravity.CENTER);
    return textView;
  }

  /**
   * Same text styling as getTextView, but with no background and a colour chosen by the caller.
   */
  private TextView getTextView3D(String value, int fontColor) {
    TextView textView = new TextView(mContext);
    textView.setText(value);
    textView.setTextColor(fontColor);
    textView.setTextSize(16);
    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    textView.setGravity(Gravity.CENTER);
    return textView;
  }
}

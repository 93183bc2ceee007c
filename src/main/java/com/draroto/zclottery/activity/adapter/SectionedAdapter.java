/*
 * Flattens a list of sections into one list: each section takes one header position followed by
 * its adapter's items. getItem, getItemViewType and getView walk the sections the same way,
 * subtracting each section's size until the position falls inside one. Header views come from the
 * subclass; item views and types come from the inner adapters, with their type numbers shifted
 * past the header type. Sections are only stored, not observed, so callers call
 * notifyDataSetChanged after changing them.
 */
package com.draroto.zclottery.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段列表适配器: 每段由一个标题行和该段的适配器组成. 标题行由子类的 getHeaderView 生成,
 * 不可点击, 所以列表的点击事件只落在各段的条目上.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private List<Section> sections = new ArrayList<Section>();

	/**
	 * 子类在 getHeaderView 中填写的标题行控件.
	 */
	protected TitleHolder titleHolder = new TitleHolder();

	protected abstract View getHeaderView(String caption, int index,
			View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		sections.add(new Section(caption, adapter));
	}

	public void clear() {
		sections.clear();
	}

	@Override
	public Object getItem(int position) {
		for (Section section : sections) {
			if (position == 0) {
				return section.caption;
			}
			// Example: sections of 2 and 3 items give position 0 as the first header, 1–2 as its
			// items, 3 as the second header and 4–6 as its items. For position 4 the first section
			// (size 3) is skipped, leaving 1, which maps to item 0 of the second section.
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return section.adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Section section : sections) {
			// Each section counts its header, so a section whose adapter is empty still takes one
			// row.
			total += section.adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// One type for all headers plus every inner adapter's types. ListView reads this when the
		// adapter is set, so the sections that decide it need to be in place by then.
		int total = 1;
		for (Section section : sections) {
			total += section.adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Section section : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return typeOffset + section.adapter.getItemViewType(position - 1);
			}
			position -= size;
			// Example: if the first section's adapter has 2 types, they map to 1 and 2, and the
			// second section's types start at 3.
			typeOffset += section.adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers return type 0 and so are disabled, which keeps clicks on the section items only.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Section section : sections) {
			if (position == 0) {
				return getHeaderView(section.caption, sectionIndex, convertView, parent);
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return section.adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Section {
		String caption;
		Adapter adapter;

		Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}
	}

	protected static class TitleHolder {
		public TextView title;
		public Button moreButton;
	}
}

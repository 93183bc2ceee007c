/*
 * Stores and reads rows of the "news" table through the database handle inherited from DaoSupport,
 * with each row keyed by a GUID column. insert calls hasGuid first, so this class stores each GUID
 * at most once. The read methods copy the GUID, TITLE, LINK, IMGURL, SUMMARY and DATE columns into
 * ZCNewsPO objects. Every query closes its cursor in a finally block and swallows exceptions, so a
 * failure comes back as false, an empty string or null.
 */
package com.draroto.zclottery.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.dao.ZCNewsDao;
import com.draroto.zclottery.dao.base.DaoSupport;

import java.util.ArrayList;
import java.util.List;

public class ZCNewsDaoBean extends DaoSupport<ZCNewsPO> implements ZCNewsDao {

	public ZCNewsDaoBean(Context context) {
		super(context);
	}

	@Override
	public boolean hasGuid(String guid) {
		Cursor cursor = null;
		try {
			cursor = db.query("news", new String[] { "_ID" }, "GUID=?",
					new String[] { guid }, null, null, null);
			if (cursor == null) {
				return false;
			}
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public String getLastPubDate() {
		Cursor cursor = null;
		String pubDate = "";
		try {
			cursor = db.query("news", new String[] { "DATE" }, null, null,
					null, null, "DATE desc");

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				pubDate = cursor.getString(cursor.getColumnIndex("DATE"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pubDate;
	}
	
	@Override
	public void insert(ZCNewsPO t) {
		if(!hasGuid(t.getGuid())){
			super.insert(t);
		}
	}

	@Override
	public List<ZCNewsPO> findByDate(String date) {
		Cursor cursor = null;
		List<ZCNewsPO> news = null;
		try {
			String whereClause = "DATE=?";
			String[] whereArgs = new String[] { date };
			cursor = db.query("news", null, whereClause, whereArgs, null, null,
					null);

			if (cursor != null && cursor.getCount() > 0) {
				news = new ArrayList<ZCNewsPO>();
				while (cursor.moveToNext()) {
					ZCNewsPO zcNews = new ZCNewsPO();
					zcNews.setGuid(cursor.getString(cursor
							.getColumnIndex("GUID")));
					zcNews.setTitle(cursor.getString(cursor
							.getColumnIndex("TITLE")));
					zcNews.setLink(cursor.getString(cursor
							.getColumnIndex("LINK")));
					zcNews.setImgUrl(cursor.getString(cursor
							.getColumnIndex("IMGURL")));
					zcNews.setSummary(cursor.getString(cursor
							.getColumnIndex("SUMMARY")));
					zcNews.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
					news.add(zcNews);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			news = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return news;
	}

	@Override
	public List<ZCNewsPO> findOrderByDateDesc() {
		Cursor cursor = null;
		List<ZCNewsPO> news = null;
		try {
			String orderBy = "DATE desc";
			// Passing null for the columns returns every column. Rows are mapped by the inherited
			// setProperties instead of the inline getters that findByDate and findByGuid use.
			cursor = db.query("news", null, null, null, null, null, orderBy);
			if (cursor != null && cursor.getCount() > 0) {
				news = new ArrayList<ZCNewsPO>();
				while (cursor.moveToNext()) {
					ZCNewsPO zcNews = new ZCNewsPO();
					setProperties(zcNews, cursor);
					news.add(zcNews);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			news = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return news;
	}

	@Override
	public ZCNewsPO findByGuid(String guid) {
		Cursor cursor = null;
		ZCNewsPO zcNews = null;
		try {
			cursor = db.query("news", null, "GUID=?",
					new String[] { guid }, null, null, null);

			// moveToFirst is false on an empty cursor, so no match yields null. If several rows
			// share the GUID, only the first is read.
			if (cursor != null && cursor.moveToFirst()) {
				zcNews = new ZCNewsPO();
				zcNews.setGuid(cursor.getString(cursor.getColumnIndex("GUID")));
				zcNews.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
				zcNews.setLink(cursor.getString(cursor.getColumnIndex("LINK")));
				zcNews.setImgUrl(cursor.getString(cursor.getColumnIndex("IMGURL")));
				zcNews.setSummary(cursor.getString(cursor.getColumnIndex("SUMMARY")));
				zcNews.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return zcNews;
	}

}

/*
 * Stores "export" rows keyed by guid, skipping inserts whose guid is already present. checkCache
 * clears the whole table once the first stored row's publish time is more than three days old.
 */
package com.draroto.zclottery.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.dao.ExportDao;
import com.draroto.zclottery.dao.base.DaoSupport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ExportDaoBean extends DaoSupport<ExportBean> implements ExportDao {

	public ExportDaoBean(Context context) {
		super(context);
	}

	@Override
	public ExportBean findByGuid(String guid) {
		Cursor cursor = null;
		try{
			cursor = db.query("export", null, "guid=?", new String[]{guid}, null,
					null, null);
			if(cursor != null && cursor.moveToNext()){
				ExportBean ret = new ExportBean();
				this.setProperties(ret, cursor);
				return ret;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public void insert(ExportBean m) {
		// Duplicate guids are dropped without error, matching the lookup in isHasExport.
		if(!isHasExport(m.getGuid()))
			super.insert(m);
	}

	/**
	 * Returns true when at least one "export" row has the guid, and false on a null cursor or any
	 * error.
	 */
	private boolean isHasExport(String guid){
		Cursor cursor = null;
		try{
			cursor = db.query("export", null, "guid=?", new String[]{guid}, null, null, null);
			if(cursor == null)
				return false;

			return cursor.moveToNext();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Looks only at the first row from findAll. For example, a row published at time T triggers
	 * deletion of every row, each by its id against "_id", once the current time is past T plus 3
	 * days. An empty table or an unparsable date returns false and keeps the rows.
	 */
	@Override
	public boolean checkCache() {
		boolean isNeedClear = false;

		String pubDate = null;
		List<ExportBean> lst = findAll();
		if(lst != null && lst.size() > 0){
			ExportBean expInfo = lst.get(0);
			pubDate = expInfo.getPubDate();

			Calendar curCalendar = Calendar.getInstance();
			curCalendar.setTimeInMillis(System.currentTimeMillis());
			// The stored pubDate must match this pattern; it is parsed in the device's default
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Calendar maxPubDate = Calendar.getInstance();
			try {
				maxPubDate.setTime(sdf.parse(pubDate));
				maxPubDate.add(Calendar.DATE, 3);
				if(maxPubDate.compareTo(curCalendar) < 0){
					isNeedClear = true;

					for (ExportBean exportBean : lst) {
						this.delete(exportBean.getId());
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return isNeedClear;
	}
}

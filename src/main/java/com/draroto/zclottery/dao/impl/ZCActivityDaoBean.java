/*
 * Reads and writes rows of the "activity" table through the db handle inherited from DaoSupport,
 * turning rows into ZCActivityPO objects. Rows with TYPE "0" are read by getActivity and
 * getLastActivity, and rows with TYPE "1" by getLastPubDate and findByDate. hasGuid is the shared
 * existence check: insert uses it to skip GUIDs already stored, and updateRemindByGuid uses it to
 * wait for a row before setting its ISREMIND to 1, which removes that row from what getActivity
 * can return. Every read method closes its cursor in finally and swallows exceptions, so a failed
 * read looks like "no data".
 */
package com.draroto.zclottery.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.dao.ZCActivityDao;
import com.draroto.zclottery.dao.base.DaoSupport;

import java.util.ArrayList;
import java.util.List;

public class ZCActivityDaoBean extends DaoSupport<ZCActivityPO> implements ZCActivityDao{
	
	public ZCActivityDaoBean(Context context) {
		super(context);
	}

	@Override
	public boolean hasGuid(String guid) {
		Cursor cursor = null;
		try {
			// Only _ID is fetched because just the row count matters; two rows sharing a GUID
			// still give true.
			cursor = db.query("activity", new String[]{"_ID"}, "GUID=?", new String[]{guid}, null, null, null);
			if(cursor == null) return false;
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
		}
		// Reached only when the query throws, so a database error reads as "GUID absent".
		return false;
	}

	@Override
	public ZCActivityPO getActivity() {
		ZCActivityPO po = null;
		Cursor cursor = null;
		try {
			// Picks a TYPE 0 row not yet marked as reminded; a row whose ISREMIND is NULL is
			// excluded too, because NULL<>'1' is not true in SQL. With no ORDER BY, which matching
			// row comes first is left to SQLite.
			cursor = db.query("activity", new String[]{"CONTENT","GUID","SUMMARY","TITLE"}, "ISREMIND<>? and TYPE=?", new String[]{"1","0"}, null, null, null);
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				po = new ZCActivityPO();
				po.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
				po.setGuid(cursor.getString(cursor.getColumnIndex("GUID")));
				po.setSummary(cursor.getString(cursor.getColumnIndex("SUMMARY")));
				po.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
		}
		return po;
	}

	@Override
	public void updateRemindByGuid(String guid) {
		// wait up to ten tries for the record to appear
		int i=0;
		// Each failed check sleeps 500 ms, so after ten misses the loop gives up after about five
		// seconds on the calling thread; an interrupt is printed and still counts as a try.
		while(!hasGuid(guid)){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
			if(i==10){
				break;
			}
		}
		// Checked again because the loop can also end by running out of tries; in that case
		// nothing is updated.
		if(this.hasGuid(guid)){
			ContentValues values = new ContentValues();
			values.put("ISREMIND", 1);
			db.update("activity", values, "GUID=?", new String[]{guid});
		}
	}

	@Override
	public ZCActivityPO getActivityByGuid(String guid) {
		ZCActivityPO po = null;
		Cursor cursor = null;
		try {
			cursor = db.query("activity", null, "GUID=?", new String[]{guid}, null, null, null);
			// Requires exactly one match, so a GUID stored twice yields null just like a missing
			// one.
			if(cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()){
				po = new ZCActivityPO();
				po.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
				po.setGuid(cursor.getString(cursor.getColumnIndex("GUID")));
				po.setSummary(cursor.getString(cursor.getColumnIndex("SUMMARY")));
				po.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
				po.setImgUrl(cursor.getString(cursor.getColumnIndex("IMGURL")));
				po.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
		}
		return po;
	}



	@Override
	public String getLastPubDate() {
		// Stays "" when there are no TYPE 1 rows or the query fails, so callers get an empty
		// string rather than null in those cases.
		String date = "";
		Cursor cursor = null;
		try {
			// Sorted DATE descending so the first row holds the largest DATE among TYPE 1 rows.
			cursor = db.query("activity", new String[]{"DATE"}, "TYPE=?", new String[]{"1"}, null, null, "DATE desc");
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				date = cursor.getString(cursor.getColumnIndex("DATE"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return date;
	}

	@Override
	public void insert(ZCActivityPO po) {
		// Skips the inherited insert when the GUID is already present, so repeated inserts of the
		// same activity leave a single row.
		if(!hasGuid(po.getGuid())){
			super.insert(po);
		}
	}
	
	@Override
	public List<ZCActivityPO> findByDate(String date) {
		List<ZCActivityPO> zcActivitys = null;
		Cursor cursor = null;
		
		try {
			cursor = db.query("activity", null, "DATE=? and TYPE=?", new String[]{date,"1"}, null, null, null);
			
			// Returns null, not an empty list, when no TYPE 1 row has this DATE.
			if(cursor != null && cursor.getCount() > 0){
				zcActivitys = new ArrayList<ZCActivityPO>();
				// moveToNext starts from before the first row, so this visits every match in turn.
				while(cursor.moveToNext()){
					ZCActivityPO zcActivityPO = new ZCActivityPO();
					zcActivityPO.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
					zcActivityPO.setGuid(cursor.getString(cursor.getColumnIndex("GUID")));
					zcActivityPO.setSummary(cursor.getString(cursor.getColumnIndex("SUMMARY")));
					zcActivityPO.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
					zcActivityPO.setImgUrl(cursor.getString(cursor.getColumnIndex("IMGURL")));
					zcActivityPO.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
					
					zcActivitys.add(zcActivityPO);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return zcActivitys;
	}
	
	@Override
	public ZCActivityPO getLastActivity() {
		ZCActivityPO zcActivityPO = null;
		Cursor cursor = null;
		
		try {
			cursor = db.query("activity", null, "TYPE=?", new String[]{"0"}, null, null, "DATE desc");
			
			if(cursor != null && cursor.getCount() > 0 ){
				// The break after the first row means only the newest TYPE 0 activity is built.
				while(cursor.moveToNext()){
					zcActivityPO = new ZCActivityPO();
					zcActivityPO.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
					zcActivityPO.setGuid(cursor.getString(cursor.getColumnIndex("GUID")));
					zcActivityPO.setSummary(cursor.getString(cursor.getColumnIndex("SUMMARY")));
					zcActivityPO.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
					zcActivityPO.setImgUrl(cursor.getString(cursor.getColumnIndex("IMGURL")));
					zcActivityPO.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null) cursor.close();
		}
		
		return zcActivityPO;
	}

	@Override
	public List<ZCActivityPO> findAll() {
		List<ZCActivityPO> zcActivitys = null;
		Cursor cursor = null;
		try {
			// Only TYPE is descending here: rows go by DATE ascending, and rows with equal DATE go
			// by TYPE descending, so "1" before "0".
			cursor = db.query("activity", null, null, null, null, null, "DATE,TYPE desc");
			if(cursor != null && cursor.getCount() > 0 ){
				zcActivitys = new ArrayList<ZCActivityPO>();
				while(cursor.moveToNext()){
					ZCActivityPO po = new ZCActivityPO();
					// Column mapping is left to the inherited setProperties instead of the
					// explicit getters used elsewhere in this class.
					this.setProperties(po, cursor);
					zcActivitys.add(po);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null) cursor.close();
		}
		return zcActivitys;
	}
}

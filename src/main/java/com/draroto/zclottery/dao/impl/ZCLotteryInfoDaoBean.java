/*
 * Serves two tables: it repeats the "lottery" lookups of ZCLotteryDaoBean, returning each
 * lottery's highest ISSUE row for the keys of ZCLotteryVO.lotteryMap, and it reads and deletes
 * rows of "lottery_information", mapped to ZCLotteryInfoPO through the inherited setProperties.
 * The read methods close their cursors in finally and print rather than throw exceptions, whereas
 * deleteByLotteryId lets database errors reach the caller.
 */
package com.draroto.zclottery.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.bean.PO.ZCLotteryPO;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.dao.ZCLotteryInfoDao;
import com.draroto.zclottery.dao.base.DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ZCLotteryInfoDaoBean extends DaoSupport<ZCLotteryInfoPO> implements ZCLotteryInfoDao{
		
	public ZCLotteryInfoDaoBean(Context context) {
		super(context);
	}

	public List<ZCLotteryPO> findLotteryLatest() {
		List<ZCLotteryPO> list=new ArrayList<ZCLotteryPO>();
		// Iteration order of the map's key set decides the order of the returned list; ids with no
		// row are skipped.
		Set<String> set = ZCLotteryVO.lotteryMap.keySet();
		for(String id:set){
			ZCLotteryPO po=this.findLotteryByLotterId(id);
			if(po!=null){
				list.add(po);
			}
		}
		return list;
	}

	public ZCLotteryPO findLotteryByLotterId(String lotteryId) {
		Cursor cursor = null;
		ZCLotteryPO po = null;
		try {
			// The highest ISSUE comes first because of the descending sort, and only that first
			// row is read.
			cursor = db.query("lottery", null, "LOTTERYID=?", new String[]{lotteryId}, null, null, "ISSUE desc");
			
			if(cursor != null && cursor.getCount() >0 && cursor.moveToFirst()){
				po = new ZCLotteryPO();
				po.setBonusCode(cursor.getString(cursor.getColumnIndex("BONUSCODE")));
				po.setBonusTime(cursor.getString(cursor.getColumnIndex("BONUSTIME")));
				po.setEndTime1(cursor.getString(cursor.getColumnIndex("ENDTIME1")));
				po.setEndTime2(cursor.getString(cursor.getColumnIndex("ENDTIME2")));
				po.setEndTime3(cursor.getString(cursor.getColumnIndex("ENDTIME3")));
				po.setEndTimestamp(cursor.getString(cursor.getColumnIndex("ENDTIMESTAMP")));
				po.setIssue(cursor.getString(cursor.getColumnIndex("ISSUE")));
				po.setLastTime(cursor.getString(cursor.getColumnIndex("LASTTIME")));
				po.setLotteryId(cursor.getString(cursor.getColumnIndex("LOTTERYID")));
				po.setLotteryName(cursor.getString(cursor.getColumnIndex("LOTTERYNAME")));
				po.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
				po.setReserved1(cursor.getString(cursor.getColumnIndex("RESERVED1")));
				po.setReserved2(cursor.getString(cursor.getColumnIndex("RESERVED2")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
		}
		return po;
	}
	
	@Override
	public ZCLotteryInfoPO findLotteryInfoByLotterId(String lotteryId) {
		Cursor cursor = null;
		ZCLotteryInfoPO po = null;
		
		try {
			// No ORDER BY, so when a lottery has several information rows, which one is returned
			// is left to SQLite.
			cursor = db.query("lottery_information", null, "LOTTERYID=?", new String[]{lotteryId}, null, null, null);
			if(cursor != null){
				// The loop stops after the first row, so it acts as "take the first row if any";
				// with no rows po stays null.
				while(cursor.moveToNext()){
					po = new ZCLotteryInfoPO();
					this.setProperties(po, cursor);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return po;
	}
	
	@Override
	public List<ZCLotteryInfoPO> findLotteryInfoLatest() {
		List<ZCLotteryInfoPO> list=null;
		Cursor cursor = null;
		try {
			// All information rows, sorted by LOTTERYID.
			cursor = db.query("lottery_information", null, null, null, null, null, "LOTTERYID");
			if(cursor != null){
				// The list is created before reading, so an empty table gives an empty list,
				// unlike ZCActivityDaoBean.findAll which gives null. A failure part way through
				// returns the rows read so far.
				list = new ArrayList<ZCLotteryInfoPO>();
				while(cursor.moveToNext()){
					ZCLotteryInfoPO po = new ZCLotteryInfoPO();
					this.setProperties(po, cursor);
					list.add(po);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}
	
	@Override
	public void deleteByLotteryId(String lotteryId) {
		// Removes every row with this LOTTERYID, not just one; there is no try/catch, so a
		// database error propagates to the caller.
		db.delete("lottery_information", "LOTTERYID=?", new String[]{lotteryId});
	}

}

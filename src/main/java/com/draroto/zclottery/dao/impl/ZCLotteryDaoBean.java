/*
 * Looks up the most recent draw for each lottery in the "lottery" table and maps it to
 * ZCLotteryPO. findLotteryLatest walks the keys of the static ZCLotteryVO.lotteryMap and calls
 * findLotteryByLotterId for each one, so the list follows that key set's iteration order. Ids with
 * no stored rows, or whose query fails, are left out rather than added as null.
 */
package com.draroto.zclottery.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.draroto.zclottery.bean.PO.ZCLotteryPO;
import com.draroto.zclottery.bean.VO.ZCLotteryVO;
import com.draroto.zclottery.dao.ZCLotteryDao;
import com.draroto.zclottery.dao.base.DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ZCLotteryDaoBean extends DaoSupport<ZCLotteryPO> implements ZCLotteryDao{
		
	public ZCLotteryDaoBean(Context context) {
		super(context);
	}

	@Override
	public List<ZCLotteryPO> findLotteryLatest() {
		// Starts as an empty list, so an empty map or an empty table gives an empty list, never
		// null.
		List<ZCLotteryPO> list=new ArrayList<ZCLotteryPO>();
		Set<String> set = ZCLotteryVO.lotteryMap.keySet();
		for(String id:set){
			ZCLotteryPO po=this.findLotteryByLotterId(id);
			if(po!=null){
				list.add(po);
			}
		}
		return list;
	}

	@Override
	public ZCLotteryPO findLotteryByLotterId(String lotteryId) {
		Cursor cursor = null;
		ZCLotteryPO po = null;
		try {
			// Ordered by ISSUE descending so the first row is the highest issue for this lottery;
			// older issues are ignored.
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
		// Null when the lottery has no rows or the query threw.
		return po;
	}

}

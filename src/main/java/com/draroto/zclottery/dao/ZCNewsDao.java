/*
 * Extends the generic DAO for ZCNewsPO with a guid check and lookup, a last pub date, listing by a
 * date string, and a date-descending list.
 */
package com.draroto.zclottery.dao;

import com.draroto.zclottery.bean.PO.ZCNewsPO;
import com.draroto.zclottery.dao.base.DAO;

import java.util.List;

public interface ZCNewsDao extends DAO<ZCNewsPO>{
	public boolean hasGuid(String guid);
	public String getLastPubDate();
	public List<ZCNewsPO> findByDate(String lastDate);
	public List<ZCNewsPO> findOrderByDateDesc();
	public ZCNewsPO findByGuid(String guid);
}

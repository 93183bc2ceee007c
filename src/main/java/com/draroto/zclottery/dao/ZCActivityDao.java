/*
 * Extends the generic DAO for ZCActivityPO with a guid check, a lookup and remind update by guid,
 * listing by a date string, and argument-free single-activity getters.
 */
package com.draroto.zclottery.dao;

import com.draroto.zclottery.bean.PO.ZCActivityPO;
import com.draroto.zclottery.dao.base.DAO;

import java.util.List;

public interface ZCActivityDao extends DAO<ZCActivityPO> {
	public boolean hasGuid(String guid);
	public String getLastPubDate();
	public List<ZCActivityPO> findByDate(String lastDate);
	public ZCActivityPO getActivity();
	public ZCActivityPO getLastActivity();
	public void updateRemindByGuid(String guid);
	public ZCActivityPO getActivityByGuid(String guid);
}

/*
 * Extends the generic DAO for ZCLotteryPO with a latest-list query and a lookup by lottery id
 * string.
 */
package com.draroto.zclottery.dao;

import com.draroto.zclottery.bean.PO.ZCLotteryPO;
import com.draroto.zclottery.dao.base.DAO;

import java.util.List;

public interface ZCLotteryDao extends DAO<ZCLotteryPO> {
	public List<ZCLotteryPO> findLotteryLatest();
	public ZCLotteryPO findLotteryByLotterId(String lotteryId);
}

/*
 * Extends the generic DAO for ZCLotteryInfoPO with a latest-list query, plus a single lookup and a
 * delete, both keyed by lottery id.
 */
package com.draroto.zclottery.dao;

import com.draroto.zclottery.bean.PO.ZCLotteryInfoPO;
import com.draroto.zclottery.dao.base.DAO;

import java.util.List;

public interface ZCLotteryInfoDao extends DAO<ZCLotteryInfoPO> {
	public ZCLotteryInfoPO findLotteryInfoByLotterId(String lotteryId);
	public List<ZCLotteryInfoPO> findLotteryInfoLatest();
	public void deleteByLotteryId(String lotteryId);
}

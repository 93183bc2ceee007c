/*
 * Declares the analysis queries added to the generic DAO for AnalysisPO: a boolean guid check, a
 * lookup by guid, lists by lottery id, an overload that also takes an int type, and a pub-date
 * string.
 */
package com.draroto.zclottery.dao;

import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.dao.base.DAO;

import java.util.List;

public interface AnalysisDao extends DAO<AnalysisPO> {
	public boolean isHasAnalysis(String guid);
	public List<AnalysisPO> findAllRecommend(String lotteryId);
	public List<AnalysisPO> findRecommend(String lotteryId);
	public List<AnalysisPO> findAllAnalysis(String lotteryId);
	public List<AnalysisPO> findAnalysis(String lotteryId);
	public List<AnalysisPO> findAnalysis(String lotteryId, int type);
	public AnalysisPO findByGuid(String guid);
	public String getPubDate(String lotteryId, int type);
}

/*
 * Reads and writes the "analysis" table of expert articles, filtering by lottery id together with
 * a type or an attribute, or by guid. The queries use the connection opened by the constructor
 * directly, not processDB. Guid serves as the de-duplication key, so insert adds a row only when
 * no row with that guid exists yet.
 */
package com.draroto.zclottery.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.draroto.zclottery.bean.PO.AnalysisPO;
import com.draroto.zclottery.dao.AnalysisDao;
import com.draroto.zclottery.dao.base.DaoSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家分析文章DaoBean *
 */
public class AnalysisDaoBean extends DaoSupport<AnalysisPO> implements AnalysisDao {

	public AnalysisDaoBean(Context context) {
		super(context);
	}

	/**
	 * The type is bound as text. This returns null only if the query throws before the list is
	 * created; if mapping fails partway through, the rows read so far are returned.
	 */
	@Override
	public List<AnalysisPO> findAnalysis(String lotteryId, int type) {
		List<AnalysisPO> rets = null;
		Cursor cursor = null;
		try {
			cursor = db.query("analysis", null,
					"lotteryId=? and type=?",
					new String[] { lotteryId, type + "" }, null, null, null);

			if (cursor != null) {
				rets = new ArrayList<AnalysisPO>();
				while (cursor.moveToNext()) {
					AnalysisPO analysisPO = new AnalysisPO();
					this.setProperties(analysisPO, cursor);

					rets.add(analysisPO);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rets;
	}

	@Override
	public List<AnalysisPO> findAllAnalysis(String lotteryId) {
		// Same query with the type fixed at 3.
		return findAnalysis(lotteryId, 3);
	}

	/**
	 * Filters on the attribute column matching the literal "recommend" rather than on type.
	 */
	@Override
	public List<AnalysisPO> findRecommend(String lotteryId) {
		List<AnalysisPO> rets = null;
		Cursor cursor = null;
		try {
			cursor = db.query("analysis", null,
					"lotteryId=? and attribute=?",
					new String[] { lotteryId, "recommend" }, null, null, null);

			if (cursor != null) {
				rets = new ArrayList<AnalysisPO>();
				while (cursor.moveToNext()) {
					AnalysisPO analysisPO = new AnalysisPO();
					this.setProperties(analysisPO, cursor);

					rets.add(analysisPO);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rets;
	}

	@Override
	public List<AnalysisPO> findAllRecommend(String lotteryId) {
		// Despite the name, this filters by type 2, not by the recommend attribute.
		return findAnalysis(lotteryId, 2);
	}

	/**
	 * Caps the type-3 list at 10 entries: 15 rows give the first 10 as a subList view, 4 rows give
	 * all 4, and a null result stays null.
	 */
	@Override
	public List<AnalysisPO> findAnalysis(String lotteryId) {
		List<AnalysisPO> analysis = findAnalysis(lotteryId, 3);
		List<AnalysisPO> rets = null;
		if(analysis != null && analysis.size() > 10){
			rets = analysis.subList(0, 10);
		}else if(analysis != null && analysis.size() <= 10){
			rets = analysis;
		}
		return rets;
	}

	/**
	 * Uses the first row in SQLite's unordered result; returns null when there are no rows or the
	 * query failed.
	 */
	@Override
	public String getPubDate(String lotteryId, int type) {
		List<AnalysisPO> lst = findAnalysis(lotteryId, type);
		return lst != null && lst.size() > 0 ? lst.get(0).getPubDate() : null;
	}

	@Override
	public AnalysisPO findByGuid(String guid) {
		Cursor cursor = null;
		try{
			cursor = db.query("analysis", null,
					"guid=?",
					new String[] { guid }, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				AnalysisPO ret = new AnalysisPO();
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

	/**
	 * Synchronized on this DAO instance. It returns true when at least one row has the guid and
	 * false on an empty result or an error.
	 */
	@Override
	public synchronized boolean isHasAnalysis(String guid){
		Cursor cursor = null;
		try{
			cursor = db.query("analysis", null, "guid=?", new String[]{guid}, null, null, null);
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
	 * This check-then-insert relies on isHasAnalysis, so a repeated guid is ignored without an
	 * error.
	 */
	@Override
	public void insert(AnalysisPO m) {
		if(!isHasAnalysis(m.getGuid())){
			super.insert(m);
		}
	}
}

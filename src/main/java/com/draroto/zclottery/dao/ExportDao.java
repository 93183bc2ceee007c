/*
 * Extends the generic DAO for ExportBean with a lookup by guid and a parameterless boolean
 * checkCache query.
 */
package com.draroto.zclottery.dao;

import com.draroto.zclottery.bean.PO.ExportBean;
import com.draroto.zclottery.dao.base.DAO;

public interface ExportDao extends DAO<ExportBean> {
	public ExportBean findByGuid(String guid);
	public boolean checkCache();
}

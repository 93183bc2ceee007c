package com.draroto.zclottery.dao.base;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * DAO接口 *
 */
public interface DAO<M> {
	/**
	 * 往表中插入数据 *
	 * @param m
	 */
	public void insert(M m);

	/**
	 * 根据id，删除数据 *
	 * @param id
	 */
	public void delete(Serializable id);

	/**
	 * 根据id，修改、更新数据 *
	 * @param m
	 */
	public void update(M m);

	/**
	 * 根据id，查找数据 *
	 * @param id
	 * @return
	 */
	public M findById(Serializable id);

	/**
	 * 查找所有数据 *
	 * @return
	 */
	public List<M> findAll();

	/**
	 * 查询表中的数据总数目 *
	 * @return
	 */
	public Long totleCount();

	/**
	 * 获取数据库连接 *
	 * @return
	 */
	public SQLiteDatabase getDB();
}

package com.pelvodex.market.db.dao;

import com.pelvodex.market.model.NewsItem;

import java.util.List;

/**
 * Dao基础接口，约定基本的操作
 */
public interface DaoBase {
	/**
	 * 只更新数据
	 * 
	 * @param data 数据
	 * @return 更新成功的条数，失败为-1
	 */
	int update(NewsItem data);
	
	/**
	 * 删除符合条件的数据
	 * 
	 * @param where 条件
	 * @return 成功是>-1,失败为-1
	 */
	int delete(String where);

	/**
	 * 插入所有数据
	 * 
	 * @param data 数据
	 * @return 成功是>-1,失败为-1
	 */
	long insertAll(NewsItem... data);

	/**
	 * 查询所有数据
	 */
	List<NewsItem> queryAll();
	
	
	/**
	 * 查询一条数据
	 */
	NewsItem findOne(String where);
	
	
	/**
	 * 查询最近更新的数据
	 */
	List<NewsItem> findRecent(String where);
	
	/**
	 * 查询数据
	 *
	 * @param selection     查询条件
	 * @param selectionArgs 查询参数
	 * @param groupBy       根据哪些字段进行分组
	 * @param having        根据分组条件进行过滤
	 * @param orderBy       根据哪些字段进行排序
	 * @return 查询到的数据，没有则为null
	 */
	List<NewsItem> query(String selection,
	                                       String[] selectionArgs,
	                                       String groupBy,
	                                       String having,
	                                       String orderBy);

	/** findRecent, under the name the stores call. */
	default List<NewsItem> queryList(String where) {
		return findRecent(where);
	}

	/** findOne, under the name the stores call. */
	default NewsItem queryOne(String where) {
		return findOne(where);
	}

	/** update, under the name the stores call: it writes an edited record back to its row. */
	default long insert(NewsItem data) {
		return update(data);
	}
}

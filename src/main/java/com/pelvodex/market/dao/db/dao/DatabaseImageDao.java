/*
 * Declares access to cached ImageBean records keyed by news_id: query by id or by projection and
 * selection, varargs insert, update, delete and clear.
 */
package com.pelvodex.market.dao.db.dao;

import com.pelvodex.market.vo.ImageBean;

/**
 * 缓存图片数据库操作接口
 * 
 */
public interface DatabaseImageDao {
    ImageBean query(String news_id);

    ImageBean query(String[] projection, String selection);

    long insert(ImageBean... imageBeans);

    int update(ImageBean imageBean);

    int update(String news_id, ImageBean imageBean);

    int delete(String news_id);

    boolean clear();

}

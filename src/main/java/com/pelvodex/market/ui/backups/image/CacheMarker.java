package com.pelvodex.market.ui.backups.image;

/**
 * 标记接口
 */
public interface CacheMarker {}

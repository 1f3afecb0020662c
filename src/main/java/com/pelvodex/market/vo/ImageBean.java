package com.pelvodex.market.vo;

/**
 * A row of the image_cache table, as DatabaseImageDao hands it around.
 */
public class ImageBean {
}

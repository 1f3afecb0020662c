/*
 * Loads one image by URL and reports the result to a Universal Image Loader listener.
 */
package com.pelvodex.market.bussiness.ebi;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface LoadImageEbi {
	void loadImage( String imageUrl,  ImageLoadingListener imageLoadingListener);
}

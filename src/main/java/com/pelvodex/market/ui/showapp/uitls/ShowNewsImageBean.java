package com.pelvodex.market.ui.showapp.uitls;

import com.pelvodex.market.ui.showapp.adapter.ShowAppImageItem;

/**
 * One screenshot under the names the gallery adapters call: the small (thumbnail) and big URL and
 * whether the picture has loaded are ShowAppImageItem's thumbnailUrl, imageUrl and loaded.
 */
public class ShowNewsImageBean extends ShowAppImageItem {

	public String getSmall_url() {
		return getThumbnailUrl();
	}

	public void setSmall_url(String small_url) {
		setThumbnailUrl(small_url);
	}

	public String getBig_url() {
		return getImageUrl();
	}

	public void setBig_url(String big_url) {
		setImageUrl(big_url);
	}

	public boolean isLoadImage() {
		return isLoaded();
	}

	public void setLoadImage(boolean loadImage) {
		setLoaded(loadImage);
	}
}

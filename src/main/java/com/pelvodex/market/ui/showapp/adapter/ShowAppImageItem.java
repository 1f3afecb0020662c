/*
 * Serializable record for one image. It holds an id, a thumbnail URL read by ImageGalleryAdapter,
 * a full-size URL read by ImageAdapter, and a loaded flag that the load listeners set only for
 * landscape images.
 */
package com.pelvodex.market.ui.showapp.adapter;

import java.io.Serializable;

public class ShowAppImageItem implements Serializable {
	private String id;
	private String thumbnailUrl = null;
	private String imageUrl = null;
	private boolean loaded = false;
	private boolean selected = false;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isLoaded() {
		return loaded;
	}

}

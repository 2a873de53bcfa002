/*
 * Serializable holder of a special's top item: its id, title and picture address, read and written
 * only through plain getters and setters.
 */
package com.ralvera.reader.model;

import java.io.Serializable;

/**
 * The large item at the top of a special.
 */
public class FeaturedNewsItem implements Serializable {
	private String id;
	private String title;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

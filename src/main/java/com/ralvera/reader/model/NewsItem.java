package com.ralvera.reader.model;

import java.io.Serializable;

/**
 * A news row of the first version's lists. The comment count also tells the picture size of
 * a pushed item: -1 large, -2 small, otherwise medium.
 */
public class NewsItem implements Serializable {
	private String id;
	private String title;
	private String titleWeiYu;
	private long time;
	private int commentCount;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The title, or the Uyghur title when no other is set. */
	public String getTitle() {
		return title != null ? title : titleWeiYu;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleWeiYu(String titleWeiYu) {
		this.titleWeiYu = titleWeiYu;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

/*
 * Mutable holder for one comment: news id, id, creation text, author, content, score, a sum, a son
 * count, and whether it is a reply. News id, id, created and son have setters only and are read
 * back solely through toString.
 */
package com.pelvodex.market.ui.showapp.adapter;

/**
 * 功能 :评论实体<br>
 */
public class CommentBean {
	private String newsId;
	private int sum;
	private String id;
	private String created;
	private String username;
	private String content;
	/**
	 * CommentAdapter shows a star image only when this is greater than 0.
	 */
	private float score;
	private int son;
	private boolean isChildren = false; // 判断是否为子评论，default:false

	public int getSum() {
		return sum;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setChildren(boolean isChildren) {
		this.isChildren = isChildren;
	}

	public String getUsername() {
		return username;
	}

	public void setSon(int son) {
		this.son = son;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * When true, CommentAdapter indents the row by 25 pixels of left padding.
	 */
	public boolean isChildren() {
		return isChildren;
	}

	public float getScore() {
		return score;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "CommentsBean [news_Id=" + newsId + ", sum=" + sum + ", id="
				+ id + ", created=" + created + ", username=" + username
				+ ", content=" + content + ", score=" + score + ", son=" + son
				+ ", isChildren=" + isChildren + "]";
	}

}

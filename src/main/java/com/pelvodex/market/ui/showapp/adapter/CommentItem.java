/*
 * Data holder for one comment: setters fill it, and CommentListAdapter reads its address, content
 * and indented flag to draw a row.
 */
package com.pelvodex.market.ui.showapp.adapter;

public class CommentItem {

	private String author;
	private String date;
	
	private String address;
	
	private String name;
	private int rating;
	//内容
	private String content;
	/**
	 * Defaults to false, so a comment is unindented unless setIndented(true) is called.
	 */
	private boolean indented = false;

	private int score;
	

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIndented(boolean indented) {
		this.indented = indented;
	}


	public String getAddress() {
		return address;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setAuthor(String value) {
		author = value;
	}

	public String getContent() {
		return content;
	}

	public void setDate(String value) {
		date = value;
	}
	
	public void setAddress(String value){
		address = value;
	}
	
	public boolean isIndented() {
		return indented;
	}
	
	public void setContent(String value) {
		content = value;
	}



}

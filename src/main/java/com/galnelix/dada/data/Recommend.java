package com.galnelix.dada.data;

/**
 * One entry of the recommended list: type 0 or 1 picks the row style.
 */
public class Recommend {

	private int type;
	private String title;
	private String url;
	private String message;
	private int number;

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}

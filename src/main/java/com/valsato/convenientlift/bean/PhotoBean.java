package com.valsato.convenientlift.bean;

/**
 * A photo of the wall; img "add" marks the add tile.
 */
public class PhotoBean {
	private String id;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

package com.galnelix.dada.data;

/**
 * Event: a picture that ZwyCameraActicity picked, with the type the asking screen gave.
 */
public class ImageInfo {
	private String imagePath;
	private int type;

	public ImageInfo(String imagePath, int type) {
		this.imagePath = imagePath;
		this.type = type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getType() {
		return type;
	}
}

package com.galnelix.dada.data;

/**
 * JSON model of one album photo. is_avatar is "1" for the photo used as avatar.
 */
public class UserImage {

	private String id;
	private String img;
	private String thumb_img;
	private String is_avatar;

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

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getIs_avatar() {
		return is_avatar;
	}

	public void setIs_avatar(String is_avatar) {
		this.is_avatar = is_avatar;
	}
}

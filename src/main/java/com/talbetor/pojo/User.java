/*
 * Holds one user's profile and session token as plain fields with getters and setters, and no
 * value is checked when it is set.
 */
package com.talbetor.pojo;

/**
 * A user as the other versions' screens keep him.
 */
public class User {
	/**
	 * The square adapters turn this number into text with "" + id, so an id of 42 matches a post's
	 * con_user_id only when that is exactly "42".
	 */
	private int id;
	private int dada_no;
	private int level;
	private int vip;
	/**
	 * Starts as an empty string, so getToken gives "" rather than null before a token is set;
	 * Square_Pub_Dynamic sends this value with its post request.
	 */
	private String token = "";
	private String avatar_url;
	private String gender;
	private String nick_name;
	private String signature;
	private String role;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDada_no() {
		return dada_no;
	}

	public void setDada_no(int dada_no) {
		this.dada_no = dada_no;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getVip() {
		return vip;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}

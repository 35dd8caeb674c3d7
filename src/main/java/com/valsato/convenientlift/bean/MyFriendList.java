package com.valsato.convenientlift.bean;

/**
 * A friend in the contact picker: the first letter of his name heads his section.
 */
public class MyFriendList {
	private String first_charter;
	private String nick_name;
	private boolean check;

	public String getFirst_charter() {
		return first_charter;
	}

	public void setFirst_charter(String first_charter) {
		this.first_charter = first_charter;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}

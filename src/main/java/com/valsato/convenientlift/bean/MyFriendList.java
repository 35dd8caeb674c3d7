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

	public String getNick_name() {
		return nick_name;
	}

	public boolean isCheck() {
		return check;
	}
}

package com.valsato.convenientlift.bean;

import com.galnelix.data.CommonDataInfo;

/**
 * A post of the square: its fields as the server sends them (con_id, con_user_id, con_text, con_pic,
 * con_create_time, con_zan_num, con_comment_num, has_praise_done "Yes"/"No", is_followed "1"/"0", nick_name, avatar).
 */
public class SquareListBean extends CommonDataInfo {
	public SquareListBean(CommonDataInfo row) {
		getHashMap().putAll(row.getHashMap());
	}

	public String getCon_id() {
		return getString("con_id");
	}

	public String getCon_user_id() {
		return getString("con_user_id");
	}

	public String getIs_followed() {
		return getString("is_followed");
	}

	public void setIs_followed(String v) {
		put("is_followed", v);
	}

	public String getCon_zan_num() {
		return getString("con_zan_num");
	}

	public void setCon_zan_num(String v) {
		put("con_zan_num", v);
	}

	public String getHas_praise_done() {
		return getString("has_praise_done");
	}

	public void setHas_praise_done(String v) {
		put("has_praise_done", v);
	}

	public void setCon_comment_num(String v) {
		put("con_comment_num", v);
	}
}

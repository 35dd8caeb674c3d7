package com.valsato.convenientlift.bean;

import com.galnelix.data.CommonDataInfo;

/**
 * A post's detail or one of its comments, as the server sends them: the post has con_id, con_user_id, nick_name,
 * con_text, con_create_time and comment_num; a comment has comment_id, user_id, nick_name, content and created_time.
 */
public class Comment_FirstPage extends CommonDataInfo {
	public Comment_FirstPage(CommonDataInfo row) {
		getHashMap().putAll(row.getHashMap());
	}

	public String getNick_name_com() {
		return getString("nick_name");
	}

	public String getComment_id_com() {
		return getString("comment_id");
	}

	public String getComment_num() {
		return getString("comment_num");
	}
}

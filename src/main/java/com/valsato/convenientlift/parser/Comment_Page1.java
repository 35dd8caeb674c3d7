package com.valsato.convenientlift.parser;

import com.galnelix.data.CommonDataInfo;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_List;

import java.util.List;

/** Reads a post's detail (the reply's info object) and its comments (its "comments" array, or a page of them). */
public class Comment_Page1 {
	public Object parseinfo(CommonDataInfo info) {
		return new Comment_FirstPage(info);
	}

	public Object parsecom(CommonDataInfo info) {
		return parsecomnext(CommonDataInfo.doHttpStaff(info.getJSONArray("comments")));
	}

	public Object parsecomnext(List<CommonDataInfo> rows) {
		Comment_List page = new Comment_List();
		for (CommonDataInfo row : rows) page.getList().add(new Comment_FirstPage(row));
		return page;
	}
}

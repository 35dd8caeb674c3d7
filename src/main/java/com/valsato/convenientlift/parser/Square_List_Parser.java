package com.valsato.convenientlift.parser;

import com.galnelix.data.CommonDataInfo;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;

import java.util.List;

public class Square_List_Parser {
	/** The rows of a reply's info array as a Square_List. */
	public Object parses(List<CommonDataInfo> rows) {
		Square_List page = new Square_List();
		for (CommonDataInfo row : rows) page.getList().add(new SquareListBean(row));
		return page;
	}
}

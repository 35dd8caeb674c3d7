/*
 * Holds one page of square posts in a list that callers fill through getList.
 */
package com.valsato.convenientlift.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of square posts. */
public class Square_List {
	private final List<SquareListBean> list = new ArrayList<SquareListBean>();

	public List<SquareListBean> getList() {
		return list;
	}
}

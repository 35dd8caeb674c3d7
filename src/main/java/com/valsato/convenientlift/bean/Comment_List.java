/*
 * Holds one final list that starts empty; getList returns that same list, so callers fill it in
 * place.
 */
package com.valsato.convenientlift.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of comments. */
public class Comment_List {
	private final List<Comment_FirstPage> list = new ArrayList<Comment_FirstPage>();

	public List<Comment_FirstPage> getList() {
		return list;
	}
}

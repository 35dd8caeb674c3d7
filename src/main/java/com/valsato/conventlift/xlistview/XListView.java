package com.valsato.conventlift.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh list: the me.maxwin XListView the main version uses. */
public class XListView extends me.maxwin.view.XListView {
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in list shows no refresh time. */
	public void setRefreshTime(String time) {
	}
}

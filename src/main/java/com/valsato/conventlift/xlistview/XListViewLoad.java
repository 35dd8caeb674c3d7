package com.valsato.conventlift.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/** The list with a load-more footer only: its listener is told onLoadMore, never a refresh. */
public class XListViewLoad extends XListView {
	public interface IXListViewListener {
		void onLoadMore();
	}

	public XListViewLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(final IXListViewListener l) {
		super.setXListViewListener(new me.maxwin.view.XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				stopRefresh();
			}

			@Override
			public void onLoadMore() {
				l.onLoadMore();
			}
		});
	}
}

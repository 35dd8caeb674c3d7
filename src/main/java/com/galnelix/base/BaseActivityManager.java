/*
 * Places a controller's content inside an inflated frame and switches which state layer is shown.
 * setParentView must run before any show method, since it stores the controller they all forward
 * to, puts the controller's loading, empty and exception views into the frame unless the
 * controller adds them to the root itself, and picks the first state.
 */
package com.galnelix.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.contror.BaseContror;

public class BaseActivityManager {
	/** 展示内容模块 */
	private BaseContror mContror;
	/**
	 * 把普通视图添加道父容器
	 * 
	 * @param parent
	 * @param contror
	 */
	public final void setParentView(ViewGroup parent, BaseContror contror) {
		mContror = contror;

		FrameLayout xListView = (FrameLayout) View.inflate(
				ZwyContextKeeper.getInstance(), R.layout.normal_activity_view,
				null);

		// When the controller places its state views in the root view itself, they are left out of
		// this frame.
		if (!contror.addToRootView()) {
			xListView.addView(contror.getLoadingView().getView());
			xListView.addView(contror.getEmptyView().getView());
			xListView.addView(contror.getExceptionView().getView());
		}

		parent.addView(xListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The controller's own flag chooses whether loading or content is shown first.
		if (contror.defautlShowLoading()) {
			contror.showLoadingView();
		} else {
			contror.showContentView();
		}
	}
	
	/**
	 * 显示没有数据界面
	 * 
	 * @param text
	 *            缺省层显示文字
	 */
	public void showEmptyView(Object... text) {
		mContror.showEmptyView(text);

	}

	/**
	 * 显示读取数据界面
	 * 
	 * @param text
	 *            读取层显示的文字
	 */
	public void showLoadingView(Object... text) {
		mContror.showLoadingView(text);
	}

	/**
	 * 显示异常界面
	 * 
	 * @param text
	 *            异常层显示的文字
	 */
	public void showExceptionView(Object... text) {
		mContror.showExceptionView(text);

	}

	/**
	 * 显示有内容界面
	 */
	public void showContentView() {
		mContror.showContentView();

	}
	
}

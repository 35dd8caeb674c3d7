/*
 * Keeps exactly one selected view among the views that use this click listener: clicking a new
 * view moves the selected state to it and forwards the click to mListener, while clicking the view
 * already selected is swallowed.
 */
package com.galnelix.base;

import android.view.View;

public class BaseRadioGroup implements View.OnClickListener {

	public View mSelectView;
	private View.OnClickListener mListener;

	public View getCurrentView() {
		return mSelectView;
	}

	public void setListener(View.OnClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		if (selectView(v))
			return;
		if (mListener != null)
			mListener.onClick(v);

	}

	public boolean selectView(View view) {
		if (view != mSelectView) {
			if (mSelectView != null)
				mSelectView.setSelected(false);
			view.setSelected(true);
			mSelectView = view;
			return false;
		}
		return true;
	}
}

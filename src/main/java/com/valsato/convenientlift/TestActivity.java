/*
 * Minimal BaseActivity that only inflates the add-information layout; its view, listener, data and
 * request hooks do nothing.
 */
package com.valsato.convenientlift;

import com.talbetor.activity.BaseActivity;

public class TestActivity extends BaseActivity{

	@Override
	protected int loadLayout() {
		return R.layout.activity_addinfomation;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void regListener() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void reqServer() {
	}

}

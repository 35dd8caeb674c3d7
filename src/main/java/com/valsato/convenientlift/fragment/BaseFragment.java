/*
 * Gives fragments a fixed creation sequence. onCreateView inflates the layout from loadLayout,
 * then sets mContext and user. It then calls findView, loadData and regListener, in that order.
 * requestServer is declared for subclasses but is not called here.
 */
package com.valsato.convenientlift.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbetor.application.DadaApplication;
import com.talbetor.pojo.User;

/** Base of the fragments: onCreateView inflates loadLayout, then calls findView, loadData and regListener. */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(loadLayout(), container, false);
		mContext = getActivity();
		// mContext and user are set before the hooks run, so findView, loadData and regListener
		// can use them. user is read again each time the view is created.
		user = DadaApplication.getInstance().user;
		findView(view);
		loadData(inflater);
		regListener();
		return view;
	}

	protected abstract int loadLayout();

	protected abstract void findView(View view);

	protected abstract void loadData(LayoutInflater inflater);

	protected abstract void regListener();

	public abstract void requestServer();
}

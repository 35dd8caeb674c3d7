/*
 * Base fragment whose final onCreateView gets the UserDataManager instance, builds a BaseContror
 * around this fragment, lets it make the content view from getLayoutId, then calls initView and
 * initData in that order, so views exist before loading starts. The fragment passes itself to
 * BaseContror as the IContror, supplying standard empty, loading and exception controllers and
 * null title controllers. The get* and show* methods forward to that BaseContror, and onResume and
 * onPause report page start and end to MobclickAgent.
 */
package com.galnelix.dada.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.galnelix.contror.BaseContror;
import com.galnelix.contror.ContainerViewContror;
import com.galnelix.contror.EmptyViewContror;
import com.galnelix.contror.ExceptionViewContror;
import com.galnelix.contror.IContror;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.LoadingViewContror;
import com.galnelix.contror.TitleContror;
import com.galnelix.contror.ViewContror;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;

public abstract class SuperFragment extends Fragment implements View.OnClickListener, NetDataDecode.OnNetRequestListener, IContror
{
	/**
	 * 用户数据管理类
	 */
	protected UserDataManager userDataManager;
	/**
	 * Created in onCreateView; the getters and show* methods dereference it, so they throw
	 * NullPointerException if called earlier.
	 */
	private BaseContror mContror;

	public ContainerViewContror getEmptyView()
	{
		return mContror.getEmptyView();
	}

	public ContainerViewContror getLoadingView()
	{
		return mContror.getLoadingView();
	}

	public ContainerViewContror getExceptionView()
	{
		return mContror.getExceptionView();
	}

	public TitleContror getTitleContror()
	{
		return mContror.getTitleContror();
	}

	public BaseContror getContror()
	{
		return mContror;
	}

	/**
	 * Final, so subclasses shape the page only through getLayoutId, initView and initData; the
	 * container's context builds the view, so a container must be given.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		userDataManager = UserDataManager.getInstance();
		mContror = new BaseContror(this);
		ViewGroup contentView = mContror.onViewCreated(container.getContext(), getLayoutId());
		initView(contentView);
		initData();
		return contentView;
	}

	public abstract int getLayoutId();

	/**
	 * Default IContror answers: not transparent, no loading view at first, and added to the root
	 * view.
	 */
	@Override
	public boolean isTransparent()
	{
		return false;
	}

	@Override
	public boolean defautlShowLoading()
	{
		return false;
	}

	@Override
	public boolean addToRootView()
	{
		return true;
	}

	public abstract void initView(ViewGroup contentView);

	public abstract void initData();

	/**
	 * No title controllers at this level; TitleFragment returns real ones for the title bar and
	 * its three slots.
	 */
	@Override
	public TitleContror initTitleView(ViewGroup titLayout)
	{
		return null;
	}

	@Override
	public ContainerViewContror initEmptyView(ViewGroup rootView)
	{
		return new EmptyViewContror(rootView);
	}

	@Override
	public ContainerViewContror initExceptionView(ViewGroup rootView)
	{
		return new ExceptionViewContror(rootView);
	}

	@Override
	public ContainerViewContror initLoadingView(ViewGroup rootView)
	{
		return new LoadingViewContror(rootView);
	}

	@Override
	public ViewContror initTitleLeftView(ViewGroup titLayout)
	{
		return null;
	}

	@Override
	public ViewContror initTitleCentreView(ViewGroup titLayout)
	{
		return null;
	}

	@Override
	public ViewContror initTitleRightView(ViewGroup titLayout)
	{
		return null;
	}

	public void showExceptionView(String message, IRefresh l)
	{
		getContror().showExceptionView(message, l);
	}

	public void showExceptionView(int resId, IRefresh l)
	{
		getContror().showExceptionView(resId, l);
	}

	public void showContentView()
	{
		getContror().showContentView();
	}

	public void showEmptyView(String message, IRefresh l)
	{
		getContror().showEmptyView(message, l);
	}

	public void showEmptyView(int resId, IRefresh l)
	{
		getContror().showEmptyView(resId, l);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The analytics page name is the runtime subclass name, so each screen is reported
		// separately.
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart(getClass().getName());
	}

	public abstract void onShow();

	public abstract void onHide();

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd(getClass().getName());
	}

	public void showLoadingView(int resId)
	{
		getContror().showLoadingView(resId);
	}

	public void showLoadingView(String message)
	{
		getContror().showLoadingView(message);
	}

	/**
	 * 描述：创建启动Activity的Intent，并带上当前Activity的参数
	 * 
	 * @param cls
	 * @return Intent
	 */
	public Intent createIntent(Class<? extends Activity> cls)
	{
		// Copies every extra of the hosting activity's intent into the new one, forwarding the
		// arguments that activity received; the fragment must be attached so getActivity() is
		// non-null.
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtras(getActivity().getIntent());
		return intent;
	}
}

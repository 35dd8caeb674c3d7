/*
 * Keeps the shared screen plumbing for activities. It registers each activity with ActivityManager
 * in onCreate and hands it to ActivityManager.exit in onDestroy. It replaces setContentView so
 * that a BaseContror builds the real root from this activity's IContror hooks; the show*View
 * methods then switch that contror between content, empty, loading and exception states. The
 * defaults give no title views, the stock empty, exception and loading controllers and no loading
 * view on open. It reports each resumed and paused screen to MobclickAgent under its runtime class
 * name.
 */
package com.galnelix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.galnelix.dada.activity.ShowImageViewActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity twin of SuperFragment: BaseContror wraps the layout with the title and the content,
 * empty, loading and exception views. Subclasses change them through the IContror hooks.
 */
public abstract class BaseActivity extends FragmentActivity implements IContror, View.OnClickListener, NetDataDecode.OnNetRequestListener {
	/**
	 * 用户数据管理类
	 */
	protected UserDataManager userDataManager = UserDataManager.getInstance();
	/**
	 * Null until setContentView runs, so the show*View methods must not be called before it.
	 */
	private BaseContror mContror;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A new contror is built on every call; the view handed to super is the root the contror
		// returns, which wraps the given layout.
		mContror = new BaseContror(this);
		super.setContentView(mContror.onViewCreated(this, layoutResID));
	}

	public BaseContror getContror() {
		return mContror;
	}

	public BaseActivity getActivity() {
		return this;
	}

	/**
	 * 描述：创建启动Activity的Intent，并带上当前Activity的参数
	 */
	public Intent createIntent(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		// Copies every extra of the intent that opened this screen, so callers pass their own
		// arguments through; extras put afterwards with the same key replace the copied ones.
		intent.putExtras(getIntent());
		return intent;
	}

	/**
	 * Opens the full-screen viewer on one image, zooming from the tapped view.
	 */
	public void smoonImage(View v, String imageUrl) {
		List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		CommonDataInfo info = new CommonDataInfo();
		info.put("img", imageUrl);
		list.add(info);
		// The viewer reads this static list in its onCreate, so it has to be filled before
		// startActivity.
		ShowImageViewActivity.imageList = list;
		int[] location = new int[2];
		// Screen coordinates, the same frame the viewer uses for its own getLocationOnScreen when
		// it zooms in from this rectangle.
		v.getLocationOnScreen(location);
		Intent intent = createIntent(ShowImageViewActivity.class);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", v.getWidth());
		intent.putExtra("height", v.getHeight());
		startActivity(intent);
		// Turns off the system transition so that only the viewer's zoom-in is seen.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public boolean defautlShowLoading() {
		// Screens that load on open override this to true, as HonorInfoActivity does.
		return false;
	}

	@Override
	public boolean addToRootView() {
		return true;
	}

	@Override
	public TitleContror initTitleView(ViewGroup titLayout) {
		return null;
	}

	@Override
	public ContainerViewContror initEmptyView(ViewGroup rootView) {
		return new EmptyViewContror(rootView);
	}

	@Override
	public ContainerViewContror initExceptionView(ViewGroup rootView) {
		return new ExceptionViewContror(rootView);
	}

	@Override
	public ContainerViewContror initLoadingView(ViewGroup rootView) {
		return new LoadingViewContror(rootView);
	}

	@Override
	public ViewContror initTitleLeftView(ViewGroup titLayout) {
		return null;
	}

	@Override
	public ViewContror initTitleCentreView(ViewGroup titLayout) {
		return null;
	}

	@Override
	public ViewContror initTitleRightView(ViewGroup titLayout) {
		return null;
	}

	public void showExceptionView(String message, IRefresh l) {
		getContror().showExceptionView(message, l);
	}

	public void showContentView() {
		getContror().showContentView();
	}

	public void showEmptyView(String message, IRefresh l) {
		getContror().showEmptyView(message, l);
	}

	public void showLoadingView() {
		getContror().showLoadingView();
	}

	public void showLoadingView(String message) {
		getContror().showLoadingView(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Naming the page by getClass() tracks each subclass on its own; the start here pairs with
		// onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		ActivityManager.getInstance().exit(this);
	}
}

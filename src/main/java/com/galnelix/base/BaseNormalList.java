/*
 * Loads one unpaged list from the network and keeps its screen state in step with the reply.
 * setListViewParent must be called first: it stores the IListView callbacks and the controller,
 * takes the adapter from the callbacks and builds the ListView in a frame. loadMore posts the
 * callbacks' parameters under their URL type through NetDataDecode with this object as listener.
 * onConectOver turns the reply into rows through handleData, replaces mList and the adapter
 * contents, then shows the content, empty or exception layer. A stored tag ties each reply to the
 * request that is current.
 */
package com.galnelix.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.contror.BaseContror;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.IRefresh;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseNormalList<T, H extends BaseListAdapter.ViewHolder> implements
		NetDataDecode.OnNetRequestListener, IRefresh {

	/**
	 * 刷新标记
	 */
	String tag;
	/*
	 * 是否在加载中
	 */
	private AtomicBoolean isLoading = new AtomicBoolean(false);
	/**
	 * A global variable to get the data of Adapter;
	 */
	private ArrayList<T> mList = new ArrayList<T>();
	/*
	 * 列表的适配器
	 */
	private BaseListAdapter<T, H> mAdapter;
	/** 展示内容模块 */
	private BaseContror mContror;

	private IListView<T, H> mIListView;
	/*
	 * 列表控件
	 */
	private ListView mListView;

	/** 数据加载状态监听器 */
	private IDataLoadListener dataLoadListener;

	public BaseNormalList() {
	}

	public BaseNormalList(IDataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

	/*
	 * @return 列表数据
	 */
	public ArrayList<T> getList() {
		return mList;
	}

	protected int defaultPage() {
		return 0;
	}

	protected int defaultPerPage() {
		return 10;
	}

	/**
	 * 由于adapter可能在其它地方被修改过来，所以在onResume的时候要更新一下view
	 */
	public final void onResume() {
		// Only redraws from the adapter's current contents; no data is reloaded here.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private BaseListAdapter<T, H> getAdapter() {
		return mIListView.getAdapter();
	}

	/**
	 * 把列表添加道父容器
	 * 
	 * @param parent
	 * @param contror
	 */
	public final void setListViewParent(ViewGroup parent, BaseContror contror,
			IListView<T, H> iListView) {
		mIListView = iListView;
		mContror = contror;

		// The adapter is fetched once here and reused by every later refresh and by onResume.
		mAdapter = getAdapter();

		FrameLayout xListView = (FrameLayout) View.inflate(
				ZwyContextKeeper.getInstance(), R.layout.listview_view, null);
		mListView = (ListView) xListView.findViewById(R.id.x_list);

		if (!contror.addToRootView()) {
			xListView.addView(contror.getLoadingView().getView());
			xListView.addView(contror.getEmptyView().getView());
			xListView.addView(contror.getExceptionView().getView());
		}

		parent.addView(xListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.listitem_view_bg);
		// The callbacks receive the ListView after divider, adapter and selector are set, so their
		// own settings override these.
		initListView(mListView);
		if (contror.defautlShowLoading()) {
			contror.showLoadingView();
		} else {
			contror.showContentView();
		}
	}

	/**
	 * 初始化listview则用该函数
	 */
	private void initListView(ListView listView) {
		mIListView.initListView(listView);
	}

	/**
	 * 显示没有数据界面
	 * 
	 * @param text
	 *            缺省层显示文字
	 */
	public void showEmptyView(Object... text) {
		mListView.setVisibility(View.GONE);
		mContror.showEmptyView(text);

	}

	/**
	 * 显示读取数据界面
	 * 
	 * @param text
	 *            读取层显示的文字
	 */
	public void showLoadingView(Object... text) {
		mListView.setVisibility(View.GONE);
		mContror.showLoadingView(text);
	}

	/**
	 * 显示异常界面
	 * 
	 * @param text
	 *            异常层显示的文字
	 */
	public void showExceptionView(Object... text) {
		mListView.setVisibility(View.GONE);
		mContror.showExceptionView(text);

	}

	/**
	 * 显示有内容界面
	 */
	public void showContentView() {
		mListView.setVisibility(View.VISIBLE);
		mContror.showContentView();

	}

	@Override
	public void onRefresh(View view) {
		// Reloads with the stored tag, showing the loading layer first.
		loadDataWithLoadView(tag);
	}

	/**
	 * 需要显示加载动画的
	 * 
	 * @param tag
	 */
	public void loadDataWithLoadView(String tag) {
		// The loading layer hides the ListView before the request goes out.
		showLoadingView(mIListView.getLoadText());
		loadMore(tag);
	}

	public void loadDataWithOutLoadView(String tag) {
		loadMore(tag);
	}

	public void loadMore(String tag) {
		// A non-null tag that differs from the stored one skips the busy check, so it starts a
		// request even while another is in flight; a null or equal tag returns while isLoading is
		// set. Example: with "a" loading, a call with "b" posts, a call with "a" returns.
		if (tag != null && !tag.equals(this.tag)) {

		} else {
			if (isLoading.get())
				return;
		}
		// The stored tag decides which replies onConectOver accepts; storing null makes every
		// reply acceptable.
		this.tag = tag;
		// 设置现在正在获取数据
		isLoading.set(true);
		if (getUrlType() != -1) {
			HashMap<String, Object> dataMap = new HashMap<String, Object>();

			// The callbacks' entries are copied into a fresh map; a null map means the request
			// carries no parameters.
			HashMap<String, Object> param = getParam();
			if (param != null)
				dataMap.putAll(param);

			if (dataLoadListener != null)
				dataLoadListener.onDataLoadStart();
			NetDataDecode.loadDataPost(dataMap, getUrlType(), this, tag);
		}
	}

	/**
	 * @return 父类的请求参数
	 */
	private HashMap<String, Object> getParam() {
		return mIListView.getParam();
	}

	/**
	 * URL 编号
	 */
	private int getUrlType() {
		return mIListView.getUrlType();
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// A reply whose tag differs from a non-empty stored tag is dropped without touching
		// isLoading, leaving the newer request in charge.
		if ((TextUtils.isEmpty(this.tag) || this.tag.equals(tag))) {
			isLoading.set(false);
			// A reply of another URL type is ignored, though the busy flag has already been
			// cleared.
			if (type == getUrlType()) {
				if (decode.isLoadOk()) {
					mList.clear();
					List<T> resultList = handleData(decode, tag);
					refreshView(resultList);
				} else {
					// mList is not cleared on failure, so refreshEmptyView(false) shows the
					// exception layer only when no earlier rows remain; with old rows it keeps the
					// content and reports success.
					ZwyCommon.showToast(decode.getMessage());
					refreshEmptyView(false);
				}
			}
		}
	}

	/**
	 * Public, so callers can supply rows directly; a null or empty result empties the list and
	 * leads to the empty layer. The adapter is cleared and refilled from mList every time.
	 */
	public void refreshView(List<T> resultList) {
		mList.clear();
		if (resultList != null && resultList.size() > 0) {
			mList.addAll(resultList);
		}
		mAdapter.clear();
		mAdapter.addList(mList);
		mAdapter.notifyDataSetChanged();

		refreshEmptyView(true);
	}

	/**
	 * 需要对网络请求回来的JSON进行处理
	 * 
	 * @param decode
	 * @param tag
	 */
	private List<T> handleData(NetDataDecode decode, String tag) {
		return mIListView.handleData(decode, tag);
	}

	/**
	 * 请求之后，如果数据为空，则显示空数据提示
	 * 
	 * @param loadOk
	 *            是否考虑网络错误的情况
	 */
	private void refreshEmptyView(boolean loadOk) {
		// loadOk only matters for an empty list: true gives the empty layer, false the exception
		// layer, passing this IRefresh along with the text.
		if (mList.size() == 0) {
			mListView.setVisibility(View.GONE);
			if (loadOk) {
				if (dataLoadListener != null)
					dataLoadListener.onDataLoadSuccess(true);
				showEmptyView(mIListView.getEmptyText());
			} else {
				if (dataLoadListener != null)
					dataLoadListener.onDataLoadFail();
				showExceptionView(mIListView.getExceptionText(), this);
			}
		} else {
			if (dataLoadListener != null)
				dataLoadListener.onDataLoadSuccess(false);
			mListView.setVisibility(View.VISIBLE);
			showContentView();
		}
	}
	
	public void setSelection(int index) {
		mListView.setSelection(index);
	}

}

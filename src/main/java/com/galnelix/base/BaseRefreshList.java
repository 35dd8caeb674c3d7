/*
 * Drives a pull-to-refresh, page-by-page list on an XListView. setListViewParent must be called
 * first to store the IXListView callbacks and controller, take the adapter, build the list and
 * register this object for refresh and load-more events. A refresh resets mPage and mList and
 * calls onLoadMore(tag), which advances mPage, marks isLoading and posts the request with optional
 * paging fields. onConectOver appends the decoded rows, turns pull-to-load on or off by comparing
 * the row count with the page size, takes back mPage on failure, picks the state layer and refills
 * the adapter from mList.
 */
package com.galnelix.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import me.maxwin.view.XListView;

public class BaseRefreshList<T, H extends BaseListAdapter.ViewHolder> implements
		XListView.IXListViewListener, NetDataDecode.OnNetRequestListener, IRefresh {
	/**
	 * 刷新标记
	 */
	String tag;
	/**
	 * 当前是第几页
	 */
	private int mPage;
	/**
	 * 每页有多少数据
	 */
	private int mPerPage = 10;
	/*
	 * 是否在加载中
	 */
	private AtomicBoolean isLoading = new AtomicBoolean(false);
	/*
	 * 是否进入时候需要刷新加载数据
	 */
	private AtomicBoolean isNeedRefresh = new AtomicBoolean(true);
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

	private IXListView<T, H> mIxListView;
	/*
	 * 列表控件
	 */
	private XListView mListView;

	/** 数据加载状态监听器 */
	private IDataLoadListener dataLoadListener;

	public BaseRefreshList() {
	}

	public BaseRefreshList(IDataLoadListener dataLoadListener) {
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

	/**
	 * Sets the size sent as per_page and used to decide when pull-to-load stops; it stays 10 if
	 * never called.
	 */
	public void defaultPerPage(int mPerPage) {
		this.mPerPage = mPerPage;
	}

	/**
	 * 由于adapter可能在其它地方被修改过来，所以在onResume的时候要更新一下view
	 */
	public final void onResume() {
		// isNeedRefresh starts true and is cleared by the first reply matching tag and URL type,
		// so until then every onResume starts a refresh without the loading layer.
		if (isNeedRefresh.get())
			onRefresh();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private BaseListAdapter<T, H> getAdapter() {
		return mIxListView.getAdapter();
	}

	/**
	 * @return 列表适配器
	 */
	public BaseListAdapter<T, H> getListAdapter() {
		return mAdapter;
	}

	/**
	 * 把列表添加道父容器
	 * 
	 * @param parent
	 * @param contror
	 */
	public final void setListViewParent(ViewGroup parent, BaseContror contror,
			IXListView ixListView) {
		mIxListView = ixListView;
		if (mIxListView == null)
			try {
				throw new Exception("IXListView 不能为空");
			} catch (Exception e) {
				e.printStackTrace();
			}
		mContror = contror;
		// Paging restarts at defaultPage, 0 here, which onLoadMore raises to 1 before the first
		// request.
		mPage = defaultPage();

		mAdapter = getAdapter();

		FrameLayout xListView = (FrameLayout) View.inflate(
				ZwyContextKeeper.getInstance(), R.layout.x_listview_view, null);
		mListView = (XListView) xListView.findViewById(R.id.x_list);

		if (!contror.addToRootView()) {
			xListView.addView(contror.getLoadingView().getView());
			xListView.addView(contror.getEmptyView().getView());
			xListView.addView(contror.getExceptionView().getView());
		}

		parent.addView(xListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		// Pull-to-load starts off and is switched on only after a reply brings a full page.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.listitem_view_bg);
		initListView(mListView);
		// Both the controller's loading state and showLoadingView run, so the XListView is also
		// hidden while the first load is pending.
		if (contror.defautlShowLoading()) {
			contror.showLoadingView();
			showLoadingView();
		} else {
			contror.showContentView();
		}
	}

	/**
	 * 初始化listview则用该函数
	 */
	private void initListView(XListView listView) {
		mIxListView.initListView(listView);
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

	/**
	 * 刷新列表，可选择是否显示加载动画
	 */
	public void loadData(boolean isShowLoadView, String tag) {
		if (isShowLoadView) {
			loadDataWithLoadView(tag);
		} else
			loadDataWithOutLoadView(tag);
	}

	private void loadDataWithOutLoadView(String tag) {
		mPage = defaultPage();
		mList.clear();
		onLoadMore(tag);
	}

	/**
	 * 需要显示加载动画的列表刷新
	 */
	private void loadDataWithLoadView(String tag) {
		showLoadingView(mIxListView.getLoadText());
		// Each full reload goes back to the first page and empties mList before requesting; the
		// adapter keeps showing the old rows until the reply refills it.
		mPage = defaultPage();
		mList.clear();
		onLoadMore(tag);
	}

	@Override
	public void onRefresh(View view) {
		loadDataWithLoadView(tag);
	}

	@Override
	public void onRefresh() {
		// A pull during an active load only closes the refresh header rather than starting a
		// second request.
		if (isLoading.get()) {
			mListView.stopRefresh();
			return;
		}
		mPage = defaultPage();
		mList.clear();
		onLoadMore(tag);
	}

	void onLoadMore(String tag) {
		// Same tag rule as in a plain load: a new non-null tag starts a request even while one is
		// in flight, while a null or equal tag on a busy list just closes header and footer and
		// returns.
		if (tag != null && !tag.equals(this.tag)) {

		} else {
			if (isLoading.get()) {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				return;
			}
		}
		// Load-more passes null here, which clears the stored tag, so onConectOver then accepts
		// replies with any tag.
		this.tag = tag;
		// 设置现在正在获取数据
		isLoading.set(true);
		// mPage runs one ahead of the zero-based page sent: from 0 it becomes 1 and page "0" is
		// posted; the next load-more makes it 2 and posts "1".
		mPage++;
		if (getUrlType() != -1) {
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			if (isPaging()) {
				dataMap.put("page", "" + (mPage - 1));
				dataMap.put("per_page", "" + mPerPage);
			}

			// Caller parameters go in after the paging fields, so a "page" or "per_page" key from
			// getParam replaces the computed one.
			HashMap<String, Object> param = getParam();
			if (param != null)
				dataMap.putAll(param);

			if (dataLoadListener != null)
				dataLoadListener.onDataLoadStart();
			NetDataDecode.loadDataPost(dataMap, getUrlType(), this, this.tag);
		}
	}

	/** 加载下一页数据 */
	@Override
	public void onLoadMore() {
		onLoadMore(null);
	}

	/**
	 * @return true 当前listView是否开启分页 false 关闭分页功能
	 */
	private boolean isPaging() {
		return mIxListView.isPaging();
	}

	/**
	 * @return 父类的请求参数
	 */
	private HashMap<String, Object> getParam() {
		return mIxListView.getParam();
	}

	/**
	 * URL 编号
	 */
	private int getUrlType() {
		return mIxListView.getUrlType();
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// Replies are taken when no tag is stored or the tags match; the busy flag, isNeedRefresh
		// and the header and footer are reset only when the URL type also matches.
		if ((TextUtils.isEmpty(this.tag) || this.tag.equals(tag))) {
			if (type == getUrlType()) {
				isNeedRefresh.set(false);
				isLoading.set(false);
				mListView.stopLoadMore();
				mListView.stopRefresh();
				if (decode.isLoadOk()) {
					// An mPage of 1 means this reply is the first page, so earlier rows are
					// dropped; later pages append.
					if (mPage == 1)
						mList.clear();
					List<T> resultList = handleData(decode, tag);
					// Example with mPerPage 10: ten rows keep pull-to-load on, while seven rows or
					// none turn it off as the last page.
					if (resultList != null && resultList.size() > 0) {
						mList.addAll(resultList);
						/**
						 * 如果上拉之后刷出来数据少于每页条数就停上拉
						 */
						if (resultList.size() < mPerPage)
							mListView.setPullLoadEnable(false);
						else
							mListView.setPullLoadEnable(true);
					} else
						mListView.setPullLoadEnable(false);
				} else {
					// A failed page is taken back, so the next load-more asks for the same page
					// again.
					mPage--;
				}
				// An empty list after success shows the empty layer, after failure the exception
				// layer; either way the adapter is refilled next.
				refreshEmptyView(decode);

				// The adapter is cleared and refilled with all of mList after every accepted
				// reply, failed ones included.
				mAdapter.clear();
				mAdapter.addList(mList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 需要对网络请求回来的JSON进行处理
	 * 
	 * @param decode
	 * @param tag
	 */
	private List<T> handleData(NetDataDecode decode, String tag) {
		return mIxListView.handleData(decode, tag);
	}

	/**
	 * 请求之后，如果数据为空，则显示空数据提示
	 * 
	 * @param decode
	 *            请求结果
	 */
	private void refreshEmptyView(NetDataDecode decode) {
		if (mList.size() == 0) {
			mListView.setVisibility(View.GONE);
			if (decode.isLoadOk()) {
				showEmptyView(mIxListView.getEmptyText(), this);
				if (dataLoadListener != null)
					dataLoadListener.onDataLoadSuccess(true);
			} else {
				showExceptionView(mIxListView.getExceptionText(), this);
				if (dataLoadListener != null)
					dataLoadListener.onDataLoadFail();
			}
		} else {
			showContentView();
			if (dataLoadListener != null)
				dataLoadListener.onDataLoadSuccess(false);
		}
	}

	/**
	 * 添加listview的头部
	 * 
	 * @param header
	 */
	public void addHeader(View header) {
		// A null header is ignored.
		if (header != null)
			mListView.addHeaderView(header);
	}

	public XListView getXListView() {
		return mListView;
	}

}

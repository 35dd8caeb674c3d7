package com.galnelix.base;

import com.galnelix.data.NetDataDecode;

import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Supplies params, URL type, adapter and parsing to BaseRefreshList. If isPaging is false, no page
 * keys are sent; if getUrlType returns -1, no request is sent.
 */
public interface IXListView<T, H extends BaseListAdapter.ViewHolder> {
	/**
	 * @return true 当前listView是否开启分页 false 关闭分页功能
	 */
	boolean isPaging();

	/**
	 * @return 父类的请求参数
	 */
	HashMap<String, Object> getParam();

	/**
	 * URL 编号
	 */
	int getUrlType();

	/**
	 * 初始化ListView,包括 设置Header Footer 设置开启分页的Footer
	 * 
	 * @param listView
	 */
	void initListView(XListView listView);

	/**
	 * @return 当前listView适配器(需要自己重新创建)
	 */
	BaseListAdapter<T, H> getAdapter();

	/**
	 * 需要对网络请求回来的JSON进行处理
	 * 
	 * @param decode
	 * @param tag 
	 */
	public List<T> handleData(NetDataDecode decode, String tag);

	/**
	 * @return 列表 空数据显示字符
	 */
	String getEmptyText();

	/**
	 * Text for the loading layer shown when loadData is called with a loading view.
	 */
	String getLoadText();

	/**
	 * Text for the exception layer shown after a failed reply when the list is empty.
	 */
	String getExceptionText();
}

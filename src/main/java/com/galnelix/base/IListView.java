package com.galnelix.base;

import android.widget.ListView;

import com.galnelix.data.NetDataDecode;

import java.util.HashMap;
import java.util.List;

/**
 * Supplies params, URL type, adapter and parsing to BaseNormalList. If getUrlType returns -1, no
 * request is sent.
 */
public interface IListView<T, H extends BaseListAdapter.ViewHolder> {

	/**
	 * @return 父类的请求参数
	 */
	HashMap<String, Object> getParam();

	/**
	 * URL 编号
	 */
	int getUrlType();

	/**
	 * 初始化ListView,包括 设置Header Footer 设置分页的开启图
	 * 
	 * @param listView
	 */
	void initListView(ListView listView);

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
	 * Text for the loading layer shown by loadDataWithLoadView.
	 */
	String getLoadText();

	/**
	 * Text for the exception layer shown after a failed reply when the list is empty.
	 */
	String getExceptionText();

}

/*
 * Sample list screen that hands its list to BaseRefreshList, passing itself as the IXListView
 * callbacks that supply the request type, parameters, adapter and parsing. MyAdapter inflates one
 * text row per item and shows each CommonDataInfo's "name" value. handleData returns a new empty
 * list every time, so every response yields no rows, and onResume forwards to the refresh list.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class TextListView2Activity extends TitleActivity implements IXListView<CommonDataInfo,TextListView2Activity.MyAdapter.ViewHoler>{
	
	private BaseRefreshList<String, MyAdapter.ViewHoler> mRefreshList;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.test_list);
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mRefreshList = new BaseRefreshList<String, MyAdapter.ViewHoler>();
		// The refresh list builds its list view inside parent and calls back into this activity
		// for data.
		mRefreshList.setListViewParent(parent,getContror(),this);
		getContror().getTitleContror().getTitleCentreView().post("测试listview下拉刷新，加载更多");
	}
	@Override
	public boolean addToRootView() {
		return false;
	}
	@Override
	public boolean defautlShowLoading() {
		return true;
	}
	@Override
	protected void onResume() {
	    	super.onResume();
	    	mRefreshList.onResume();
	}
	@Override
	public int getUrlType() {
		// Request type for the list's loads.
		return 4000;
	}
	@Override
	public void initListView(XListView listView) {
		
	}
	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHoler> getAdapter() {
		return new MyAdapter();
	}
	@Override
	public boolean isPaging() {
		// Tells the refresh list that this list does not page.
		return false;
	}
	@Override
	public HashMap<String, Object> getParam() {
		// A new map is built on each call.
		HashMap<String, Object>param = new HashMap<String, Object>();
        param.put("phone_number", "10000000000");
        param.put("password", "PASSWORD_PLACEHOLDER");
        return param;
	}
	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decode, String tag) {
        List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		return list;
	}
	@Override
	public String getEmptyText() {
		return null;
	}
	@Override
	public String getExceptionText() {
		return null;
	}
	@Override
	public String getLoadText() {
		return null;
	}
	
	
	class MyAdapter extends BaseListAdapter<CommonDataInfo, MyAdapter.ViewHoler> {

		@Override
		protected ViewHoler onCreateViewHolder(ViewGroup parent,int position) {
			// Inflating with parent and false applies the parent's layout params without
			// attaching; the list attaches the row itself.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_list_item, parent, false);
			ViewHoler viewHoler = new ViewHoler(itemView);
			viewHoler.textView = (TextView) itemView.findViewById(R.id.txt_test);
			return viewHoler;
		}

		@Override
		protected void onBindViewHolder(ViewHoler viewHolder, int position) {
			   // getItem reads the adapter's data at position; the row shows whatever getString
			   // returns for "name".
			   CommonDataInfo commonDataInfo = getItem(position);
			   viewHolder.textView.setText(commonDataInfo.getString("name"));
		}
		
		public  class ViewHoler extends BaseListAdapter.ViewHolder{
			TextView textView;
			public ViewHoler(View itemView) {
				super(itemView);
			}
		}
		
	}
}

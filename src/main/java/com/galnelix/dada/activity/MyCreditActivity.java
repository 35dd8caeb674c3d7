/*
 * Shows a user's credit score and the trip ratings left for them. The user comes from intent
 * extras read in initData, which must run before the title is chosen and before getParam sends
 * user_id. BaseRefreshList drives the request through getParam, getUrlType and handleData.
 * MyAdapter turns each returned record into a row and maps numeric scores to word labels. The
 * score in the header comes from the star extra, not from the response.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.activity.MyCreditActivity.MyAdapter.ViewHolder;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class MyCreditActivity extends TitleActivity implements IXListView<CommonDataInfo, ViewHolder>,OnClickListener, IDataLoadListener {
	
	private BaseRefreshList<CommonDataInfo, ViewHolder> mRefreshList;
	
	Activity activity;
	MyAdapter adapter;
	/**
	 * Filled from the intent in initData; null means no extra was passed, which onCreate treats as
	 * the logged-in user.
	 */
	String user_id;
	String nick_name;
	String star;
	String avatar_img;
	String comfortable;
	String punctuality;
	String really;

	
	ArrayList<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();

	TextView info_text;
	/**
	 * Reads the three extras. onCreate calls this first because the title choice and getParam both
	 * depend on user_id.
	 */
	private void initData(){
		user_id = getIntent().getStringExtra("user_id");
		nick_name = getIntent().getStringExtra("nick_name");
		star = getIntent().getStringExtra("star");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		initData();
		

		
		activity = this;
		
		setContentView(R.layout.my_credit_view);

		// Posts the stored user name first; one of the two branches below then posts a second
		// title chosen from user_id.
		getTitleContror().getTitleCentreView().post(userDataManager.getString("name"));
		
		// A null user_id, or one equal to the stored user_id, gets the own-credit title; any other
		// id shows the passed nick_name.
		if(user_id==null||user_id.equals(userDataManager.getString("user_id"))){
			getContror().getTitleContror().getTitleCentreView().post("我的信用");
				
			
		}
		else{
			getContror().getTitleContror().getTitleCentreView().post(nick_name);
			
		}
		initView();


	}
	
	
	@Override
	public boolean addToRootView() {
		return false;
	}


	@Override
	public boolean defautlShowLoading() {
		return true;
	}
	
	private void initView() {
		info_text = (TextView) findViewById(R.id.info_text);
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mRefreshList = new BaseRefreshList<CommonDataInfo, ViewHolder>(this);
		mRefreshList.setListViewParent(parent, getContror(), this);
		
		// The list's first request is started by calling onLoadMore here; no other load call
		// appears in this activity.
		mRefreshList.onLoadMore();
		
		
		refreshView();
		
		
		
	}
	
	/**
	 * Shows the star extra in the header and uses "0" when it is null or empty. It runs once from
	 * initView and is never updated from the loaded records.
	 */
	void refreshView(){
		
		if(TextUtils.isEmpty(star)){
			star = "0";
		}
		
		info_text.setText("我的靠谱评分："+star);
		
		
		
	}
	
	

	@Override
	public void onClick(View v) {

	}


	@Override
	public BaseListAdapter<CommonDataInfo, ViewHolder> getAdapter() {
		if(adapter==null){
			adapter = new MyAdapter();
		}
		return adapter;
	}


	
	
	
	class MyAdapter extends BaseListAdapter<CommonDataInfo,ViewHolder>{
		
		
		public class ViewHolder extends BaseListAdapter.ViewHolder{
			public TextView time_text;
			public TextView info_text;
			public TextView star_text;
			public TextView massage_text;
			public View click_view;
			public ImageView icon_view;
			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
			
			View view = View.inflate(activity, R.layout.credit_item_view, null);
			
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.star_text = (TextView) view.findViewById(R.id.star_text);
			viewHolder.time_text = (TextView) view.findViewById(R.id.time_text);
			viewHolder.info_text = (TextView) view.findViewById(R.id.info_text);
			viewHolder.massage_text = (TextView) view.findViewById(R.id.massage_text);
			viewHolder.icon_view = (ImageView) view.findViewById(R.id.icon_view);

			viewHolder.click_view = view.findViewById(R.id.click_view);
		


			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int pos) {
			// These locals shadow the activity fields of the same names; only the per-record
			// values are used in this method.
			CommonDataInfo dataInfo = getItem(pos);
			String really = dataInfo.getString("really");
			String comfortable = dataInfo.getString("comfortable");
			String punctuality = dataInfo.getString("punctuality");
			String content = dataInfo.getString("content");
			String thumb_avatar_img = dataInfo.getString("thumb_avatar_img");
			String star = dataInfo.getString("star");
			String date_recorded = dataInfo.getString("date_recorded");
			
			
			// map the numeric rating values to rating labels
			if("80".equals(really)||"4".equals(really)){
				really = "中等";
			}
			else if("100".equals(really)||"5".equals(really)){
				really = "很赞";
			}
			else if("50".equals(really)||"3".equals(really)){
				really = "一般";
			}
			else{
				really = "中等";
			}
			
			if("80".equals(comfortable)||"4".equals(comfortable)){
				comfortable = "中等";
			}
			else if("100".equals(comfortable)||"5".equals(comfortable)){
				comfortable = "很赞";
			}
			else if("50".equals(comfortable)||"3".equals(comfortable)){
				comfortable = "一般";
			}
			else{
				comfortable = "中等";
			}
			
			if("80".equals(punctuality)||"4".equals(punctuality)){
				punctuality = "中等";
			}
			else if("100".equals(punctuality)||"5".equals(punctuality)){
				punctuality = "很赞";
			}
			else if("50".equals(punctuality)||"3".equals(punctuality)){
				punctuality = "一般";
			}
			else{
				punctuality = "中等";
			}
			
			// Reformats the record date from dateFormat2 to dateFormat8 before the trip-date label
			// is built.
			date_recorded = DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8);
			
			viewHolder.time_text.setText(date_recorded+"的行程");
			viewHolder.star_text.setText("得分："+star);
			viewHolder.info_text.setText("准时："+punctuality+" | 真实："+really+" | 舒适："+comfortable);
			
			// An empty review body shows a placeholder word instead of a blank line.
			if(TextUtils.isEmpty(content)){
				content = "无";
			}
			viewHolder.massage_text.setText(content);
			
			
			if(TextUtils.isEmpty(thumb_avatar_img)){
				viewHolder.icon_view.setImageResource(R.drawable.middle_person_icon);
			}
			else{
				// Passes the same person icon that an empty URL shows as an extra argument to the
				// image loader.
				ImageLoaderManager.getInstance().displayImage(thumb_avatar_img, viewHolder.icon_view,R.drawable.middle_person_icon);
			}
		}
		
	}


	@Override
	public void onDataLoadStart() {
		
	}


	@Override
	public void onDataLoadFail() {
		
	}


	@Override
	public void onDataLoadSuccess(boolean loadAll) {
		
	}


	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> datamap = new HashMap<String, Object>();
		// Added as read from the intent, so the map holds null here when no extra was passed.
		datamap.put("user_id", user_id);
		return datamap;
	}


	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decode, String actionTag) {
		// Hands the decoded list straight to the framework without checking isLoadOk.
		return decode.getList();
	}


	@Override
	public int getUrlType() {
		return 1600000;
	}


	@Override
	public String getEmptyText() {
		// Returns null for the empty-state text, as getExceptionText and getLoadText do for
		// theirs.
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


	@Override
	public void initListView(XListView listView) {
	}


	@Override
	public boolean isPaging() {
		return false;
	}





}

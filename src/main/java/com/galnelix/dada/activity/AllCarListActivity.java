/*
 * Shows a server-loaded list of car brands grouped by their parent_id value and passes the user's
 * pick on through EventBus. onCreate builds the views and sends request type 100000. onConectOver
 * rebuilds dataList, records in keyMap the first row index of each parent_id for side-bar jumps,
 * and hands the rows to Adapter. Tapping a brand either fills ChildAdaper and shows the child
 * overlay, or calls selectCarModel, which posts a CarInfo on the default EventBus and closes the
 * screen. A tap on a child row ends the same way.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.CarInfo;
import com.galnelix.dada.decode.CleanManager;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.net.ZwyDefine;
import com.galnelix.view.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class AllCarListActivity extends TitleActivity implements View.OnClickListener{
	ListView list;
	Adapter adapter;
	
	ListView child_list;
	ChildAdaper childAdaper;
	
	View child_view;
	View child_empty_view;
	Activity activity;
	/**
	 * The activity's own copy of the loaded rows; Adapter holds a separate copy made in
	 * updateListView.
	 */
	ArrayList<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
	/**
	 * Maps each parent_id to the index of its first row in dataList, so the side bar can jump to
	 * the start of that group.
	 */
	HashMap<String,Integer> keyMap = new HashMap<String,Integer>();
	
	//筛选字母
	private SideBar sideBar ;
	//显示当前触摸字母的提示框
    private TextView dialog ; 
    
    public static final String SELECT_CAR_MODEL_ACTION = "select_car_model_action";// 选择车牌回调
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_car_model_view);
		getTitleContror().getTitleCentreView().post("车牌选择");
		
		initView();
		initData();
	}
	@Override
	public boolean defautlShowLoading() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Hides the soft keyboard on any click. Only the refresh_image id reloads;
		// child_empty_view also routes here and otherwise just hides the keyboard.
		ZwyCommon.hideInputMethod(this);
		int id = v.getId();
		switch (id) {
		case R.id.refresh_image:
			initData();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the child model overlay is open, Back closes it and keeps the activity; only a
		// second Back leaves the screen.
		if(child_view.getVisibility() == View.VISIBLE){
			child_view.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	private void initData(){
		// Request type 100000 with no parameters; the answer comes back to onConectOver.
		NetDataDecode.loadDataPost(ZwyDefine.getUrl(100000), null, 100000, this);
	}
	
	public void initView(){
		sideBar = (SideBar)findViewById(R.id.sidrbar);
		dialog = (TextView)findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar's "All" entry becomes an empty key, which sreachCar reads as a jump
				// to the top.
				if("All".equals(s)){
					s = "";
				}
				sreachCar(s);
			}
		});
		// The bar is hidden right after wiring, so letter jumps stay unreachable until it is made
		// visible.
		sideBar.setVisibility(View.GONE);
		
		list = (ListView)findViewById(R.id.list);
		list.setDivider(null);
		adapter = new Adapter();
		list.setAdapter(adapter);
		
		childAdaper = new ChildAdaper();
		child_list = (ListView)findViewById(R.id.child_list);
		child_list.setAdapter(childAdaper);
		child_view = findViewById(R.id.child_view);
		// The child overlay starts hidden. A tap on a brand with a "child" array opens it, and
		// Back closes it.
		child_view.setVisibility(View.GONE);
		child_empty_view = findViewById(R.id.child_empty_view);
		child_empty_view.setOnClickListener(this);
	}
	
	private void sreachCar(String s){
		if(TextUtils.isEmpty(s)){
			list.setSelection(0);
		}else{
			// Letters absent from keyMap are ignored, leaving the list where it is. With keyMap
			// {A=0, B=3}, touching B selects row 3.
			if(keyMap.containsKey(s)){
				int index = keyMap.get(s);
				list.setSelection(index);
			}
		}
	}
	
	
	/**
	 * 刷新空页面
	 */
	private void refreshEmptyView(NetDataDecode decode){
		// The empty view is chosen only when no rows are held. A successful load with zero rows
		// gets the no-results text and a failed one gets the network-error text; both offer
		// iRefresh to retry.
		if(dataList.size() == 0){
			if(decode.isLoadOk()){
				showEmptyView("没有查到你想要的结果",iRefresh);
			}else{
				showEmptyView("网络出出错了，请检查后重试",iRefresh);
			}
		}else{
			showContentView();
		}
	}
	
	IRefresh iRefresh = new IRefresh() {
		
		@Override
		public void onRefresh(View view) {
			// Shows the loading view before re-requesting; refreshEmptyView replaces it with
			// content or the empty view once onConectOver runs.
			showLoadingView("正在加载数据，请稍候~");
			initData();
		}
	};

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		if(decode.isLoadOk()){
			// On success dataList is rebuilt in server order. keyMap keeps only the first index
			// seen for each parent_id, so parent_ids [A, A, B] give {A=0, B=2}.
			CleanManager.clean(dataList);
			List<CommonDataInfo> carsList = decode.getList();
			for(int i = 0 ; i<carsList.size() ; i++){
				CommonDataInfo info = carsList.get(i);
				String parent_id = info.getString("parent_id");
				if(!keyMap.containsKey(parent_id)){
					keyMap.put(parent_id, i);
				}
				
				dataList.add(info);
			}
		}else{
			ZwyCommon.showToast(decode.getMessage());
		}
		// Runs on failure too, so the list keeps whatever dataList last held, and refreshEmptyView
		// then picks the view.
		adapter.updateListView(dataList);
		refreshEmptyView(decode);
	}
	
    class Adapter extends BaseAdapter{
    	private List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
    	
    	/**
    	 * 更新列表
    	 */
    	public void updateListView(List<CommonDataInfo> list){
    		// Copies the rows into the adapter's own list, so later changes to the caller's list
    		// are not seen until the next call; null just empties the view.
    		this.list.clear();
    		if(list != null){
    			this.list.addAll(list);
    		}
    		notifyDataSetChanged();
    	}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		class Holder{
			/**
			 * 拼音
			 */
			public TextView frist_text;
			
			public ImageView model_icon;
			public TextView model_name;
			//底部灰色线条
			public View bottom_line_0;
			//底部灰色小线条
			public View bottom_line_1;
			//底部灰色大线条
			public View bottom_line_2;
			//点击的view
			public View click_view;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			final Holder holder ;
			if(convertView == null){
				holder = new Holder();
				convertView = View.inflate(AllCarListActivity.this, R.layout.select_car_model_item_view, null);
				holder.frist_text = (TextView)convertView.findViewById(R.id.frist_text);
				holder.model_icon = (ImageView)convertView.findViewById(R.id.model_icon);
				holder.model_name = (TextView)convertView.findViewById(R.id.model_name);
				holder.bottom_line_0 = convertView.findViewById(R.id.bottom_line_0);
				holder.bottom_line_1 = convertView.findViewById(R.id.bottom_line_1);
				holder.bottom_line_2 = convertView.findViewById(R.id.bottom_line_2);
				holder.click_view = convertView.findViewById(R.id.click_view);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			final CommonDataInfo info = list.get(postion);
			final String brand_id = info.getString("id");
			final String brand = info.getString("name");
			final String first_letter = info.getString("parent_id");
			holder.frist_text.setText(first_letter);
			
			// The first row shows line0 and the small line1. A later row shows line0 only where
			// its parent_id differs from the row above. It ends with line1 when the next row is in
			// the same group, or with the large line2 when it is the last of its group. For
			// parent_ids [A, A, B], row 1 gets no line0 but gets line2, and row 2 gets line0 and
			// line2 since no row follows it.
			if(postion == 0){
				holder.bottom_line_0.setVisibility(View.VISIBLE);
				holder.bottom_line_1.setVisibility(View.VISIBLE);
				holder.bottom_line_2.setVisibility(View.GONE);
				holder.frist_text.setVisibility(View.VISIBLE);
			}else{
				String last_first_letter = list.get(postion - 1).getString("parent_id");
				String next_first_letter = "";
				if(postion < list.size() - 1){
					next_first_letter = list.get(postion + 1).getString("parent_id");
				}
				if(TextUtils.isEmpty(last_first_letter)||last_first_letter.equals(first_letter)){// 如果上一个字符是空或者与当前的字符相同，则不显示
					holder.frist_text.setVisibility(View.GONE);
					holder.bottom_line_0.setVisibility(View.GONE);
				}else{
					holder.bottom_line_0.setVisibility(View.VISIBLE);
					holder.frist_text.setVisibility(View.VISIBLE);
				}
				
				
				if(next_first_letter.equals(first_letter)){// 如果当前字符串与下一部字符相同
					holder.bottom_line_1.setVisibility(View.VISIBLE);
					holder.bottom_line_2.setVisibility(View.GONE);
				}else{
					holder.bottom_line_1.setVisibility(View.GONE);
					holder.bottom_line_2.setVisibility(View.VISIBLE);
				}
			}
			// Applied after the branch above, so frist_text ends hidden on every row whatever the
			// branch chose.
			holder.frist_text.setVisibility(View.GONE);
			
			holder.model_name.setText(brand);
			holder.click_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A brand carrying a "child" JSON array opens the overlay listing those
					// models; a brand without one is picked directly with its own id and name.
					JSONArray childs = info.getJSONArray("child");
					if(childs != null){
						List<CommonDataInfo> childList = CommonDataInfo.doHttpStaff(childs);
						childAdaper.updateListView(childList);
						child_view.setVisibility(View.VISIBLE);
					}else{
						selectCarModel(brand_id, brand);
					}
				}
			});
			return convertView;
		}
    	
    }
    
    public void selectCarModel(String brand_id,String brand){
		// Uses the brand text as both brand name and car type, posts the CarInfo on the default
		// EventBus to subscribers of that type, then closes this screen.
		CarInfo carInfo = new CarInfo();
		carInfo.setCarBrandName(brand);
		carInfo.setCarType(brand);
		carInfo.setId(brand_id);
		EventBus.getDefault().post(carInfo);
		finish();
    }
    
    class ChildAdaper extends BaseAdapter{
    	List<CommonDataInfo> childList = new ArrayList<CommonDataInfo>();
    	
    	/**
    	 * Same copy-on-update as Adapter.updateListView; each tap on a brand with children
    	 * replaces the previous brand's models.
    	 */
    	public void updateListView(List<CommonDataInfo> list){
    		childList.clear();
    		if(list != null){
    			childList.addAll(list);
    		}
    		notifyDataSetChanged();
    	}
		
		@Override
		public int getCount() {
			return childList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return childList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		class Hodler{
			TextView childText;
			View click_view;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			final Hodler hodler;
			if(convertView == null){
				hodler = new Hodler();
				convertView = View.inflate(AllCarListActivity.this, R.layout.car_child_view_item, null);
				hodler.childText = (TextView)convertView.findViewById(R.id.model_name);
				hodler.click_view = convertView.findViewById(R.id.click_view);
				convertView.setTag(hodler);
			}else{
				hodler = (Hodler) convertView.getTag();
			}
			CommonDataInfo info = childList.get(postion);
			final String name = info.getString("name");
			final String parent_name = info.getString("parent_name");
			final String id = info.getString("id");
			hodler.childText.setText(name);
			hodler.click_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selects the model with its own id and a label joining parent_name and name
					// with a space: parent_name "P" and name "Q" give "P Q".
					selectCarModel(id, parent_name + " " + name);
				}
			});
			return convertView;
		}
    	
    }
}

/*
 * Shows the user's cars in a list loaded through BaseNormalList, which calls back into this
 * activity for the request parameters, the URL type, the adapter and handleData. handleData turns
 * the decoded response into rows and appends one extra row after the server's cars. Tapping that
 * extra row opens AllCarListActivity. Tapping a real car posts a CarInfo on the default EventBus
 * and closes the screen, so any subscriber on that bus gets the chosen car.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseNormalList;
import com.galnelix.base.IListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.activity.MyCarListActivity.MyAdapter.ViewHolder;
import com.galnelix.dada.data.CarInfo;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class MyCarListActivity extends TitleActivity implements IListView<CommonDataInfo, ViewHolder>,OnClickListener, IDataLoadListener {
	
	private BaseNormalList<CommonDataInfo, ViewHolder> mNormalList;
	
	Activity activity;
	/**
	 * Created lazily by getAdapter. handleData calls clear on this field directly, so it depends
	 * on getAdapter having created it before any response is handled.
	 */
	MyAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_list_view);
		
		getContror().getTitleContror().getTitleCentreView().post("我的车辆");
		
		activity = this;
		
		initView();

	}
	
	@Override
	public boolean defautlShowLoading() {
		return true;
	}

	@Override
	public boolean addToRootView() {
		return false;
	}
	
	
	private void initView() {
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mNormalList = new BaseNormalList<CommonDataInfo, ViewHolder>(this);
		mNormalList.setListViewParent(parent, getContror(), this);
		// Starts the first load with the loading view shown; no other load call appears in this
		// activity.
		mNormalList.loadDataWithLoadView(null);
	}
	

	

	@Override
	public void onClick(View v) {
		// Only hides the soft keyboard; list rows get their own click listeners in
		// onBindViewHolder.
		ZwyCommon.hideInputMethod(this);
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
			public ImageView icon;
			public TextView name;
			public View frist_text;
			public View click_view;
			public Button follow_button;
			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
			
			View view = View.inflate(activity, R.layout.select_car_model_item_view, null);
			
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.icon = (ImageView) view.findViewById(R.id.model_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.model_name);
			viewHolder.frist_text =  view.findViewById(R.id.frist_text);
			// frist_text from the shared item layout is always hidden in this list.
			viewHolder.frist_text.setVisibility(View.GONE);
			viewHolder.click_view = view.findViewById(R.id.click_view);
			
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int pos) {
			final CommonDataInfo info = getItem(pos);
			// Values are captured as finals so the click listener below uses this row's data. The
			// add entry sets only car_brand_name, so its id and img test as empty under
			// TextUtils.isEmpty, whether they come back null or blank.
			final String car_brand_name = info.getString("car_brand_name");
			final String id = info.getString("car_brand_id");
			final String plate_number = info.getString("plate_number");
			final String img = info.getString("img");

			
			viewHolder.name.setText(car_brand_name);
			
			
			// An empty img, as on the add entry, shows the bundled default icon instead of loading
			// from the network.
			if(TextUtils.isEmpty(img)){
				viewHolder.icon.setImageResource(R.drawable.default_image_icon);
			}
			else{
				ImageLoaderManager.getInstance().displayImage(img, viewHolder.icon);
			}

			
			viewHolder.click_view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// an item without an id is the "add new car" entry
					if(TextUtils.isEmpty(id)){
						Intent intent = new Intent();
						intent.setClass(MyCarListActivity.this, AllCarListActivity.class);
						startActivity(intent);
						// Finishing here closes this list, so leaving the car list screen does not
						// come back to it.
						finish();
						
					}
					else{
						
						// For a car row with brand name B, id 7 and plate P, the posted CarInfo
						// has brand name B, type B, id 7 and plate P; the brand name fills both
						// brand and type.
						CarInfo carInfo = new CarInfo();
						carInfo.setCarBrandName(car_brand_name);
						carInfo.setCarType(car_brand_name);
						carInfo.setId(id);
						carInfo.setPlateNumber(plate_number);
						EventBus.getDefault().post(carInfo);
						finish();
					}
				}
			});
			
		}
		
	}


	@Override
	public void onDataLoadStart() {
		ZwyCommon.hideInputMethod(this);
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
		return datamap;
	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decode, String actionTag) {
		
		
		// Rows are cleared before each response is read, so a failed load leaves no old rows
		// behind.
		adapter.clear();
		
		List<CommonDataInfo> list = null;
		
		// On failure null is returned and no add entry is appended. On success the add entry goes
		// after all server rows, so two cars give three rows with the add entry last.
		if (decode.isLoadOk()) {
			
			list = decode.getList();
			// trailing entry without a car id, used to add a new car
			CommonDataInfo info = new CommonDataInfo();
			info.put("car_brand_name", "添加新座驾");
			info.put("","");
			info.put("", "");
			list.add(info);
			
		}
		
		
		
		return list;
	}

	@Override
	public int getUrlType() {
		return 300000;
	}

	@Override
	public void initListView(ListView listView) {
		
	}

	@Override
	public String getEmptyText() {
		// Fixed text for the empty state; getExceptionText and getLoadText give the error and
		// loading texts the same way.
		return "没有搜到相关数据";
	}


	@Override
	public String getExceptionText() {
		return "网络出错了，点击刷新";
	}

	@Override
	public String getLoadText() {
		return "正在加载数据~";
	}

}

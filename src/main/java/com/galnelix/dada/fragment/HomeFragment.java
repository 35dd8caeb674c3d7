/*
 * Shows the home screen's paged list of trips from the server, filtered by a shared Filter and
 * split into a passenger tab and an owner tab. initView builds a BaseRefreshList with 20 rows per
 * page and hands it this fragment as its IXListView, which supplies the request parameters, the
 * adapter and the JSON parsing. Tab clicks, results from the filter and publish screens, and later
 * onShow calls all go through loadData. mFilter is the shared criteria state, and topHolder's
 * selected tab decides how rows are drawn. Location tracking starts in initListView and stops in
 * onDestroy.
 */
package com.galnelix.dada.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps2d.model.LatLng;
import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.base.ZwyLog;
import com.galnelix.contror.ViewContror;
import com.galnelix.dada.data.Filter;
import com.galnelix.dada.data.Trip;
import com.galnelix.dada.decode.LevelManager;
import com.galnelix.dada.decode.TopHolder;
import com.galnelix.dada.dialog.NormalSelectDialog;
import com.galnelix.dada.home.FilterActivity;
import com.galnelix.dada.home.ItineraryInfoActivity;
import com.galnelix.dada.home.PublishItineraryActivity;
import com.galnelix.dada.home.RecommendActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.MyLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class HomeFragment extends TitleFragment implements IXListView<Trip, HomeFragment.MyAdapter.ViewHoler> , TopHolder.OnTopItemClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a result from
	 * FilterActivity (FILTER) apart from one from PublishItineraryActivity (PUBLISH).
	 */
	private static final  int FILTER=1;
	private static final  int PUBLISH=2;

	private BaseRefreshList<Trip, MyAdapter.ViewHoler> mRefreshList;
	/**
	 * Current search criteria: sent to FilterActivity as the "Filter" extra, updated from its
	 * result, read by getParam on every request and reset in onHide.
	 */
	private Filter mFilter = new Filter();
	/**
	 * Position in typeList matches the tab index, so onTopItemClick turns index 0 into "passenger"
	 * and index 1 into "owner", in step with titles.
	 */
	ArrayList<String> typeList=new ArrayList<>();
	ArrayList<String> sexList=new ArrayList<>();
	TopHolder topHolder;
	MyLocationManager locationManager;
	
	{
		// The instance initializer runs before any lifecycle callback, so the lists are filled
		// before the first tab click reads them.
		typeList.add("passenger");
		typeList.add("owner");
		sexList.add("male");
		sexList.add("female");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// locationManager is only assigned in initListView, so this depends on that having run;
		// deactivate pairs with the activate call there.
		locationManager.deactivate();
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
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public int getUrlType() {
		return 600000;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initListView(final XListView listView) {
		// Starting the singleton here lets getParam attach the user's current lng/lat once a fix
		// is available.
		locationManager = MyLocationManager.getInstance();
		locationManager.activate();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ZwyLog.i("336600", "onItemClick0000000");
				// When checkInfo returns false, nothing opens.
				if(UserDataManager.getInstance().checkInfo(getActivity())) {
					Intent intent=createIntent(ItineraryInfoActivity.class);
					// XListView counts header rows in the click position, so they are subtracted:
					// with one header, position 3 is adapter item 2. The bound check ignores
					// clicks past the data, such as a footer row.
					int index=position-listView.getHeaderViewsCount();
					if(index<mRefreshList.getListAdapter().getCount()) {
						Trip trip=mRefreshList.getListAdapter().getItem(index);
						intent.putExtra("id",trip.getPublisherId());
						String from_addr=trip.getFromAddress();
						// route_id is only sent when the trip has a start address; otherwise the
						// detail screen gets the publisher id, name and car name without a route.
						if(!TextUtils.isEmpty(from_addr)) {
							intent.putExtra("route_id", trip.getId());
						}
						intent.putExtra("name", trip.getNickName());
						intent.putExtra("car_name", trip.getCarBrandName());
						startActivity(intent);
					}
					ZwyLog.i("336600", "onItemClick111111");
				}
			}
			
		});
	}

	@Override
	public BaseListAdapter<Trip, MyAdapter.ViewHoler> getAdapter() {
		return new MyAdapter();
	}

	@Override
	public boolean isPaging() {
		return true;
	}

	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		
		// Any identity other than "owner", including null or empty before a tab is chosen, asks
		// for passenger trips.
		if("owner".equals(mFilter.getIdentity())){
			param.put("type", "owner");
		}else{
			param.put("type", "passenger");
		}
		
		// Start and end coordinates are each sent only when the filter has them; a missing point
		// sets no constraint on that end.
		LatLng latLng = mFilter.getStartLatLng();
		if (latLng != null) {
			param.put("from_lng",latLng.longitude);
			param.put("from_lat",latLng.latitude);
		}
		latLng=mFilter.getEndLatLng();
		if (latLng!=null) {
			param.put("to_lng",latLng.longitude);
			param.put("to_lat",latLng.latitude);
		}
		String str=mFilter.getCarType();
		if (!TextUtils.isEmpty(str)) {
			param.put("car_type",mFilter.getCarType());
		}
		
		str=mFilter.getTime();
		if (!TextUtils.isEmpty(str)) {
			param.put("start_time", str);
		}
		
		// str holds the distance filter while the current location is checked; the user's lng/lat
		// go out whenever a fix exists, but distance only when it is non-empty.
		str=mFilter.getDistances();
		if(locationManager.getAMapLocation()!=null) {
			param.put("lng", locationManager.getAMapLocation().getLongitude());
			param.put("lat", locationManager.getAMapLocation().getLatitude());
		}
		if (!TextUtils.isEmpty(str)) {
			param.put("distance", str);
		}
		
		
		return param;
	}
	
	/**
	 * Binds each Trip to a home_list_item row; a holder is made once per row view and then reused
	 * for other positions.
	 */
	class MyAdapter extends BaseListAdapter<Trip, MyAdapter.ViewHoler> {
		@Override
		protected ViewHoler onCreateViewHolder(ViewGroup parent,
				int itemViewType) {
			// attachToRoot is false because the list adds the row itself; parent only supplies
			// layout params.
			View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item,parent,false);
			MyAdapter.ViewHoler holer=new ViewHoler(view);
			holer.imgAvatar = (ImageView)view.findViewById(R.id.img_avatar);
			holer.txtUser = (TextView)view.findViewById(R.id.txt_user);
			holer.imgIdentityAuthentication = (ImageView)view.findViewById(R.id.img_identity_authentication);
			holer.imgLicenseAuthentication = (ImageView)view.findViewById(R.id.img_license_authentication);
			holer.imgSex = view.findViewById(R.id.img_sex);
			holer.txtAge = (TextView)view.findViewById(R.id.txt_age);
			holer.txtDistances = (TextView)view.findViewById(R.id.txt_distances);
			holer.img_sex_image= (ImageView)view.findViewById(R.id.img_sex_image);
			holer.car_logo_icon=(ImageView)view.findViewById(R.id.car_logo_icon);
			holer.time_text1=(TextView)view.findViewById(R.id.time_text1);
			holer.time_text2=(TextView)view.findViewById(R.id.time_text2);
			holer.txtEndAddress = (TextView)view.findViewById(R.id.txt_end_address);
			holer.txtStartAddress = (TextView)view.findViewById(R.id.txt_start_address);
			holer.txtCarType = (TextView)view.findViewById(R.id.txt_car_type);
			holer.car_type_view=view.findViewById(R.id.car_type_view);
			holer.levelView=(TextView)view.findViewById(R.id.level_view);
			holer.star_text=(TextView)view.findViewById(R.id.star_text);
			holer.route_view=view.findViewById(R.id.route_view);
			holer.start_address_view=view.findViewById(R.id.start_address_view);
			holer.end_address_view=view.findViewById(R.id.end_address_view);
			holer.route_message_view=view.findViewById(R.id.route_message_view);
			holer.txt_route_message=(TextView)view.findViewById(R.id.txt_route_message);
			holer.signature_text=(TextView)view.findViewById(R.id.signature_text);
			return holer;
		}

		@Override
		protected void onBindViewHolder(ViewHoler viewHolder,
				int position) {
			// Each visibility below is set on both branches because holders are reused: a row that
			// hid a view for one trip must show it again for the next.
			Trip trip = getItem(position);
			viewHolder.txtUser.setText(trip.getNickName());
			// The placeholder is set first so a reused row does not keep the previous trip's
			// avatar while the new image loads.
			viewHolder.imgAvatar.setImageResource(R.drawable.default_icon);
			ImageLoaderManager.getInstance().displayImage(trip.getAvatarImg(), viewHolder.imgAvatar,R.drawable.middle_person_icon,20);
			trip.updateUserAuthenticated(viewHolder.imgIdentityAuthentication);
			trip.updateCarAuthenticated(viewHolder.imgLicenseAuthentication);
			trip.updateGender(viewHolder.imgSex,viewHolder.img_sex_image);
			viewHolder.txtAge.setText(trip.getAge());
			// Age text is filled but always hidden.
			viewHolder.txtAge.setVisibility(View.GONE);
			LevelManager.initLevelView(viewHolder.levelView,trip.getLevel());
			viewHolder.txtDistances.setText(trip.getDistance());
			//签名
			if(TextUtils.isEmpty(trip.getSignature())){
				viewHolder.signature_text.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.signature_text.setVisibility(View.VISIBLE);
			}
			viewHolder.signature_text.setText(trip.getSignature());
			viewHolder.star_text.setText(trip.getStar());
			
			// route_view shows only when is_really is non-empty and not "0"; empty or "0" hides
			// it.
			if(TextUtils.isEmpty(trip.getIs_really())){
				viewHolder.route_view.setVisibility(View.GONE);
			}else{
				if("0".equals(trip.getIs_really())){
					viewHolder.route_view.setVisibility(View.GONE);
				}else{
					viewHolder.route_view.setVisibility(View.VISIBLE);
				}
			}
			viewHolder.time_text1.setText(trip.getStartDay());
			viewHolder.time_text2.setText(trip.getStartTime());
			viewHolder.txtStartAddress.setText(trip.getFromAddress());
			viewHolder.txtEndAddress.setText(trip.getToAddress());
			viewHolder.txt_route_message.setText(trip.getMessage());
			
			trip.getCarBrandName();
			String url =trip.getCarLogo();
			// Index 0 is the passenger tab, where the car logo is hidden; this needs topHolder,
			// which initView creates before any row can bind.
			if(topHolder.getSelectIndex()==0) {//看乘客时不显示车标
				viewHolder.car_logo_icon.setVisibility(View.GONE);
			}else {
				ImageLoaderManager.getInstance().displayImage(url, viewHolder.car_logo_icon,R.drawable.car_logo,20);
				viewHolder.car_logo_icon.setVisibility(View.VISIBLE);
			}
			// car_type_view is always hidden, although txtCarType is still filled at the end.
			viewHolder.car_type_view.setVisibility(View.GONE);
			//起点终点路程信息
			if(TextUtils.isEmpty(trip.getFromAddress())){
				viewHolder.start_address_view.setVisibility(View.GONE);
			}else{
				viewHolder.start_address_view.setVisibility(View.VISIBLE);
			}
			
			if(TextUtils.isEmpty(trip.getToAddress())){
				viewHolder.end_address_view.setVisibility(View.GONE);
			}else{
				viewHolder.end_address_view.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(trip.getMessage())){
				viewHolder.route_message_view.setVisibility(View.GONE);
			}else{
				viewHolder.route_message_view.setVisibility(View.VISIBLE);
			}
			//距离
			if(TextUtils.isEmpty(trip.getDistance())){
				viewHolder.txtDistances.setVisibility(View.GONE);
			}else{
				viewHolder.txtDistances.setVisibility(View.VISIBLE);
			}
			viewHolder.txtCarType.setText(trip.getCarBrandName());
		}
		

		public class ViewHoler extends ViewHolder {
			ImageView imgAvatar;
			TextView txtUser;
			ImageView imgIdentityAuthentication;
			ImageView imgLicenseAuthentication;
			View imgSex;
			TextView txtAge;
			TextView txtEndAddress;
			TextView txtStartAddress;
			TextView txtDistances;
			TextView txtCarType;
			TextView levelView;
			TextView txt_route_message;
			TextView star_text;
			TextView signature_text;
			ImageView img_sex_image;
			ImageView car_logo_icon;//车的logo图标
			TextView time_text1,time_text2;//出发时间
			View car_type_view;//车的型号
			View route_view;
			View start_address_view;//起点view
			View end_address_view;//终点view
			View route_message_view;//线路描述信息
			public ViewHoler(View itemView) {
				super(itemView);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent=createIntent(FilterActivity.class);
		intent.putExtra("Filter", mFilter);
		startActivityForResult(intent,FILTER);
	}
	@Override
	public void onConectOver(NetDataDecode decode, int url, String extra) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_fragment;
	}

	@Override
	public void onTopItemClick(int index) {
		String type=mFilter.getIdentity();
		
		if(!TextUtils.isEmpty(type)) {
			if(!type.equals(typeList.get(index))) {
				mFilter.setIdentity(typeList.get(index));
				loadData(true, mFilter.getIdentity());
			}
		}else {
			mFilter.setIdentity(typeList.get(index));
			loadData(true, mFilter.getIdentity());
		}
	}
	
	/**
	 * Parallel arrays for TopHolder, indexed by tab: res gives each tab's view id, titles its
	 * text, and row i of bgRes the two backgrounds used while tab i is selected; row 0 pairs
	 * left_title_press_bg with right_title_normal_bg.
	 */
	int [] res=new int[]{R.id.title_item_view1,R.id.title_item_view2};
	int [][] bgRes=new int[][] {{R.drawable.left_title_press_bg,R.drawable.right_title_normal_bg},
		{R.drawable.left_title_normal_bg,R.drawable.right_title_press_bg}};
	String [] titles=new String[] {"看乘客","看车主"};
	
	@Override
	public void initView(ViewGroup viewGroup) {
		getTitleContror().getTitleCentreView().post("首页");
		ViewGroup parent= (ViewGroup)viewGroup.findViewById(R.id.parent_list);
		mRefreshList = new BaseRefreshList<Trip, MyAdapter.ViewHoler>();
		// Page size for paging, which isPaging turns on.
		mRefreshList.defaultPerPage(20);
		// this is passed as the IXListView, so getParam, getAdapter and handleData serve this
		// list.
		mRefreshList.setListViewParent(parent, getContror(),this);
		viewGroup.findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=createIntent(FilterActivity.class);
				intent.putExtra("Filter", mFilter);
				startActivityForResult(intent,FILTER);				
			}
		});
		View v=viewGroup.findViewById(R.id.title_item_view);
		topHolder=new TopHolder(v,res,titles,bgRes,this);
		// Selects tab 0, matching the passenger default getParam uses while the identity is unset.
		topHolder.changeSelect(0);
	}
	
	@Override
	public void initData() {
	}

	/**
	 * isFirst skips the first onShow so the first display does not trigger an extra reload; every
	 * later show reloads without cache.
	 */
	boolean isFirst=true;
	@Override
	public void onShow() {
		if(!isFirst) {
			loadData(false, null);
		}
		isFirst=false;
	}

	@Override
	public void onHide() {
		// Because criteria are cleared on hide, the reload in the next onShow uses the reset
		// filter.
		mFilter.reset();
	}

	@Override
	public ViewContror initTitleLeftView(final ViewGroup parent) {
		return new ViewContror() {
			
			// The view is inflated when the controller is created and wired in the initializer
			// block; it is then made invisible, so this left title entry does not show even though
			// it has a click handler.
			View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.title_base_view,parent,false);
			{
				TextView textView=(TextView)view.findViewById(R.id.txt_title);
				textView.setText("精选");
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if(UserDataManager.getInstance().checkInfo(getActivity())) {
							Intent intent = createIntent(RecommendActivity.class);
							startActivity(intent);
						}
					}
				});
				view.setVisibility(View.INVISIBLE);
			}
			@Override
			public View getView() {
				return view;
			}

			@Override
			public void post(Object... objects) {
				
			}
		};
	}
	
	@Override
	public ViewContror initTitleRightView(final ViewGroup parent) {
		return new ViewContror() {
			
			View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.title_base_view,parent,false);
			{
				TextView textView=(TextView)view.findViewById(R.id.txt_title);
				// The publish entry goes through checkInfo first; showPublishDialog opens only
				// when it returns true.
				textView.setText("发布");
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(UserDataManager.getInstance().checkInfo(getActivity())) {
							showPublishDialog();
						}
						
					}
				});
			}
			@Override
			public View getView() {
				return view;
			}

			@Override
			public void post(Object... objects) {
				
			}
		};
	}
	
	/**
	 * Each dialog entry carries a "type": "1" for owner, "0" for passenger, "2" for cancel. Types
	 * below 2 open PublishItineraryActivity with that int, and its result comes back under
	 * PUBLISH; type 2 starts nothing.
	 */
	void showPublishDialog() {
		ArrayList<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
		CommonDataInfo dataInfo;
		dataInfo=new CommonDataInfo();
		dataInfo.put("title","我是车主,求旅伴");
		dataInfo.put("type","1");
		dataList.add(dataInfo);
		dataInfo=new CommonDataInfo();
		dataInfo.put("title","我是乘客,求搭车");
		dataInfo.put("type","0");
		dataList.add(dataInfo);
		dataInfo=new CommonDataInfo();
		dataInfo.put("title","取消");
		dataInfo.put("type", "2");
		dataList.add(dataInfo);
		new NormalSelectDialog().openDialog(getActivity(), "身份选择",dataList,new NormalSelectDialog.DialogSelectListener() {
			@Override
			public void OnSelectListener(View view) {
				int type=((CommonDataInfo)view.getTag()).getInt("type");
				if(type<2) {
					Intent intent=createIntent(PublishItineraryActivity.class);
					intent.putExtra("type", type);
					startActivityForResult(intent, PUBLISH);
				}
			}
			@Override
			public void OnMultiplSelectListener(ArrayList<CommonDataInfo> tags) {
			
			}
		});
	}
	
	@Override
	public String getLoadText() {
		return null;
	}

	@Override
	public List<Trip> handleData(NetDataDecode loadDecode, String extra) {
		// 清除上次的数据
		if (dataList != null) {
			for (int i = 0, size = dataList.size(); i < size; i++) {
				Trip trip = dataList.get(i);
			}
			dataList.clear();
		}

		String datas = loadDecode.getResult();
		if (!TextUtils.isEmpty(datas)) {
			// The TypeReference keeps the generic List<Trip> type so fastjson builds Trip objects
			// rather than plain maps.
			dataList = JSON.parseObject(datas,new TypeReference<List<Trip>>() {});
		}
		return dataList;
	}
	
	/**
	 * Holds the most recently parsed page; handleData both clears and replaces it.
	 */
	List<Trip> dataList;
	
	@Override
	public String getEmptyText() {
		return null;
	}

	@Override
	public String getExceptionText() {
		return null;
	}
	
	/**
	 * Delegates to BaseRefreshList, passing the cache flag and extra as given.
	 */
	public void loadData(boolean isUsedCache, String extra) {
		mRefreshList.loadData(isUsedCache, extra);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers work; a cancelled filter or publish screen leaves the list and
		// criteria unchanged.
		if (Activity.RESULT_OK==resultCode) {
			if (FILTER==requestCode ) {
				Filter filter=data.getParcelableExtra("Filter");
				// The returned Filter is applied through init on the existing mFilter rather than
				// replacing the field, then the list reloads without cache.
				this.mFilter.init(filter); 
				loadData(false, null);
			}else if(PUBLISH==requestCode) {
				loadData(false, null);
			}
		}
	}
}

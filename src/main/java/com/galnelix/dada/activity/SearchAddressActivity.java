/*
 * Lets the user pick an address, either from earlier picks stored with LiteOrm or from an AMap POI
 * keyword search, and posts the chosen AddressInfo on EventBus. Every edit of the field goes
 * through the TextWatcher to search(): an empty field reloads the stored history, newest first,
 * and any other text starts a new asynchronous PoiSearch that answers in onPoiSearched. The query
 * field is replaced on each search, and responses for any other query are ignored. Rows are fed to
 * the adapter directly, so the IListView and IDataLoadListener methods at the end return empty
 * values.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.litesuits.common.utils.ListUtils;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseNormalList;
import com.galnelix.base.IListView;
import com.galnelix.base.LiteSql;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.IRefresh;
import com.galnelix.dada.data.AddressInfo;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.MyLocationManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PoiSearch.OnPoiSearchListener to receive AMap results, and IListView only so that
 * BaseNormalList can host the list and its loading, empty and content views.
 */
public class SearchAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, IListView<CommonDataInfo, SearchAddressActivity.MyAdapter.ViewHolder>, View.OnClickListener, IDataLoadListener {
	private BaseNormalList<CommonDataInfo, MyAdapter.ViewHolder> mNormalList;
	MyAdapter adapter;
	View btn_title_right;
	View btn_title_left;
	EditText search_edit;
	PoiResult poiResult; // poi返回的结果
	PoiSearch poiSearch;
	PoiSearch.Query query;
	Activity activity;
	/**
	 * Set from the location fix only when the screen is opened with address_type "from". Otherwise
	 * search(String) sets it to 010 the first time, and that value stays for later searches.
	 */
	String cityCode;

	String search_key = "";
	String search_type = "";
	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京市经纬度
	public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);// 北京市中关村经纬度

	/**
	 * Rows of the latest POI search. search(String) clears it and onPoiSearched appends to it
	 * before copying it into the adapter.
	 */
	List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.search_address_view);
		search_type = getIntent().getStringExtra("search_type");
		initView();
	}

	@Override
	public boolean addToRootView() {
		return false;
	}

	private void initView() {
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setHint("\u8bf7\u8f93\u5165\u5173\u952e\u5b57\u641c\u7d22");
		btn_title_right = findViewById(R.id.btn_title_right);
		btn_title_left = findViewById(R.id.btn_title_left);

		btn_title_right.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);
		// watcher is a field initializer, so it is already assigned when initView runs from
		// onCreate.
		search_edit.addTextChangedListener(watcher);

		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mNormalList = new BaseNormalList<CommonDataInfo, MyAdapter.ViewHolder>(this);
		mNormalList.setListViewParent(parent, getContror(), this);
		// Starts on the empty view; loadLocalData, called at the end of initView, replaces it when
		// stored history exists.
		mNormalList.showEmptyView("");
		search_edit.requestFocus();
		// 设置用户当前的城市编码
		String from = getIntent().getStringExtra("address_type");
		AMapLocation loc = MyLocationManager.getInstance().getAMapLocation();
		// For a "from" address with a location fix, the fix's city code scopes the POI search, and
		// the keyboard is not opened automatically.
		if ("from".equals(from) && loc != null) {
			if (loc != null) {
				String address = loc.getAddress();
				cityCode = loc.getCityCode();
			}
		}else{
			// In every other case cityCode stays null and the soft keyboard is requested once, 500
			// ms later, for the focused search field.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(search_edit, 0);
				}
			}, 500);
		}
		loadLocalData();
	}

	/**
	 * Reads every stored AddressInfo ordered by _id descending, so the most recently saved address
	 * is listed first. It then replaces the adapter contents with the converted rows.
	 */
	void loadLocalData() {
		DataBase liteOrm = LiteSql.getDataBase(getActivity());
		QueryBuilder<AddressInfo> qb = QueryBuilder.get(AddressInfo.class);
		qb.appendOrderDescBy("_id");
		ArrayList<AddressInfo> allList = liteOrm.query(qb);
		if (!ListUtils.isEmpty(allList)) {// 當查詢關鍵字爲空時顯示上次搜索的記錄
			ArrayList<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
			for (AddressInfo item : allList) {
				list.add(item.getCommonDataInfo());
			}
			adapter.clear();
			adapter.addList(list);
			adapter.notifyDataSetChanged();
			mNormalList.showContentView();
		} else {
			mNormalList.showEmptyView("");
		}
	}

	@Override
	public void initListView(ListView listView) {
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either button is handled.
		ZwyCommon.hideInputMethod(activity);
		switch (v.getId()) {
		case R.id.btn_title_right:
			// The typed text is checked here: empty text shows a toast and returns without
			// searching.
			String search_key = search_edit.getEditableText().toString();
			if (TextUtils.isEmpty(search_key)) {
				ZwyCommon.showToast("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
				return;
			}
			search(search_key);
			break;
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void sendData() {
		AddressInfo addressInfo = new AddressInfo();
		LatLng startLatlng = SearchAddressActivity.BEIJING;
		double lat = startLatlng.latitude;
		double lng = startLatlng.longitude;
		addressInfo.setTitle("\u5317\u4eac\u5e02\u5929\u5b89\u95e8\u5e7f\u573a");
		addressInfo.setLat(lat);
		addressInfo.setLng(lng);
		EventBus.getDefault().post(addressInfo);
	}

	/*-------------------------------------搜索结果-----------------------------------------------*/

	/**
	 * 监听autocomplete文字变化
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Runs on every edit, including deletions, so each keystroke either starts a fresh POI
		// query or, once the field is empty, restores the history.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			search();
		}
	};

	private void search() {
		String search = search_edit.getEditableText().toString();
		if (TextUtils.isEmpty(search)) {
			loadLocalData();
		} else {
			search(search);
		}
	}

	int currentPage = 0;
	String searchKey = null;

	/**
	 * 根据用户输入的关键字进行搜索查询
	 */
	private void search(String key) {
		// Resets the result buffer and the page, and keeps key in searchKey so that the retry
		// handler can repeat this search.
		dataList.clear();
		searchKey = key;
		currentPage = 0;
		// Without a city code from the location fix, the search is kept to Beijing (010).
		if (cityCode == null) {
			cityCode = "010";
		}
		// Uses an empty category string and returns one page of 10 items, starting at page 0,
		// within cityCode.
		query = new PoiSearch.Query(key, "", cityCode);
		query.setPageSize(10);
		query.setPageNum(currentPage);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		// The loading view is shown only when nothing is listed, so existing rows stay visible
		// while the next query is in flight.
		if (adapter.getCount() <= 0) {
			mNormalList.showLoadingView("\u6b63\u5728\u641c\u7d22\uff0c\u8bf7\u7a0d\u5019~");
		}
	}

	/**
	 * 兴趣点搜索返回数据。
	 * 
	 * @param result
	 * @param rcode
	 *            返回结果成功或者失败的响应码。0为成功，其他为失败
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// rcode 0 means success. A successful call with no result or no query shows the empty
		// view, and any other code shows a network message with iRefresh attached as the retry.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {
				// query is replaced on every keystroke, so a late response for an earlier keyword
				// fails this check and changes nothing on screen.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiResult.getPageCount();// 返回总页数
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					poiResult.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						// Each POI becomes a row holding title, snippet as detail, and the
						// LatLonPoint under "LatLon"; for example, a page of 10 POIs yields 10
						// rows, replacing the adapter's contents.
						for (int i = 0; i < poiItems.size(); i++) {
							PoiItem item = poiItems.get(i);
							CommonDataInfo cdi = new CommonDataInfo();
							cdi.put("title", item.getTitle());
							cdi.put("detail", item.getSnippet());
							cdi.put("LatLon", item.getLatLonPoint());
							dataList.add(cdi);
						}
						adapter.clear();
						adapter.addList(dataList);
						adapter.notifyDataSetChanged();
						PoiItem poiItem = poiItems.get(0);
						mNormalList.showContentView();
					} else {
						mNormalList.showEmptyView("\u6682\u65f6\u6ca1\u6709\u67e5\u8be2\u5230\u5185\u5bb9");
					}
				}
			} else {
				mNormalList.showEmptyView("\u6682\u65f6\u6ca1\u6709\u67e5\u8be2\u5230\u5185\u5bb9");
			}
		} else {
			mNormalList.showEmptyView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5", iRefresh);
		}
	}

	/**
	 * Retry handler for the network-error view; it repeats the last keyword, or asks for one when
	 * no search has run yet.
	 */
	IRefresh iRefresh = new IRefresh() {
		@Override
		public void onRefresh(View retryView) {
			if (!TextUtils.isEmpty(searchKey)) {
				search(searchKey);
			} else {
				ZwyCommon.showToast("\u8bf7\u8f93\u5165\u5173\u952e\u8bcd");
			}
		}
	};

	/**
	 * POI详情查询回调方法
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItem, int rCode) {

	}

	class MyAdapter extends BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(SearchAddressActivity.this, R.layout.search_address_item_view, null);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.title_text = (TextView) view.findViewById(R.id.title_text);
			viewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
			viewHolder.click_view = view.findViewById(R.id.click_view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position) {
			final CommonDataInfo commonDataInfo = getItem(position);
			final String title = commonDataInfo.getString("title");
			final String detail = commonDataInfo.getString("detail");
			vh.title_text.setText(title);
			vh.detail_text.setText(detail);

			// Tapping a row posts its title, detail and coordinates as an AddressInfo, hides the
			// keyboard and closes the screen, then records the pick in the database.
			vh.click_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 使用EventBus进行返回页面数据的绑定
					AddressInfo addressInfo = new AddressInfo();// 需要发送给主页的对象
					LatLonPoint latLonPoint = (LatLonPoint) commonDataInfo.getObject("LatLon");
					double lat = latLonPoint.getLatitude();
					double lng = latLonPoint.getLongitude();
					addressInfo.setTitle(title);
					addressInfo.setDetail(detail);
					addressInfo.setLat(lat);
					addressInfo.setLng(lng);
					EventBus.getDefault().post(addressInfo);
					ZwyCommon.hideInputMethod(activity);
					// finish() does not stop this listener, so the database steps below still run
					// after it.
					finish();
					// 使用LiteOrm保存搜索的地址信息为SQLite
					DataBase liteOrm = LiteSql.getDataBase(getActivity());
					// The stored rows are read before the save, and duplicates are detected with
					// AddressInfo.equals, so a repeated pick is not saved again.
					ArrayList<AddressInfo> list = liteOrm.queryAll(AddressInfo.class);
					boolean isExit = false;
					for (AddressInfo item : list) {
						if (addressInfo.equals(item)) {
							isExit = true;
							break;
						}
					}
					if (!isExit) {
						liteOrm.save(addressInfo);
					}
					// 检查一下数据库中存储的是否大于10，如果大于10，删除一条
					if (list.size() > 10) {
						liteOrm.delete(list.get(0));
					}
					liteOrm.close();
				}
			});
		}

		public class ViewHolder extends BaseListAdapter.ViewHolder {
			public TextView title_text;
			public TextView detail_text;
			public View click_view;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Creates one adapter on first request and returns the same instance afterwards; loadLocalData
	 * and onPoiSearched use the field directly.
	 */
	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> getAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		return adapter;
	}

	@Override
	public void onDataLoadStart() {
	}

	@Override
	public void onDataLoadFail() {
	}

	@Override
	public void onDataLoadSuccess(boolean isEmpty) {
	}

	/**
	 * This class never starts a load through mNormalList; rows come from loadLocalData and
	 * onPoiSearched, so these loader callbacks return null, 0 or nothing.
	 */
	@Override
	public HashMap<String, Object> getParam() {
		return null;
	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decoder, String url) {
		List<CommonDataInfo> list = null;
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

	@Override
	public int getUrlType() {
		return 0;
	}
}

/*
 * Shows a user's honors as a header line of trip totals over a list of medals, both from one
 * response. The response's data object carries the totals and a medals array. BaseNormalList
 * issues the request with getParam and getUrlType. handleData stores dataInfo for refreshView and
 * returns the medals as rows, and onConectOver does the same split but pushes the rows into the
 * list itself. The title's share button draws the honor view into a bitmap, writes it to a file
 * and opens the share dialog; tapping a medal opens HonorInfoActivity for that medal.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseNormalList;
import com.galnelix.base.IListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.common.util.ZwyImageUtils;
import com.galnelix.contror.IRefresh;
import com.galnelix.dada.activity.MyHonorActivity.MyAdapter.ViewHolder;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ShareManager;
import com.galnelix.net.ZwyDefine;
import com.galnelix.sina.SinaShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MyHonorActivity extends SinaShareActivity implements IListView<CommonDataInfo, ViewHolder> {

	private BaseNormalList<CommonDataInfo, ViewHolder> mNormalList;

	Activity activity;
	MyAdapter adapter;
	/**
	 * User whose honors are shown; read from the intent and sent as the id parameter.
	 */
	String user_id;

	/**
	 * Medal rows. They are replaced only when a response carries a medals array, so a failed load
	 * keeps the previous rows, which are empty at first.
	 */
	List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();

	ListView x_list;
	/**
	 * Data object of the last successful response; it stays null until then, which hides the
	 * totals line.
	 */
	CommonDataInfo dataInfo;

	TextView info_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		user_id = getIntent().getStringExtra("user_id");

		setContentView(R.layout.my_honor_view);

		getContror().getTitleContror().getTitleCentreView().post("荣誉");

		getContror().getTitleContror().getTitleRightView().post("分享", new OnClickListener() {

			@Override
			public void onClick(View v) {

					// render the honor view to an image and share it
					View drawView = findViewById(R.id.my_honor_view);
					Bitmap bitmap = createViewBitmap(drawView);

					try {

						// Every share overwrites the same file. Any exception from saving or from
						// the dialog ends the share with a toast.
						ZwyImageUtils.saveMyBitmap(bitmap, shareImagePath);

						String title = "搭搭顺风车";
						String content = "搭搭顺风车是一款集社交和搭车为一体的方便人们交流、出行的软件赶快去下载吧";
						ShareManager shareManager = new ShareManager(MyHonorActivity.this);
						shareManager.showSelectDialog(title, content, shareImagePath);

					} catch (Exception e) {
						e.printStackTrace();
						ZwyCommon.showToast("分享失败");
					}

			}
		});

		initView();

	}
	
	/**
	 * Built from the SD card path when the activity object is created, before onCreate runs, so it
	 * is set by the time the share button can be tapped.
	 */
	private String shareImagePath = ZwyContextKeeper.getSDCardPath() + "share_png.png";

	/**
	 * Draws the view, as currently laid out, into a new ARGB_8888 bitmap of the same size. The
	 * view must already be measured, because Bitmap.createBitmap throws IllegalArgumentException
	 * for a zero width or height, as before the first layout pass.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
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
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mNormalList = new BaseNormalList<CommonDataInfo, ViewHolder>();
		mNormalList.setListViewParent(parent, getContror(), this);

		info_text = (TextView) findViewById(R.id.info_text);

		// Starts the first load with the loading view shown.
		mNormalList.loadDataWithLoadView("");

	}

	void refreshView() {

		// Without response data the totals line is hidden. Otherwise each missing count shows as
		// 0, so total_mileage "" and owner_num "3" show mileage 0 and 3 people carried.
		if (dataInfo == null) {
			info_text.setVisibility(View.GONE);
		} else {
			String total_mileage = dataInfo.getString("total_mileage");
			String owner_num = dataInfo.getString("owner_num");
			String passenger_num = dataInfo.getString("passenger_num");

			if (TextUtils.isEmpty(total_mileage)) {
				total_mileage = "0";
			}
			if (TextUtils.isEmpty(owner_num)) {
				owner_num = "0";
			}

			if (TextUtils.isEmpty(passenger_num)) {
				passenger_num = "0";
			}

			info_text.setText("共行驶：" + total_mileage + "m | 共载人：" + owner_num + " 人 ｜ 共搭乘：" + passenger_num + " 次");

		}

	}

	private void initData() {
		dataList.clear();
		getMore();
	}

	/**
	 * Posts the request that getParam and getUrlType describe, URL type 6000 and id = user_id,
	 * with this activity passed as the callback.
	 */
	public void getMore() {
		String url = ZwyDefine.getUrl(6000);
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("id", user_id);
		NetDataDecode.loadDataPost(url, dataMap, 6000, this);

	}

	@Override
	public BaseListAdapter<CommonDataInfo, ViewHolder> getAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		return adapter;
	}

	class MyAdapter extends BaseListAdapter<CommonDataInfo, ViewHolder> {

		public class ViewHolder extends BaseListAdapter.ViewHolder {
			public TextView time_text;
			public TextView info_text;
			public TextView distance_text;
			public TextView title_text;
			public ImageView icon_view;
			public View click_view;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

			View view = View.inflate(activity, R.layout.honor_item_view, null);

			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.title_text = (TextView) view.findViewById(R.id.title_text);
			viewHolder.time_text = (TextView) view.findViewById(R.id.time_text);
			viewHolder.info_text = (TextView) view.findViewById(R.id.info_text);

			viewHolder.distance_text = (TextView) view.findViewById(R.id.distance_text);
			viewHolder.icon_view = (ImageView) view.findViewById(R.id.icon_view);

			viewHolder.click_view = view.findViewById(R.id.click_view);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int pos) {
			final CommonDataInfo info = getItem(pos);
			final String date_recorded = info.getString("date_recorded");
			String name = info.getString("name");

			String img = info.getString("img");

			viewHolder.title_text.setText(name);
			viewHolder.time_text
					.setText(DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));

			if (TextUtils.isEmpty(img)) {
				viewHolder.icon_view.setImageResource(R.drawable.environmental_protection_knight_icon);
			} else {
				ImageLoaderManager.getInstance().displayImage(img, viewHolder.icon_view);
			}

			viewHolder.click_view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Read at tap time from the row's own record, so the detail screen gets the
					// medal record's user_id field, not the activity's user_id.
					String medal_id = info.getString("medal_id");
					String user_id = info.getString("user_id");

					Intent intent = createIntent(HonorInfoActivity.class);
					intent.putExtra("medal_id", medal_id);
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
			});

		}

	}

	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("id", user_id);

		return dataMap;
	}

	@Override
	public void onConectOver(NetDataDecode netDataDecode, int no, String actionTag) {
		super.onConectOver(netDataDecode, no, actionTag);

		// Same split as in handleData, but the rows are pushed into the list directly through
		// mNormalList.refreshView. A failed load shows the server message and redraws with the
		// existing dataInfo and rows.
		if (netDataDecode.isLoadOk()) {
			if (netDataDecode.isLoadOk()) {
				dataInfo = netDataDecode.getDataInfo();

				// The medals array inside the data object is turned into the row list by
				// CommonDataInfo.doHttpStaff; a response without it keeps the old rows.
				JSONArray medals = dataInfo.getJSONArray("medals");
				if (medals != null) {
					dataList = CommonDataInfo.doHttpStaff(medals);
				}
			}
		} else {
			ZwyCommon.showToast(netDataDecode.getMessage());
		}

		refreshView();
		mNormalList.refreshView(dataList);

	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decode, String tag) {

		// Besides returning the rows, this stores dataInfo and updates the totals header, so the
		// header and the list always come from the same response.
		if (decode.isLoadOk()) {
			if (decode.isLoadOk()) {
				dataInfo = decode.getDataInfo();

				JSONArray medals = dataInfo.getJSONArray("medals");
				if (medals != null) {
					dataList = CommonDataInfo.doHttpStaff(medals);
				}
			}
		} else {
			ZwyCommon.showToast(decode.getMessage());
		}

		refreshView();
		return dataList;

	}

	@Override
	public int getUrlType() {
		// Same URL type that getMore passes to ZwyDefine.getUrl.
		return 6000;
	}

	@Override
	public void initListView(ListView listView) {

	}

	@Override
	public String getEmptyText() {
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

	IRefresh iRefresh = new IRefresh() {

		@Override
		public void onRefresh(View view) {
		}
	};

}

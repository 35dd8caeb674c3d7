/*
 * A bottom-anchored, screen-wide dialog that picks a province and then a city on two wheels.
 * Province names come from the province_title string array. Cities are read from the
 * hometown_info.txt asset and grouped by province name in cityMap. When either wheel changes, the
 * listener looks up the current province's cities and loads them into the city adapter, resetting
 * the city wheel only when the province moved. getProvince, getCity and getCityID read the current
 * selections; both buttons dismiss until replaced.
 */
package com.galnelix.dada.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyLog;
import com.galnelix.common.util.DensityUtil;
import com.galnelix.data.CommonDataInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class HometownDialog extends Dialog {

	private Activity mActivity;

	private WheelView mProvinceWheel;
	private Adapter<String> mProvinceAdapter;

	private WheelView mCityWheel;
	private Adapter<CommonDataInfo> mCityAdapter;

	ArrayList<String> mProvinceList = new ArrayList<String>();

	/**
	 * Keyed by the province field of each asset line. A key must match a name in province_title
	 * exactly, otherwise the lookup yields null and addList keeps the previous province's cities.
	 */
	HashMap<String, ArrayList<CommonDataInfo>> cityMap = new HashMap<String, ArrayList<CommonDataInfo>>();

	private View mBtnCancel;
	private View mBtnConfirm;
	View.OnClickListener defaultListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Runs for both wheels. The city wheel goes back to its first item only when the province
	 * wheel moved; a city-wheel change reloads the same list and keeps its position.
	 */
	OnWheelChangedListener mListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			mProvinceWheel.invalidateWheel(true);
			String priname = mProvinceAdapter.getItem(mProvinceWheel
					.getCurrentItem());
			ArrayList<CommonDataInfo> list = cityMap.get(priname);
			mCityAdapter.addList(list);
			if (wheel == mProvinceWheel) mCityWheel.setCurrentItem(0);
			mCityWheel.invalidateWheel(true);
		}
	};

	public HometownDialog(Activity activity) {
		super(activity,R.style.dialog);

		mActivity = activity;
		setContentView(R.layout.hometown_dialog_view);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);
		// Both data sources must be loaded before onCreateView, which reads the province list and
		// cityMap.
		initProvince();
		initCity();
		onCreateView();

		mBtnCancel = findViewById(io.rong.imkit.R.id.btn_cancel);
		mBtnConfirm = findViewById(R.id.btn_confirm);

		mBtnCancel.setOnClickListener(defaultListener);
		mBtnConfirm.setOnClickListener(defaultListener);
	}

	public void setOnCancelListener(View.OnClickListener l) {
		mBtnCancel.setOnClickListener(l);
	}

	public void setOnConfirmListener(android.view.View.OnClickListener l) {
		mBtnConfirm.setOnClickListener(l);
	}

	private void initProvince() {
		String[] title = mActivity.getResources().getStringArray(R.array.province_title);
		for (int i = 0; i < title.length; i++) {
			mProvinceList.add(title[i]);
		}
	}

	private void initCity() {
		try {
			InputStream is = mActivity.getAssets().open("hometown_info.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line = in.readLine().trim();
			while (line != null) {
				// Each line is expected as "<id>/<province>/<city>/<parent_id>". Lines that do not
				// split into exactly four fields are skipped.
				String[] list = line.trim().split("/");
				if (list != null && list.length == 4) {
					String id = list[0];
					String province = list[1];
					String city = list[2];
					String parent_id = list[3];
					CommonDataInfo item = new CommonDataInfo();
					item.put("id", id);
					item.put("city", city);
					item.put("parent_id", parent_id);
					item.put("province", province);
					// Creates the list on a province's first line, so cities keep their file order
					// within each province.
					ArrayList<CommonDataInfo> citylist = cityMap.get(province);
					if (citylist == null) {
						citylist = new ArrayList<CommonDataInfo>();
						cityMap.put(province, citylist);
					}
					citylist.add(item);
				}
				line = in.readLine();

			}
			in.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建确认窗口的视图，可以自己重写此方法完成想要的布局，请保留原确认接口
	 */
	public void onCreateView() {

		mProvinceWheel = (WheelView) findViewById(R.id.wheel_view_province);
		mCityWheel = (WheelView) findViewById(R.id.wheel_view_city);
		// The province wheel shows three rows and the city wheel five.
		setWheelViewStyle(mProvinceWheel, 3);
		setWheelViewStyle(mCityWheel, 5);

		mProvinceAdapter = new Adapter<String>(mActivity, "");
		mProvinceAdapter.addList(mProvinceList);
		mProvinceWheel.setViewAdapter(mProvinceAdapter);
		mCityAdapter = new Adapter<CommonDataInfo>(mActivity, "");
		// The initial city list comes from whichever province the wheel currently shows.
		String pro = mProvinceAdapter.getItem(mProvinceWheel.getCurrentItem());
		ArrayList<CommonDataInfo> list1 = cityMap.get(pro);
		ZwyLog.i("test", "citys = " + list1);
		mCityAdapter.addList(list1);
		mCityWheel.setViewAdapter(mCityAdapter);

		mProvinceWheel.addChangingListener(mListener);
		mCityWheel.addChangingListener(mListener);
	}

	private void setWheelViewStyle(WheelView wheelView, int visibleItem) {
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(mActivity.getResources().getColor(R.color.transparent), mActivity.getResources().getColor(R.color.transparent), mActivity.getResources().getColor(R.color.transparent));
		wheelView.setVisibleItems(visibleItem);
	}

	public String getCity() {
		// Reads the "city" key of the selected entry; getCityID reads "id" in the same way.
		CommonDataInfo item = mCityAdapter.getItem(mCityWheel.getCurrentItem());
		String city = item.getString("city");
		return city;
	}

	public String getCityID() {
		CommonDataInfo item = mCityAdapter.getItem(mCityWheel.getCurrentItem());
		String id = item.getString("id");
		return id;
	}

	public String getProvince() {
		String province = mProvinceAdapter.getItem(mProvinceWheel.getCurrentItem());
		return province;
	}

	/**
	 * Holds a copy of the items. For CommonDataInfo items the row text is the "city" value; any
	 * other item uses toString, followed by tag.
	 */
	private class Adapter<T> extends AbstractWheelTextAdapter {

		List<T> mList;
		private String tag;

		protected Adapter(Context context, String tag) {
			super(context, R.layout.time_item_view, 0);
			mList = new ArrayList<T>();
			this.tag = tag;
			setItemTextResource(R.id.item_text);
			setTextColor(mActivity.getResources().getColor(R.color.black));
			setUnSelectTextColor(mActivity.getResources().getColor(R.color.tips));
		}

		public void addList(List<T> list) {
			// A null list is ignored and the current items stay shown.
			if (list != null) {
				mList.clear();
				mList.addAll(list);
			}
		}
		@Override
		public void unSelectTextView(TextView textview) {
			 textview.setTextSize(DensityUtil.px2dip(textview.getContext(), 
					 textview.getContext().getResources().getDimension(R.dimen.base_text_size)));
		}
		@Override
		public void SelectTextView(TextView textview) {
			 textview.setTextSize(DensityUtil.px2dip(textview.getContext(), 
					 textview.getContext().getResources().getDimension(R.dimen.base_text_size)+2));
		}
		public T getItem(int index) {
			return mList.get(index);
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			T t = mList.get(index);
			String text = t.toString();
			if (t instanceof CommonDataInfo) {
				text = ((CommonDataInfo) t).getString("city");
			}
			Log.i("test", "title = " + text);
			return text + tag;
		}

		@Override
		public void notifyDataChangedEvent() {
			super.notifyDataChangedEvent();
		}
	}
}

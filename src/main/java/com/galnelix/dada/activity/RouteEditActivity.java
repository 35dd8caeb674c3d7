/*
 * Edits a trip route, either an existing one identified by the "id" extra or a new one. It loads
 * starting values from the launching Intent into fields, shows them in the form, and lets the user
 * change them through dialogs and other screens. Address and car choices come back as EventBus
 * events, and address_type decides which endpoint an address fills. Once both endpoints are known,
 * the map fragment is asked to search the route. sendRoute validates the form, builds a parameter
 * map and posts it, and onConectOver closes the wait dialog and finishes the screen on success.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.AddressInfo;
import com.galnelix.dada.data.CarInfo;
import com.galnelix.dada.dialog.DayDialog;
import com.galnelix.dada.dialog.NormalSelectDialog;
import com.galnelix.dada.fragment.LocationMapFragment;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteEditActivity extends TitleActivity implements
		View.OnClickListener {

	ImageView auto_send_key_image;
	TextView repeat_text;
	EditText name_edit;
	EditText message_edit;
	TextView car_type_text;
	TextView from_addr_text;
	TextView to_addr_text;
	TextView start_time_text;
	TextView type_text;
	TextView auto_send_time_text;

	View auto_send_key_view;
	View auto_send_time_view;
	View type_view;
	View start_time_view;
	View from_addr_view;
	View to_addr_view;
	View car_type_view;
	View repeat_view;

	/**
	 * Flipped by the auto-send key row; in this class it only chooses which key icon refreshView
	 * shows.
	 */
	boolean auto_send_flag = false;
	/**
	 * Set just before SearchAddressActivity is opened and read when the AddressInfo event arrives,
	 * so the result fills the endpoint that was clicked last.
	 */
	int address_type = 0;// 0:出发地 1:目的地

	/**
	 * car_brand_id and plate_number are set only by the CarInfo event; sendRoute sends them only
	 * when car_brand_id is non-empty.
	 */
	String car_brand_id, car_brand_name, plate_number;
	String type_id; // 身份
	String name; // 名称
	String type; // 类型
	String start_time; // 出发时间
	String from_addr; // 出发地
	String to_addr;// 目的地
	String message; // 备注信息
	/**
	 * The four coordinates default to 0 and are set by initData or an AddressInfo event; sendRoute
	 * sends them only when all four are positive.
	 */
	double from_lng; // 起点经度
	double from_lat; // 起点纬度
	double to_lng; // 终点经度
	double to_lat; // 终点纬度
	/**
	 * Parsed from the "distance" extra in initData.
	 */
	float all_distance;
	/**
	 * A non-empty id means an existing route is being edited: it is sent with the post, and most
	 * required-field checks are skipped.
	 */
	String id;
	/**
	 * Built from the Intent coordinates or from address events; the map route search runs only
	 * when both are non-null.
	 */
	private LatLng mFromLocation, mToLocation;
	LocationMapFragment mLocationMapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because refreshView at the end of initView copies these fields
		// into the views.
		initData();
		// Registers this activity so the onEventMainThread methods receive AddressInfo and CarInfo
		// events posted while other screens are on top; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.edit_normal_route);
		getContror().getTitleContror().getTitleCentreView().post("编辑行程");
		// Passing this makes onClick handle the title button, and its btn_title_right case calls
		// sendRoute.
		getContror().getTitleContror().getTitleRightView().post("完成", this);
		initView();
		initMap();
	}

	private void initView() {
		auto_send_key_view = findViewById(R.id.auto_send_key_view);
		auto_send_time_view = findViewById(R.id.auto_send_time_view);
		type_view = findViewById(R.id.type_view);
		start_time_view = findViewById(R.id.start_time_view);
		from_addr_view = findViewById(R.id.from_addr_view);
		to_addr_view = findViewById(R.id.to_addr_view);
		car_type_view = findViewById(R.id.car_type_view);
		repeat_view = findViewById(R.id.repeat_view);

		auto_send_key_view.setOnClickListener(this);
		auto_send_time_view.setOnClickListener(this);
		type_view.setOnClickListener(this);
		start_time_view.setOnClickListener(this);
		from_addr_view.setOnClickListener(this);
		to_addr_view.setOnClickListener(this);
		car_type_view.setOnClickListener(this);
		repeat_view.setOnClickListener(this);

		auto_send_time_text = (TextView) findViewById(R.id.auto_send_time_text);
		type_text = (TextView) findViewById(R.id.type_text);
		from_addr_text = (TextView) findViewById(R.id.from_addr_text);
		to_addr_text = (TextView) findViewById(R.id.to_addr_text);
		start_time_text = (TextView) findViewById(R.id.start_time_text);
		repeat_text = (TextView) findViewById(R.id.repeat_text);

		name_edit = (EditText) findViewById(R.id.name_edit);
		// Keeps name in step with every edit, so the later setText calls in refreshView do not
		// lose typed text.
		name_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				name = name_edit.getEditableText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		message_edit = (EditText) findViewById(R.id.message_edit);
		message_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				message = message_edit.getEditableText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		auto_send_key_image = (ImageView) findViewById(R.id.auto_send_key_image);
		car_type_text = (TextView) findViewById(R.id.car_type_text);
		// Fills the new views with the values initData read from the Intent.
		refreshView();
	}

	void initMap() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		mLocationMapFragment = LocationMapFragment.getMapIntance();
		fragmentTransaction.replace(R.id.map_fragment, mLocationMapFragment);
		// Unlike commit, this does not throw when the activity state is already saved; in that
		// case the transaction may be lost.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initData() {
		id = getIntent().getStringExtra("id");
		car_brand_name = getIntent().getStringExtra("car_brand_name");
		message = getIntent().getStringExtra("message");
		from_addr = getIntent().getStringExtra("from_addr");
		start_time = getIntent().getStringExtra("start_time");
		to_addr = getIntent().getStringExtra("to_addr");
		name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
		// These locals shadow the double fields; the fields are written through this below.
		String from_lng = getIntent().getStringExtra("from_lng");
		String from_lat = getIntent().getStringExtra("from_lat");
		String to_lng = getIntent().getStringExtra("to_lng");
		String to_lat = getIntent().getStringExtra("to_lat");

		try {
			// All four strings must be non-empty; otherwise the coordinates stay 0 and both LatLng
			// objects stay null.
			if (!TextUtils.isEmpty(from_lat) && !TextUtils.isEmpty(from_lng)
					&& !TextUtils.isEmpty(to_lng) && !TextUtils.isEmpty(to_lat)) {
				this.from_lat = Double.valueOf(from_lat);
				this.from_lng = Double.valueOf(from_lng);
				this.to_lat = Double.valueOf(to_lat);
				this.to_lng = Double.valueOf(to_lng);
				mFromLocation = new LatLng(Double.valueOf(from_lat),
						Double.valueOf(from_lng));
				mToLocation = new LatLng(Double.valueOf(to_lat),
						Double.valueOf(to_lng));
			}
			String strDistance = getIntent().getStringExtra("distance");
			if (!TextUtils.isEmpty(strDistance)) {
				all_distance = Float.parseFloat(strDistance);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites every view from the fields. If type is neither "owner" nor "passenger", the
	 * identity text and car row are left as they are.
	 */
	private void refreshView() {
		if (auto_send_flag) {
			auto_send_key_image.setImageResource(R.drawable.key_select_icon);
		} else {
			auto_send_key_image.setImageResource(R.drawable.key_normal_icon);
		}
		// This setText fires the name watcher, which reads back the same value.
		name_edit.setText(name);
		car_type_text.setText(car_brand_name);
		message_edit.setText(message);
		from_addr_text.setText(from_addr);
		to_addr_text.setText(to_addr);
		start_time_text.setText(start_time);
		if ("owner".equals(type)) {
			type_text.setText("车主");
			car_type_view.setVisibility(View.VISIBLE);
		} else if ("passenger".equals(type)) {
			type_text.setText("乘客");
			car_type_view.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.auto_send_key_view:
			// Toggles the flag and redraws the key icon.
			auto_send_flag = auto_send_flag ? false : true;
			refreshView();
			break;
		case R.id.auto_send_time_view: {
			final DayDialog dialog = new DayDialog(getActivity(), false);
			dialog.show();
			dialog.setOnConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					auto_send_time_text.setText(dialog.getTime());
					// The tag holds the full time, while the text shows the short form.
					auto_send_time_text.setTag(dialog.getFullTime());
				}
			});
		}

			break;
		case R.id.type_view:
			openTypeDialog();
			break;
		case R.id.from_addr_view:
			// Must be set before the search screen opens, so the returned AddressInfo updates the
			// origin.
			address_type = 0;
			intent = createIntent(SearchAddressActivity.class);
			break;
		case R.id.to_addr_view:
			address_type = 1;
			intent = createIntent(SearchAddressActivity.class);
			break;
		case R.id.start_time_view: {
			final DayDialog dialog = new DayDialog(getActivity(), false);
			dialog.show();
			dialog.setOnConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					start_time_text.setText(dialog.getTime());
					// Setting the tag marks that a time was picked; sendRoute re-reads the text
					// only when the tag is non-null.
					start_time = dialog.getTime();
					start_time_text.setTag(dialog.getFullTime());
				}
			});
		}

			break;
		case R.id.repeat_view:
			openRepeatDialog();
			break;
		case R.id.car_type_view:
			// A stored "has_car" of "1" opens the user's own car list; any other value, including
			// null, opens the full car list.
			String has_car = userDataManager.getString("has_car");
			if ("1".equals(has_car)) {// 已有汽车信息
				intent = createIntent(MyCarListActivity.class);
			} else {
				intent = createIntent(AllCarListActivity.class);
			}
			break;
		case R.id.btn_title_right:
			sendRoute();
			break;
		}
		// Only the address and car rows create an Intent; the other cases open dialogs or act
		// directly.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 发布行程
	 */
	private void sendRoute() {
		// addFlag is true when there is no id, that is, when creating a route; only then are
		// identity, addresses, start time and car required.
		boolean addFlag = true;
		if (!TextUtils.isEmpty(id)) {
			addFlag = false;
		}
		// The name is always required, even when editing.
		name = name_edit.getEditableText().toString();
		if (TextUtils.isEmpty(name)) {
			ZwyCommon.showToast("名称不能为空");
			return;
		}
		if (addFlag) {
			if (TextUtils.isEmpty(type)) {
				ZwyCommon.showToast("身份不能为空");
				return;
			}
		}
		from_addr = from_addr_text.getText().toString();
		if (addFlag) {
			if (TextUtils.isEmpty(from_addr)) {
				ZwyCommon.showToast("出发地不能为空");
				return;
			}
		}

		to_addr = to_addr_text.getText().toString();
		if (addFlag) {
			if (TextUtils.isEmpty(to_addr)) {
				ZwyCommon.showToast("目的地不能为空");
				return;
			}
		}

		// The tag is non-null only after a DayDialog confirm; otherwise start_time keeps its
		// Intent value.
		if (start_time_text.getTag() != null) {
			start_time = start_time_text.getText().toString();
		}
		if (addFlag) {
			if (TextUtils.isEmpty(start_time)) {
				ZwyCommon.showToast("出发时间不能为空");
				return;
			}
		}
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(id)) {
			dataMap.put("id", id);
		}
		dataMap.put("name", name);
		dataMap.put("start_time", start_time);
		// message stays null if there was no extra and the user never typed in the field.
		dataMap.put("message", message);
		dataMap.put("type", type);

		// 车型
		if ("owner".equals(type)) {
			car_brand_name = car_type_text.getText().toString();
			if (addFlag) {
				if (TextUtils.isEmpty(car_brand_name)) {
					ZwyCommon.showToast("车型不能为空");
					return;
				}
			}
			if (!TextUtils.isEmpty(car_brand_id)) {
				dataMap.put("plate_number", plate_number);
				dataMap.put("car_brand_id", car_brand_id);
			}
		}
		// Prefers the fragment's route distance. If that is 0 or less, it falls back to the
		// straight-line distance between the two points, and the distance is left out if it is
		// still not positive.
		float distance = mLocationMapFragment.getTolDistance();
		if (distance <= 0) {
			distance = AMapUtils.calculateLineDistance(mFromLocation,
					mToLocation);
		}
		if (distance > 0) {
			dataMap.put("distance", distance);
		}

		// If any of the four coordinates is 0 or less, for example when no endpoint was ever set,
		// neither the coordinates nor the address texts are sent.
		if (to_lng > 0 && to_lat > 0 && from_lng > 0 && from_lat > 0) {
			dataMap.put("from_lng", from_lng);
			dataMap.put("from_lat", from_lat);
			dataMap.put("to_lng", to_lng);
			dataMap.put("to_lat", to_lat);

			dataMap.put("from_addr", from_addr);
			dataMap.put("to_addr", to_addr);
		}
		// The result comes back through onConectOver, which closes the wait dialog shown next.
		NetDataDecode.loadDataPost(dataMap, 1320000, this);
		ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍候~");
	}

	private void openTypeDialog() {
		final ArrayList<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		String[] information_types = getResources().getStringArray(
				R.array.add_information_type);
		// Ids are 1-based, so the first array entry gets id 1, which the listener maps to "owner".
		for (int j = 0; j < information_types.length; j++) {
			CommonDataInfo dataInfo = new CommonDataInfo();
			dataInfo.put("title", information_types[j]);
			dataInfo.put("id", j + 1);
			list.add(dataInfo);
		}
		NormalSelectDialog dialog = new NormalSelectDialog();
		dialog.openDialog(this, "请选择身份", list,
				new NormalSelectDialog.DialogSelectListener() {
					@Override
					public void OnSelectListener(View view) {
						CommonDataInfo dataInfo = (CommonDataInfo) view
								.getTag();
						if (dataInfo != null) {
							String title = dataInfo.getString("title");
							String id = dataInfo.getString("id");
							type_text.setText(title);
							// Id 1 becomes "owner" and any other id becomes "passenger".
							if ("1".equals(id)) {
								type = "owner";
							} else {
								type = "passenger";
							}
						}
						// Redraws the form so the car row shows for owners and hides for
						// passengers.
						refreshView();
					}

					@Override
					public void OnMultiplSelectListener(
							ArrayList<CommonDataInfo> infos) {
						for (int j = 0; j < infos.size(); j++) {
							CommonDataInfo dataInfo = infos.get(j);
							StringBuffer stringBuffer = new StringBuffer();
							if (dataInfo != null) {
								String title = dataInfo.getString("title");
								String id = dataInfo.getString("id");
								type_text.setText(title);
								type_id = id;
								stringBuffer.append(title + "、");
							}
						}
					}
				});
	}

	void openRepeatDialog() {
		final ArrayList<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		String[] information_types = getResources().getStringArray(
				R.array.repeat_title);
		for (int j = 0; j < information_types.length; j++) {
			CommonDataInfo dataInfo = new CommonDataInfo();
			dataInfo.put("title", information_types[j]);
			dataInfo.put("id", j + 1);
			list.add(dataInfo);
		}
		// The picked titles are joined with "、" after each one, so picking A and B shows "A、B、".
		NormalSelectDialog dialog = new NormalSelectDialog(true);
		dialog.openDialog(this, "请选择重复日期", list,
				new NormalSelectDialog.DialogSelectListener() {
					@Override
					public void OnSelectListener(View view) {
					}

					@Override
					public void OnMultiplSelectListener(
							ArrayList<CommonDataInfo> infos) {
						StringBuffer stringBuffer = new StringBuffer();
						for (int j = 0; j < infos.size(); j++) {
							CommonDataInfo dataInfo = infos.get(j);
							if (dataInfo != null) {
								String title = dataInfo.getString("title");
								dataInfo.getString("id");
								stringBuffer.append(title + "、");
							}
						}
						repeat_text.setText(stringBuffer.toString());
					}
				});
	}

	/**
	 * EventBus delivers this on the main thread, so views can be updated directly.
	 */
	public void onEventMainThread(AddressInfo info) {
		if (address_type == 0) {
			from_lng = info.getLng();
			from_lat = info.getLat();
			mFromLocation = new LatLng(info.getLat(), info.getLng());
			from_addr = info.getTitle();
			from_addr_text.setText(info.getTitle());
		} else if (address_type == 1) {
			to_lng = info.getLng();
			to_lat = info.getLat();
			to_addr = info.getTitle();
			mToLocation = new LatLng(info.getLat(), info.getLng());
			to_addr_text.setText(info.getTitle());

		}
		// The route search runs only after both endpoints are known, so the first address pick
		// alone searches only if the other endpoint came from the Intent.
		if (mFromLocation != null && mToLocation != null) {
			mLocationMapFragment.sreach(mFromLocation.latitude,
					mFromLocation.longitude, mToLocation.latitude,
					mToLocation.longitude);
		}

	}

	public void onEventMainThread(CarInfo info) {
		car_type_text.setText(info.getCarBrandName() + "\n" + info.getCarType());
		car_brand_id = info.getId();
		plate_number = info.getPlateNumber();
		// Stored in the same brand-newline-type form as the text shown, so refreshView redisplays
		// it unchanged.
		car_brand_name = info.getCarBrandName() + "\n" + info.getCarType();
	}

	@Override
	protected void onDestroy() {
		// Unregisters so no events reach the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onConectOver(NetDataDecode decode, int key, String tag) {
		ProgressDialogManager.cancelWaiteDialog();
		if (decode.isLoadOk()) {
			ZwyCommon.showToast("操作成功");
			finish();
		} else {
			ZwyCommon.showToast(decode.getMessage());
		}

	}
}

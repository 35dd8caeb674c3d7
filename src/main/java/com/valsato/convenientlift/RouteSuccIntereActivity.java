/*
 * Shows users recommended for a newly published route. loadData reads the route type, origin
 * coordinates, city and type from the launching Intent, and reqRoot requests matching users. If
 * users come back, they fill a grid, and tapping one opens NewSelfActivity. Two buttons open
 * NearOwner2Activity with the same route values. The invite button opens a dialog that checks
 * contacts through getContactone; on success it forwards every Intent extra to
 * RouteSuccInvite2Activity. Back closes this screen together with NewPubRouteActivity.newpub.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.adapter.SameRouteGridAdapter;
import com.valsato.convenientlift.bean.ContactBean;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.MyGridView;
import com.valsato.conventlift.weight.Tip_dialog;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSuccIntereActivity extends BaseActivity {
	private RelativeLayout rl_btn;
	/**
	 * Copied from the launching Intent in loadData. They are used both as URL path segments for
	 * the request and as extras for NearOwner2Activity.
	 */
	private String type, city, from_lng, from_lat;
	String city2;
	private String routetype;
	private FrameLayout rl_intere;
	private MyGridView myGrid;
	/**
	 * Rows built from the "info" array of the last successful response. Grid clicks index into it,
	 * so it stays null until a non-empty result arrives.
	 */
	private List<Map<String, Object>> list;
	private SameRouteGridAdapter adapter;
	private TextView more;
	private FrameLayout rl_invate;
	private Button invate;
	private String str;
	/**
	 * Written by getContactone and kept between calls, which decides the result when the contacts
	 * query returns no rows.
	 */
	private int phoneCount;
	private ContactBean c;
	private SharedPreferences share;
	private ImageView back;
	private FrameLayout rl_same;
	private Button invatesame;
	private double latistar, lngistar;

	@Override
	protected int loadLayout() {
		return R.layout.route_succ_interest_activity;
	}

	@Override
	protected void findView() {
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		back = (ImageView) findViewById(R.id.back);
		rl_intere = (FrameLayout) findViewById(R.id.rl_intere);
		myGrid = (MyGridView) findViewById(R.id.myGrid);
		rl_invate = (FrameLayout) findViewById(R.id.rl_invate);
		invate = (Button) findViewById(R.id.invate);
		rl_same = (FrameLayout) findViewById(R.id.rl_same);
		invatesame = (Button) findViewById(R.id.invatesame);
	}

	@Override
	protected void regListener() {
		rl_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The origin is passed under the keys lat and lon. Concatenating with an empty
				// string turns a missing extra into the text "null".
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				System.out.println("luxian*******" + routetype);
				in.putExtra("lat", from_lat + "");
				in.putExtra("lon", from_lng + "");
				System.out.println(from_lng+"***"+from_lat);
				in.putExtra("city", city);
				mContext.startActivity(in);

			}
		});
		// *******************返回
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also finishes the screen held in the static NewPubRouteActivity.newpub, so both
				// close together; this needs that field to be set.
				finish();
				NewPubRouteActivity.newpub.finish();
			}
		});
		// ***********相同路线
		invatesame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 附近车主
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				in.putExtra("lat", from_lat + "");
				in.putExtra("lon", from_lng + "");
				in.putExtra("city", city + "");
				System.out.println(latistar+"LL"+lngistar+"KK"+routetype+city2);
				mContext.startActivity(in);

			}
		});
		// **************邀请加入
		invate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tip_dialog.Builder builder = new Tip_dialog.Builder(mContext);
				builder.setMessage("\u642d\u6498\u987a\u98ce\u8f66\u60f3\u8bbf\u95ee\u60a8\u7684\u901a\u8baf\u5f55");
				builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A positive value means some contact row reported a phone number. Zero
						// shows the permission toast instead of moving on.
						int contactOne = getContactone();
						if (contactOne > 0) {
							Intent ins = new Intent(RouteSuccIntereActivity.this, RouteSuccInvite2Activity.class);
							// Copies all of this screen's extras, so the next screen gets the same
							// routetype, from_lng, from_lat, city and type keys.
							ins.putExtras(getIntent());
							startActivity(ins);
							finish();

						} else {
							Toast.makeText(mContext, "邀请失败，请到设置内将搭搭顺风车的通讯录权限设置为允许。", 3000).show();
						}
					}
				});
				builder.setNegativeButton("不允许", null);
				Dialog dialog = builder.create();
				dialog.show();
				dialog.show();
			}
		});

	}

	@Override
	protected void loadData() {
		city2="北京市";
		Intent in = getIntent();
		routetype = in.getStringExtra("routetype");
		from_lng = in.getStringExtra("from_lng");
		from_lat = in.getStringExtra("from_lat");
		System.out.println(from_lng+"JJJJ"+from_lat);
		city = in.getStringExtra("city");
		type = in.getStringExtra("type");
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into list, which relies on the adapter's ids
				// matching list positions.
				final int index = (int) id;
				Map<String, Object> map = list.get(index);
				// An empty map shows the failure toast instead of opening a profile.
				if (map.size() > 0 && map != null) {
					Intent in = new Intent(mContext, NewSelfActivity.class);
					String dada_no = (String) map.get("dada_no");
					String nick_name = (String) map.get("nick_name");
					in.putExtra("dada_no", dada_no);
					in.putExtra("nick_name", nick_name);
					startActivity(in);
				} else {
					ToastUtil.show(mContext, "操作失败");
				}
			}
		});
		// Called only after the route fields are read, because reqRoot builds its URL from them.
		reqRoot();

	}

	@Override
	protected void reqServer() {

	}

	/**
	 * 请求网络
	 */
	public void reqRoot() {
		// Without a network only a toast is shown and no request is made.
		if (NetUtil.hasNetwork(mContext)) {

			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			// Assumes dadaApplication.user is set, since its token goes with the request.
			String token = dadaApplication.user.getToken();

			// Values go into the path in the order routetype, from_lng, from_lat, city, type. For
			// example, type 1 at lng 116.3, lat 39.9 ends in /1/116.3/39.9/ followed by the city
			// and type.
			mAbHttpUtil.post("http://29.rideshare.example/route_type/recommend/" + routetype + "/" + from_lng + "/" + from_lat
					+ "/" + city + "/" + type, new AbFileHttpResponseListen(), DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * A progress dialog is shown from onStart until onFailure or onFinish removes it.
	 */
	class AbFileHttpResponseListen extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success rootying " + content);
			new NetDataDecode(content);
			try {
				JSONObject json = new JSONObject(content);
				// A missing result_code reads as 0, so only an explicit 200 fills the grid.
				int code = json.optInt("result_code", 0);
				if (code == 200) {
					// getJSONArray throws when "info" is missing or not an array. The catch below
					// then leaves the grid and panels unchanged.
					JSONArray array = json.getJSONArray("info");
					// An empty array changes nothing, so the invite and same-route panels keep
					// their current visibility.
					if (array.length() > 0) {
						list=new ArrayList<Map<String,Object>>();
						for(int i=0;i<array.length();i++){
							JSONObject json1=array.getJSONObject(i);
							// optString with a fallback gives empty strings for missing fields, so
							// each map holds four non-null strings.
							String avatar_img=json1.optString("avatar_img", "");
							String nick_name=json1.optString("nick_name", "");
							String gender=json1.optString("gender", "");
							String dada_no=json1.optString("dada_no", "");
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("avatar_img", avatar_img);
							map.put("nick_name", nick_name);
							map.put("gender", gender);
							map.put("dada_no", dada_no);
							list.add(map);
						}
						// With results, only the grid panel is visible; the invite and same-route
						// panels are hidden.
						rl_intere.setVisibility(View.VISIBLE);
						rl_invate.setVisibility(View.GONE);
						rl_same.setVisibility(View.GONE);
						adapter = new SameRouteGridAdapter(mContext, list);
						myGrid.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onSuccess(statusCode, content);
		}

		// 开始执行前
		@Override
		public void onStart() {
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	/**
	 * Builds in str a JSON-style array with one object per phone number, each holding name and
	 * phonenum, with spaces removed from the number. For example, contact Ann with numbers "123 4"
	 * and "567" gives [{"name":"Ann","phonenum":"1234"},{"name":"Ann","phonenum":"567"}].
	 */
	public void getContact() {
		str = "[";
		Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
				null);
		// With no contact rows, str stays as just the opening bracket, because the closing bracket
		// is added only inside this branch.
		if (cur.moveToFirst()) {
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				// 获得联系人的ID号
				String contactId = cur.getString(idColumn);
				// 获得联系人姓名
				String disPlayName = cur.getString(displayNameColumn);
				// 查看该联系人是否有电话号码，没有则为0
				int phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER is 0 for contacts without numbers, so their phone rows are not
				// queried.
				if (phoneCount > 0) {
					// 获得联系人的电话号码的cursor;
					Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
					if (phones.moveToFirst()) {
						// 遍历所有的电话号码
						for (; !phones.isAfterLast(); phones.moveToNext()) {
							int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							String phoneNumber = phones.getString(index).replace(" ", "");
							ContactBean c = new ContactBean();
							c.name = disPlayName;
							c.phonenum = phoneNumber;
							str = str + "{\"name\":" + "\"" + disPlayName + "\"," + "\"" + "phonenum" + "\":" + "\""
									+ phoneNumber + "\"},";
							System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
						}
					}

				}
			} while (cur.moveToNext());
			// Removes the comma after the last object. If no number was added there is no comma,
			// and the result is [].
			int lastComma = str.lastIndexOf(",");
			if (lastComma >= 0) {
				str = str.substring(0, lastComma);
			}
			str = str + "]";
		}
	}

	/**
	 * Returns the HAS_PHONE_NUMBER flag of the first contact whose flag is above zero. If none has
	 * one, the last row's 0 is returned. With no rows the loop never runs, so the value left by an
	 * earlier call is returned, or 0 on first use.
	 */
	public int getContactone() {

		Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
				null);
		if (cur.moveToFirst()) {
			do {
				phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (phoneCount > 0) {
					break;
				}
			} while (cur.moveToNext());

		}
		cur.close();
		System.out.println("&&&&&"+phoneCount);
		return phoneCount;
	}
}

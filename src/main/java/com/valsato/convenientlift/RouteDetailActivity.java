/*
 * Lists the routes of the user whose id arrives in the launching intent, opens a tapped route in
 * RouteInfoActivity and supports deleting routes. loadData attaches a Route_Detail_Adapter over
 * the empty mList and calls reqRoute. That listener decodes the reply with NetDataDecode and sends
 * 1010, and the handler then refills mList. The handler is also given to the adapter. A 1012
 * message opens a delete confirmation whose yes button calls reqDeleteRoute, and a successful
 * delete calls reqRoute again so the list reloads.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.adapter.Route_Detail_Adapter;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private ListView lv;
	private String userid;
	private String nickname;
	private String dadanum;
	private AbHttpUtil mAbHttpUtil;
	private List<CommonDataInfo> mList;
	private Route_Detail_Adapter adapter;
	private int DEL = 1005;
	/**
	 * Holds the last decoded server list until the handler copies it into mList.
	 */
	private List<CommonDataInfo> list;
	private String gender;
	private int TYPE;

	@Override
	protected int loadLayout() {
		return R.layout.activity_route_detail_person;
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	protected void reqServer() {
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		Intent in = getIntent();
		userid = in.getStringExtra("userId");
		nickname = in.getStringExtra("nickname");
		dadanum = in.getStringExtra("dada_no");
		gender = in.getStringExtra("gender");
		title.setText(nickname + "的路线");
		mList = new ArrayList<CommonDataInfo>();
		// Besides mList, the adapter gets the handler plus the viewed user's id and gender.
		adapter = new Route_Detail_Adapter(mContext, mList, handler, userid,
				gender);
		lv.setAdapter(adapter);

		reqRoute();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Route fields come from the tapped row, found by its row id. dada_no and
				// nick_name come from this activity's own intent, since every row belongs to the
				// same user.
				CommonDataInfo info = (CommonDataInfo) adapter
						.getItem((int) id);
				info.getString("publisher_id");
				Intent in = new Intent(mContext, RouteInfoActivity.class);
				in.putExtra("dada_no", dadanum);
				in.putExtra("message", info.getString("message"));
				in.putExtra("nick_name", nickname);
				// role and type both carry the row's type value.
				in.putExtra("role", info.getString("type"));
				in.putExtra("type", info.getString("type"));
				in.putExtra("startadd", info.getString("from_addr"));
				in.putExtra("endadd", info.getString("to_addr"));
				in.putExtra("route_id", info.getString("id"));
				in.putExtra("time", info.getString("start_time"));
				in.putExtra("publisher_id", info.getString("publisher_id"));
				in.putExtra("status", info.getString("status"));
				in.putExtra("cartype", info.getString("car_name"));
				// A missing or non-numeric coordinate makes Double.parseDouble throw during the
				// tap.
				in.putExtra("start_lat",
						Double.parseDouble(info.getString("from_lat")));
				in.putExtra("start_lng",
						Double.parseDouble(info.getString("from_lng")));
				in.putExtra("end_lat", Double.parseDouble(info.getString("to_lat")));
				in.putExtra("end_lng",
						Double.parseDouble(info.getString("to_lng")));
				startActivity(in);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// Clearing and refilling keeps the same list object that was handed to the
				// adapter, so notifyDataSetChanged shows the new rows; assigning mList a new list
				// would leave the adapter on the old one.
				mList.clear();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			// Only the yes button sends a request; the no button just closes the dialog.
			case 1012:
				Del_Dialog.Builder builder = new com.valsato.convenientlift.dialog.Del_Dialog.Builder(
						mContext);
				builder.setMessage("确定删除吗？");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								reqDeleteRoute();
							}
						});
				builder.setNegativeButton("取消", null);
				Dialog dialog = builder.create();
				dialog.show();
				break;
			}

		};
	};

	protected void reqDeleteRoute() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// Deletes whatever id the adapter holds in routeid when yes is tapped; the token and
			// the id both travel as URL path segments.
			mAbHttpUtil.get("http://api.app.example/userinfo/delroute/" + token + "/"
					+ adapter.routeid, new AbFileHttpResponseListenerImp(),
					DadaApplication.context);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqRoute() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// The token and the viewed user's id go in the URL path. With no network only a toast
			// appears, and the list keeps its current rows.
			mAbHttpUtil.get("http://api.app.example/userinfo/route/" + token + "/" + userid,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Loads the route list. A decode that is not OK leaves mList untouched; otherwise list is
	 * replaced and 1010 asks the handler to copy it in.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
					list = decode.getList();
					System.out.println("dadadadada" + list.toString());
					handler.sendEmptyMessage(1010);
				} else {
					super.onSuccess(statusCode, content);
				}
			}
		}
	}

	/**
	 * Handles the delete reply. On an OK decode it requests the whole route list again, so the
	 * deleted row disappears only once that reload succeeds.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("dddddjieguo" + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
					reqRoute();
				}
			}

		}
	}
}

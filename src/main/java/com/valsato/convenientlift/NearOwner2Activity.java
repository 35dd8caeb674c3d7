/*
 * Shows a paged, pull-to-refresh list of routes of one trip type near a location, filtered by
 * traveller role and gender. loadData reads the type, coordinates and city from the launching
 * intent, picks the role opposite to the signed-in user's, and requests page 1. Swiping down, the
 * OK filter box and scrolling to the end then call reqSer again. Each result page lands in list,
 * and TYPE, set before each request, decides whether the main-thread handler replaces the shown
 * rows or appends them. mLoading and mNoMore gate scroll-driven paging, and the filter choices are
 * kept in the userinfo preferences.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.galnelix.dada.guide.LoginActivity;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.inteface.LoadMore;
import com.talbetor.model.DadaRouteListModel;
import com.talbetor.pojo.DadaCarPojo;
import com.talbetor.pojo.DadaRoutePojo;
import com.talbetor.pojo.User;
import com.valsato.convenientlift.adapter.Route_List_Adapter;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.SelectRoutedialog;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearOwner2Activity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	// 网络请求
	private AbHttpUtil mAbHttpUtil;
	String role;
	/**
	 * 1-based page of the latest request; every refresh resets it to 1 and every load-more
	 * advances it before sending.
	 */
	private int pageNum;
	private ImageButton back;
	private TextView selectsex;

	private String city;
	private CheckBox cb_owner, cb_pass, cb_all, cb_male, cb_famale, cb_cancel,
			cb_ok;
	private RecyclerView recyclerView_list;
	private Route_List_Adapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayoutManager manager;
	private Button mNoRouteBtn;
	private RelativeLayout mView, mselectView;
	private String shenfen;
	private String typeid, sex, geolat, geolng;
	private TextView mTile;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	/**
	 * REFRESH and LOAD are the two values TYPE takes; TYPE is shared by all requests, so the
	 * latest one set decides how the next arriving page is shown.
	 */
	private int REFRESH = 10014, LOAD = 10015, TYPE;
	/**
	 * Updated in onScrolled and compared with the adapter's item count when scrolling stops.
	 */
	private int mLastVisibleItemPosition = 0;
	/**
	 * mLoading stays true from loadMore until the model reports content, a timeout or a service
	 * error; mNoMore is set by a short page and cleared by a refresh.
	 */
	private boolean mLoading, mNoMore;
	private ProgressBar progressBar;
	private TextView textView;

	/**
	 * Created during activity construction on the main thread, so both message cases touch views
	 * and mList on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// Clearing mNoMore lets scroll paging resume after a refresh that follows a short
				// last page.
				mNoMore = false;
				mList.clear();
				mList.addAll(list);
				adapter.setList(mList);
				recyclerView_list.setAdapter(adapter);
				refreshLayout.setRefreshing(false);
				break;
			case 1011:
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				// A page of fewer than 10 rows is taken as the last one: if page 3 returns 7 rows,
				// mNoMore becomes true and loadMore returns early until the next refresh.
				if (list.size() < 10) {
					mNoMore = true;
					progressBar.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	private Intent in;
	/**
	 * list holds only the most recent page; mList is the accumulated set of rows that the adapter
	 * shows.
	 */
	List<DadaRoutePojo> list;
	ArrayList<DadaRoutePojo> mList;

	@Override
	protected int loadLayout() {
		return R.layout.activity_nearowner2;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		selectsex = (TextView) findViewById(R.id.select_sex);
		mTile = (TextView) findViewById(R.id.title);
		mView = (RelativeLayout) findViewById(R.id.no_route);
		mNoRouteBtn = (Button) findViewById(R.id.pb_route);
		mselectView = (RelativeLayout) findViewById(R.id.selec);

		cb_owner = (CheckBox) findViewById(R.id.cb_owner);
		cb_pass = (CheckBox) findViewById(R.id.cb_pass);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		cb_male = (CheckBox) findViewById(R.id.cb_male);
		cb_famale = (CheckBox) findViewById(R.id.cb_famale);
		cb_cancel = (CheckBox) findViewById(R.id.cb_cancel);
		cb_ok = (CheckBox) findViewById(R.id.cb_ok);
		recyclerView_list = (RecyclerView) findViewById(R.id.route_list);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

	}

	@Override
	protected void regListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNoRouteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectRoutedialog dialog = new SelectRoutedialog(mContext,
						R.style.SelectRouteDialog);
				Window win = dialog.getWindow();
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				win.setAttributes(lp);
				dialog.show();
			}
		});
		cb_owner.setOnClickListener(this);
		cb_pass.setOnClickListener(this);
		cb_all.setOnClickListener(this);
		cb_male.setOnClickListener(this);
		cb_famale.setOnClickListener(this);

		cb_cancel.setOnClickListener(this);
		cb_cancel.setOnClickListener(this);
		cb_ok.setOnClickListener(this);
		selectsex.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		adapter = new Route_List_Adapter(mContext);
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Requires dadaApplication.user to be set before this screen loads.
		shenfen = dadaApplication.user.getRole();
		manager = new LinearLayoutManager(this);
		recyclerView_list.setLayoutManager(manager);
		recyclerView_list.setHasFixedSize(true);
		System.out.println("shenfen" + shenfen);
		// An owner is shown passenger routes; any other role, including none, is shown owner
		// routes.
		if ("owner".equals(shenfen)) {
			// 线路拥有者则不能选车主
			role = "passenger";
		} else {
			role = "owner";
		}

		// 接收传值
		in = getIntent();
		typeid = in.getStringExtra("type_id");
		geolat = in.getStringExtra("lat");
		geolng = in.getStringExtra("lon");
		city = in.getStringExtra("city");

		mselectView.setVisibility(View.GONE);
		sex = "all";
		// type_id 1 to 4 chooses the title; any other value leaves the title as the layout sets
		// it.
		if ("1".equals(typeid)) {
			mTile.setText("上下班");

		} else if ("2".equals(typeid)) {
			mTile.setText("长途搭车");

		} else if ("3".equals(typeid)) {
			mTile.setText("约玩儿");

		} else if ("4".equals(typeid)) {
			mTile.setText("市内出行");

		}
		// The initial request uses sex "all" and the derived role, not the values stored in the
		// preferences.
		mList = new ArrayList<DadaRoutePojo>();

		mNoRouteBtn.setVisibility(View.GONE);
		System.out.println("role*******" + role);
		if ("".equals(role) || role == null) {
			role = "role";
		}

		showProgressDialog();
		// The first load runs as a refresh, so its page replaces rather than appends.
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);

		// 设置ListVIew下拉刷新增加的颜色效果
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// 实现下拉监听
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {

						TYPE = REFRESH;
						pageNum = 1;
						reqSer(pageNum);
					}
				});
		// Scroll paging needs both callbacks: onScrolled records the last visible row, and the
		// idle state triggers the load.
		recyclerView_list.setOnScrollListener(new RecyclerView.OnScrollListener() {

			// 滑到最后一条时加载更多
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// If the adapter reports 20 items and the last visible position is 19, stopping
				// the scroll calls loadMore.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& mLastVisibleItemPosition + 1 == adapter.getItemCount()) {
					loadMore();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				mLastVisibleItemPosition = manager
						.findLastVisibleItemPosition();
			}
		});

	}

	@Override
	protected void reqServer() {

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		showProgressDialog();
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Unlike loadMore, this path checks neither mLoading nor mNoMore, and pageNum advances
		// before reqSer checks the network.
		TYPE = LOAD;
		pageNum++;
		reqSer(pageNum);
	}

	// 检查线路
	protected void reS() {
		// Posts empty parameters with the user's token; the reply goes to
		// AbFileHttpResponseListenerImpl.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.rideshare.example/my/route", params,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Precondition: city must be non-null, since URLEncoder.encode of a null string throws.
	 * Offline, only a toast is shown and no state is reset.
	 */
	protected void reqSer(int pageNum) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			mAbHttpUtil.setTimeout(15000);
			AbRequestParams params = new AbRequestParams();
			params.put("page", "" + pageNum);
			params.put("type", role);
			params.put("lng", geolng);
			params.put("lat", geolat);
			params.put("city", city);
			params.put("type_id", typeid);
			params.put("gender", sex);
			System.out.println("params" + params.toString());
			String url;
			dadaApplication.user.getToken();
			// Each outcome clears mLoading before delegating, so a finished, timed-out or failed
			// request lets loadMore run again.
			DadaRouteListModel model = new DadaRouteListModel(mContext, this) {
				@Override
				public void contentHandler(String c) {
					mLoading = false;
					super.contentHandler(c);
				}

				@Override
				public void timeoutHandler() {
					mLoading = false;
					super.timeoutHandler();
				}

				@Override
				public void serviceErrorHandler(int code) {
					mLoading = false;
					super.serviceErrorHandler(code);
				}
			};
			// With typeid "1", role "passenger", sex "all", lng "116.3", lat "39.9", city "New
			// York" and page 2, the path is
			// route_type/getRouteType/1/passenger/all/116.3/39.9/New+York?page=2, since the
			// one-argument encode turns spaces into plus signs.
			url = "route_type/getRouteType/" + typeid + "/" + role + "/" + sex
					+ "/" + geolng + "/" + geolat + "/"
					+ URLEncoder.encode(city) + "?page=" + pageNum;

			model.getRouteList(pageNum, url);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Handles the route-check reply: code "200" hides the empty view and reloads the current page,
	 * "1000" shows the empty view with its publish button and hides the filter link, and "1100"
	 * opens the login screen.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onStart() {
		}

		public void onSuccess(int statusCode, String content) {
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser()
					.parse(content);
			if (v_code != null) {
				if ("200".equals(v_code.getCode())) {
					mView.setVisibility(View.GONE);
					// 调用查询接口
					showProgressDialog();
					reqSer(pageNum);
				} else if ("1000".equals(v_code.getCode())) {
					mNoRouteBtn.setVisibility(View.VISIBLE);
					mView.setVisibility(View.VISIBLE);
					selectsex.setVisibility(View.GONE);
					mView.setBackgroundResource(R.drawable.demo_pes);
				} else if ("1100".equals(v_code.getCode())) {
					intentTo(LoginActivity.class);
				}
				System.out.println("content is " + content);
			}
		}

		public void onFailure(int statusCode, String content,
				Throwable error) {
			System.out.println("content fail is " + content);
		}

		public void onFinish() {

		}

	}

	// 获取路线列表
	class AbFileHttpResponseListenerImpl2 extends
			AbStringHttpResponseListener {
		@Override
		public void onStart() {
			Log.i("TAG", "11111111111");
		}

		public void onSuccess(int statusCode, String content) {
			System.out.println("ddddd" + content);
			// A new list is built for every reply, so the handler never sees rows from an earlier
			// page here.
			list = new ArrayList<DadaRoutePojo>();
			try {
				JSONObject jo = new JSONObject(content);
				JSONArray info = jo.getJSONArray("info");
				if (info != null) {
					for (int i = 0; i < info.length(); i++) {
						JSONObject temp = (JSONObject) info.get(i);
						DadaRoutePojo route = new DadaRoutePojo();

						// Missing keys fall back to 0, 0.0 or an empty string, so a partial row
						// still yields a route.
						route.setId(temp.optInt("id", 0));
						route.setPublisherId(temp.optInt("publisher_id", 0));
						route.setFromAddr(temp.optString("from_addr", ""));
						route.setToAddr(temp.optString("to_addr", ""));
						route.setFromLat(temp.optDouble("from_lat", 0.0));
						route.setFromLng(temp.optDouble("from_lng", 0.0));
						route.setToLat(temp.optDouble("to_lat", 0.0));
						route.setToLng(temp.optDouble("to_lng", 0.0));
						route.setDis(temp.optString("dis", ""));
						route.setCarAuthenticated(temp.optString(
								"car_authenticated", ""));
						route.setMessage(temp.optString("message", ""));
						route.setLabels(temp.optString("lables", ""));
						route.setStart_time(temp.optString("start_time", ""));
						route.setStartDate(temp.optString("s_date", ""));
						route.setStartTime(temp.optString("s_time", ""));
						route.setUser_authenticated(temp.optString(
								"user_authenticated", ""));

						User user = new User();
						// The avatar path uses dada_no read as text with "admin" as fallback,
						// while setDada_no reads the same key as an int with 0 as fallback.
						user.setAvatar_url("http://api.rideshare.example/img"
								+ "/avatar/"
								+ temp.optString("dada_no", "admin") + "/thumb");
						user.setDada_no(temp.optInt("dada_no", 0));
						user.setGender(temp.optString("gender", "male"));
						user.setId(temp.optInt("publisher_id", 0));
						user.setLevel(temp.optInt("level", 1));
						user.setNick_name(temp.optString("nick_name", ""));
						user.setSignature(temp.optString("signature", ""));
						user.setToken("");
						user.setRole("");
						route.setUser(user);

						DadaCarPojo car = new DadaCarPojo();
						car.setBrandId(temp.optInt("car_brand_id", 0));
						// Both the car id and the brand id come from car_brand_id.
						car.setId(temp.optInt("car_brand_id", 0));
						car.setName(temp.optString("car_name", ""));
						car.setBrandName("");
						car.setLogo(temp.optString("car_img", ""));
						route.setCar(car);

						list.add(route);
					}

					// The handler is used so that the list change runs through the same replace or
					// append step as handlerRouteList.
					if (TYPE == REFRESH) {
						handler.sendEmptyMessage(1010);
					} else if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				} else {
					selectsex.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContext, "内容加载失败", 0).show();
				e.printStackTrace();
			}
		}

		public void onFailure(int statusCode, String content,
				Throwable error) {
			System.out.println("content fail is " + content);
			Log.i("YING", error.toString());
		}

		public void onFinish() {
			// Removes the progress dialog shown by onRefresh or loadData.
			removeProgressDialog();
		}

	}

	@Override
	public void onClick(View v) {
		// A fresh editor is taken on every click, though only the cancel and OK cases write
		// through it.
		editor = share.edit();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);
			break;
		// 出行身份--车主
		case R.id.cb_owner:
			// cb_owner and cb_pass act as a radio pair: clicking either unchecks the other and
			// forces itself checked, so a second click cannot clear it.
			if (cb_pass.isChecked()) {
				cb_pass.setChecked(false);
			}
			cb_owner.setChecked(true);

			break;
		// 出行身份--乘客
		case R.id.cb_pass:
			if (cb_owner.isChecked()) {
				cb_owner.setChecked(false);
			}
			cb_pass.setChecked(true);
			break;
		// 全部
		case R.id.cb_all:
			// cb_all, cb_male and cb_famale form a three-way radio group with the same
			// forced-check rule.
			if (cb_famale.isChecked() || cb_male.isChecked()) {
				cb_famale.setChecked(false);
				cb_male.setChecked(false);
			}
			cb_all.setChecked(true);
			break;
		// 只看男
		case R.id.cb_male:
			if (cb_famale.isChecked() || cb_all.isChecked()) {
				cb_famale.setChecked(false);
				cb_all.setChecked(false);
			}
			cb_male.setChecked(true);
			break;
		// 只看女
		case R.id.cb_famale:
			if (cb_all.isChecked() || cb_male.isChecked()) {
				cb_all.setChecked(false);
				cb_male.setChecked(false);
			}
			cb_famale.setChecked(true);
			break;
		case R.id.cb_cancel: {
			// Cancel restores the boxes from the saved preferences. A missing role key falls back
			// to owner, and a missing gender key falls back to female. The role and sex fields
			// are left as they were: only OK sets them.
			String arole = share.getString("routrole", "");
			if ("pass".equals(arole)) {
				cb_pass.setChecked(true);
				cb_owner.setChecked(false);
				editor.putString("routrole", "pass");
			} else {
				cb_owner.setChecked(true);
				cb_pass.setChecked(false);
				editor.putString("routrole", "owner");
			}

			String asex = share.getString("routesex", "");
			if ("all".equals(asex)) {
				cb_all.setChecked(true);
				cb_famale.setChecked(false);
				cb_male.setChecked(false);
				editor.putString("routesex", "all");
			} else if ("male".equals(asex)) {
				cb_male.setChecked(true);
				cb_all.setChecked(false);
				cb_famale.setChecked(false);
				editor.putString("routesex", "male");
			} else {
				cb_famale.setChecked(true);
				cb_all.setChecked(false);
				cb_male.setChecked(false);
				editor.putString("routesex", "female");
			}
			// Committing rewrites the restored values, so a missing key is stored as "owner" or
			// "female" from then on.
			editor.commit();

			// The cancel box works as a button: it unchecks itself and hides the filter panel.
			cb_cancel.setChecked(false);
			mselectView.setVisibility(View.GONE);
			break;
		}
		case R.id.cb_ok: {
			cb_ok.setChecked(true);

			// 处理身份
			// The role field is sent as "owner" or "passenger", while the stored preference uses
			// "owner" or "pass".
			if (cb_pass.isChecked()) {
				editor.putString("routrole", "pass");
				role = "passenger";
			} else {
				role = "owner";
				editor.putString("routrole", "owner");
			}
			// 处理性别
			if (cb_all.isChecked()) {
				sex = "all";
				editor.putString("routesex", "all");
			} else if (cb_male.isChecked()) {
				sex = "male";
				editor.putString("routesex", "male");
			} else {
				sex = "female";
				editor.putString("routesex", "female");
			}
			// Preferences are committed before the reload, and the reload starts again at page 1
			// with the new role and sex.
			editor.commit();
			// 加载数据
			onRefresh();

			mselectView.setVisibility(View.GONE);
			break;
		}

		}
	}

	/** 接受路线返回数据 */
	public void handlerRouteList(List<DadaRoutePojo> list) {
		// Stores the page for the handler; the TYPE set before the request chooses replace (1010)
		// or append (1011), and the progress dialog is removed for either.
		this.list = list;
		removeProgressDialog();
		if (TYPE == REFRESH) {
			handler.sendEmptyMessage(1010);
		}
		if (TYPE == LOAD) {
			handler.sendEmptyMessage(1011);
		}
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// Drops the call while a request is in flight or after a short page, so repeated idle
		// scroll events at the end send one request.
		if (mLoading || mNoMore) {
			return;
		}
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		// The callback captures the adapter's footer progress bar and text so that message 1011
		// can hide them once a short page arrives.
		adapter.getConments(new LoadMore() {
			@Override
			public void getComnents(ProgressBar pb, TextView tv) {
				progressBar = pb;
				textView = tv;
				pb.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
			}
		});
		TYPE = LOAD;
		mLoading = true;
		// The page counter advances before the request; a refresh later resets it to 1.
		pageNum++;
		reqSer(pageNum);
	}

}

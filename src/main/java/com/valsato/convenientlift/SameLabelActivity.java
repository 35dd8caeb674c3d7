/*
 * Lists users who share a label, filtered by sex and loaded page by page. loadData reads label_id
 * and label_name from the Intent and the last location from the application, attaches an adapter
 * over mList and starts a refresh. Each request posts label_id, lat, lng, sex and page, and the
 * decoded page goes to handler. The handler replaces mList on refresh or appends to it on load
 * more. Choosing male, female or all restarts from page one, and tapping a row opens that user's
 * NewSelfActivity.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.amap.api.location.AMapLocation;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.adapter.Same_Label_Adapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class SameLabelActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageButton mBack;
	private XListView mListView;
	private RelativeLayout mselectView;
	private TextView mTitle;
	private TextView mSelect;
	private TextView mNan;
	private TextView mNv;
	private TextView mAll;
	private String label_id;
	private String sex;
	/**
	 * Boxed so they stay null when no location is available; reqSer then sends the text "null".
	 */
	private Double latitude;
	private Double longitude;
	private int pageNum;// 分页页数
	/**
	 * Set by onRefresh or onLoadMore before each request and read when the response arrives. It
	 * decides whether the page replaces or extends the list.
	 */
	private boolean LOAD_MORE;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Backing list shared with the adapter. It is changed in place and not reassigned after
	 * loadData, so notifyDataSetChanged sees each update.
	 */
	private List<CommonDataInfo> mList;

	/**
	 * Holds only the most recently received page.
	 */
	private List<CommonDataInfo> list;
	private Same_Label_Adapter adapter;
	/**
	 * Created with the activity, so messages are handled on that thread's looper. Message 1011
	 * appends a page and 1012 replaces the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1011:
				mListView.stopLoadMore();
				// A page shorter than 10 is treated as the last one and turns off pull-to-load.
				// For example, 7 results disable it and exactly 10 keep it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			case 1012:
				mListView.stopRefresh();
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mList.clear();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_samelabel;
	}

	@Override
	protected void findView() {
		mselectView = (RelativeLayout) findViewById(R.id.selec);
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.xListView);
		mTitle = (TextView) findViewById(R.id.title);
		mSelect = (TextView) findViewById(R.id.selected);
		mNan = (TextView) findViewById(R.id.see_male);
		mNv = (TextView) findViewById(R.id.see_female);
		mAll = (TextView) findViewById(R.id.see_all);
	}

	@Override
	protected void regListener() {
		mNan.setOnClickListener(this);
		mNv.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mselectView.setOnClickListener(this);
		mSelect.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		label_id = intent.getStringExtra("label_id");
		mTitle.setText(intent.getStringExtra("label_name"));
		// The filter panel starts hidden and is opened from the selected view.
		mselectView.setVisibility(View.GONE);
		// Empty sex is the same value see_all sets.
		sex = "";
		AMapLocation mapLocation = dadaApplication.getMapLocation();
		if (mapLocation != null) {
			latitude = mapLocation.getLatitude();
			longitude = mapLocation.getLongitude();
		}
		list = new ArrayList<CommonDataInfo>();
		mList = new ArrayList<CommonDataInfo>();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new Same_Label_Adapter(mContext, mList);
		mListView.setAdapter(adapter);
		onRefresh();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row id is used as the adapter index, which relies on ids matching positions.
				final int index = (int) id;
				CommonDataInfo info = (CommonDataInfo) adapter.getItem(index);
				Intent in = new Intent(SameLabelActivity.this, NewSelfActivity.class);
				in.putExtra("dada_no", info.getString("dada_no"));
				in.putExtra("nick_name", info.getString("nick_name"));
				startActivity(in);

			}
		});

	}

	@Override
	protected void reqServer() {
	}

	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("label_id", label_id);
			params.put("lat", "" + latitude);
			params.put("lng", "" + longitude);
			params.put("sex", sex);
			// pageNum is 1 after a refresh and grows by one with each load more.
			params.put("page", "" + pageNum);
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://29.rideshare.example/label/same", params, new AbFileHttpResponseListener(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			// When decoding fails no message is sent and the shown list stays as it was.
			if (decode.isLoadOk()) {
				list = decode.getList();
				if (LOAD_MORE) {
					handler.sendEmptyMessage(1011);
				} else {
					handler.sendEmptyMessage(1012);
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// A failed request is only logged and the list is left unchanged.
			System.out.println("content fail  " + content + error + statusCode);
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Tapping the panel itself closes it without changing the filter.
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_male:
			sex = "male";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_female:
			sex = "female";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_all:
			sex = "";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.selected:
			mselectView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1, and the response then replaces mList.
		LOAD_MORE = false;
		pageNum = 1;
		reqSer();
	}

	@Override
	public void onLoadMore() {
		LOAD_MORE = true;
		// The page advances only when a network is available. Offline, the load-more indicator is
		// stopped, and reqSer still runs but only shows its network toast.
		if (NetUtil.hasNetwork(mContext)) {
			pageNum++;
		} else {
			mListView.stopLoadMore();
		}
		reqSer();
	}
}

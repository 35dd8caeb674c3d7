/*
 * Lists car-owner entries for a label id, paged and optionally filtered by sex. Each fetch builds
 * a DadaHotLabelModel with the current id, sex and pageNum. A received page is passed to
 * getHotLables, which stores it in list and posts message 1010 or 1011, depending on whether TYPE
 * is REFRESH or LOAD. The handler either replaces mList, which the adapter shares, or appends to
 * it, then refreshes the adapter. Pull-to-refresh, the sex filter and scrolling to the last item
 * all drive the same TYPE and pageNum pair.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.talbetor.activity.BaseActivity;
import com.talbetor.inteface.LoadMore;
import com.talbetor.model.DadaHotLabelModel;
import com.valsato.convenientlift.adapter.CarStyleAdapter;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Car_style_Activity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private RecyclerView recyclerView_CarOwnner;
	private LinearLayoutManager manager;
	private CarStyleAdapter adapter;
	/**
	 * mList is the whole list the adapter shows; list holds only the most recently received page.
	 */
	List<Map<String, Object>> mList;
	List<Map<String, Object>> list;
	private TextView mAll, mNan, mNv, mTile,selectsex;
	private ImageButton back;
	private SwipeRefreshLayout refreshLayout;
	private int pageNum;
	/**
	 * REFRESH and LOAD only tag the pending request in TYPE, so the reply knows whether to replace
	 * or append.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int TYPE;
	private AbHttpUtil mAbHttpUtil;
	private Intent in;
	private RelativeLayout mselectView;
	private String id, title, sex;
	private String geolng, geolat;
	private NetDataDecode decode;
	/**
	 * isLast is set when a loaded page has fewer than 10 entries and cleared by every refresh.
	 * While it is set, loadMore returns at once.
	 */
	private boolean isLast = false;
	private int mLastVisibleItemPosition = 0;
	private ProgressBar progressBar;
	private TextView textView;
	String role, city;

	@Override
	protected int loadLayout() {
		return R.layout.activity_dynamic_detail;
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		selectsex = (TextView) findViewById(R.id.select_sex);
		mTile = (TextView) findViewById(R.id.title);
		mselectView = (RelativeLayout) findViewById(R.id.selec);
		mNan = (TextView) findViewById(R.id.see_male);
		mNv = (TextView) findViewById(R.id.see_female);
		mAll = (TextView) findViewById(R.id.see_all);
		recyclerView_CarOwnner = (RecyclerView) findViewById(R.id.recycler_CarOwnner);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipRefresh);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNan.setOnClickListener(this);
		mNv.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mselectView.setOnClickListener(this);
		selectsex.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		manager = new LinearLayoutManager(this);
		recyclerView_CarOwnner.setLayoutManager(manager);
		recyclerView_CarOwnner.setHasFixedSize(true);
		in = getIntent();
		id = in.getStringExtra("id");
		title = in.getStringExtra("name");
		mselectView.setVisibility(View.GONE);
		// An empty sex means no filter; the see_male and see_female options switch it to "male" or
		// "female".
		sex = "";
		mTile.setText(title);
		mList = new ArrayList<Map<String, Object>>();
		adapter = new CarStyleAdapter(
				mContext, mList);
		recyclerView_CarOwnner.setAdapter(adapter);
		TYPE = REFRESH;
		pageNum = 1;
		showProgressDialog();
		getCarStytleDada();
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				TYPE = REFRESH;
				pageNum = 1;
				getCarStytleDada();
			}
		});

		

		recyclerView_CarOwnner.setOnScrollListener(new RecyclerView.OnScrollListener() {
			

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Load the next page once scrolling stops on the last item
				if ((newState == recyclerView.SCROLL_STATE_IDLE)
						&& (mLastVisibleItemPosition + 1 == adapter
								.getItemCount())) {
					loadMore();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Records the last visible position on every scroll for the idle check above. With
				// 10 items, stopping while position 9 is visible gives 9+1 == 10 and triggers
				// loadMore.
				mLastVisibleItemPosition = manager
						.findLastVisibleItemPosition();
			}
		});

	}

	/**
	 * A new model is created for every request and is given this activity along with the current
	 * filter and page.
	 */
	private void getCarStytleDada() {
		DadaHotLabelModel castytle = new DadaHotLabelModel(mContext, this);
		castytle.getHotLabels(id, sex, pageNum);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onRefresh() {
		TYPE = REFRESH;
		pageNum = 1;
		getCarStytleDada();
	}

	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		pageNum++;
		getCarStytleDada();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);
			break;
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;

		// Each filter choice restarts at page 1 through onRefresh and closes the selection panel.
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
		default:
			break;
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
	 * list and adapter updates run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				isLast = false;
				mList.clear();
				mList.addAll(list);
				adapter.getCarStytleList(mList);
				adapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
			
				break;
			case 1011:
				
				// A page shorter than 10 entries is treated as the end: isLast blocks further
				// loadMore calls and the footer is hidden. This relies on the footer views stored
				// by loadMore's callback.
				if(list.size()<10){
					isLast = true;
					progressBar.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
				}		
					mList.addAll(list);
				adapter.getCarStytleList(mList);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	};

	public void getHotLables(List<Map<String, Object>> list) {
		this.list = list;
		solveLablesDada();

	}

	/**
	 * TYPE is read when the reply arrives, so it reflects the most recent request. The progress
	 * dialog shown at startup is removed in either case.
	 */
	public void solveLablesDada() {
		if (TYPE == REFRESH) {
			handler.sendEmptyMessage(1010);
		} else if (TYPE == LOAD) {
			handler.sendEmptyMessage(1011);
		}
		removeProgressDialog();
	}
	public void loadMore(){
		if (isLast) {
			return;
		}
		// The adapter hands back its footer ProgressBar and TextView through this callback. They
		// are kept so the 1011 case can hide them once the data runs out.
		adapter.getConments(new LoadMore() {
			
			@Override
			public void getComnents(ProgressBar progressBar2,TextView textView2){
				progressBar = progressBar2;
				textView = textView2;
				progressBar.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				
			}
		});
		TYPE = LOAD;
		pageNum++;
		getCarStytleDada();
	}
}

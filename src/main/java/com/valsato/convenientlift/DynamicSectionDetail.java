/*
 * Shows a gender-filtered, paged two-column grid of users fetched from the server, with
 * swipe-to-refresh and load-more when the grid is scrolled to the bottom. reqSer posts the page
 * number and gender, and a fresh AbFileHttpResponseListenerImpl2 decodes the reply into the shared
 * list field. It then sends message 1010 or 1011 to handler, which replaces or appends mList on
 * the handler's thread. TYPE tells the listener whether the reply is a refresh or an append. reqId
 * makes only the newest request's reply count, and pending counts requests still in flight so
 * load-more waits for them.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.inteface.LoadMore;
import com.valsato.convenientlift.adapter.DadaStarAdapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class DynamicSectionDetail extends BaseActivity implements
		XListView.IXListViewListener,View.OnClickListener {

	private ImageButton back;
	private TextView selectsex;
	private TextView mTile;
	private String title;

	private AbHttpUtil mAbHttpUtil;
	private DadaStarAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Holds the page most recently decoded by the response listener until handler copies it into
	 * mList.
	 */
	List<CommonDataInfo> list;
	List<CommonDataInfo> mList;

	/**
	 * Values of TYPE, compared only against each other, so their exact numbers carry no meaning
	 * beyond being distinct.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int TYPE;

	private int pageNum;
	/**
	 * Incremented in reqSer before each post and decremented in onFinish, so it is above zero
	 * while any request is outstanding.
	 */
	private int pending;
	private int reqId;
	private GridLayoutManager manager;
	private int mLastVisibleItemPosition = 0;
	private SwipeRefreshLayout refreshLayout;
	
	private RelativeLayout mselectView;
	private TextView mNan;
	private TextView mNv;

	private Intent in;
	private ProgressBar progressBar;
	private TextView textView;

	private String sex;
	private TextView mAll;

	String city;
	String role;

	@Override
	protected int loadLayout() {
		return R.layout.activity_star_detail;

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		selectsex = (TextView) findViewById(R.id.select_sex);
		mTile = (TextView) findViewById(R.id.title);
		mselectView=(RelativeLayout) findViewById(R.id.selec);
		mNan=(TextView) findViewById(R.id.see_male);
		mNv=(TextView) findViewById(R.id.see_female);
		mAll=(TextView) findViewById(R.id.see_all);
		recyclerView = (RecyclerView) findViewById(R.id.rec_starlist);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_star);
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

		// 1.从跳过来的页面取标题
		in=getIntent();
		title=in.getStringExtra("name");
		mselectView.setVisibility(View.GONE);
		// An empty gender, as also set by the see_all choice, is sent as the filter for the
		// unfiltered list.
		sex="";
		mTile.setText(title);
		// 2.recyle,adapter,gridlayoutmanager
		mList = new ArrayList<>();
		adapter = new DadaStarAdapter(mList, this);
		manager = new GridLayoutManager(this, 2);
		// vertical
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);

		showProgressDialog();
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				TYPE = REFRESH;
				//整个列表刷新之前，需要把page置为1，否则有多条数据会有重复
				pageNum = 1;
				reqSer(1);
			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 当不滚动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if ((mLastVisibleItemPosition + 1) == adapter
							.getItemCount()) {
						onLoadMore();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// 获取最后一个可见view的位置
				mLastVisibleItemPosition = manager
						.findLastVisibleItemPosition();

			}

		});
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Also reached from the gender choices in onClick; unlike the swipe listener, it shows the
	 * progress dialog first.
	 */
	@Override
	public void onRefresh() {

		showProgressDialog();
		TYPE = REFRESH;

		// 整个列表刷新之前，需要把page置为1，否则有多条数据会有重复
		pageNum = 1;
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {
		// Skipping while any request is outstanding keeps one scroll from asking for the same next
		// page twice.
		if (pending > 0) {
			return;
		}

		// The adapter hands back its footer progress bar and text view, so the footer shows a
		// spinner instead of text while the page loads.
		adapter.getConments(new LoadMore() {

			@Override
			public void getComnents(ProgressBar progressbar, TextView textview) {
				progressBar = progressbar;
				textView = textview;
				progressbar.setVisibility(View.VISIBLE);
				textview.setVisibility(View.GONE);
			}
		});

		TYPE = LOAD;
		// Advanced before the request; both failure paths step it back, so page 2 failing leaves
		// pageNum at 1 and the next scroll asks for page 2 again.
		pageNum++;
		reqSer(pageNum);
	}

	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {

		/**
		 * Each listener takes the next request number when it is created. If a refresh creates
		 * listener 3 and a gender change then creates 4, listener 3's late reply sees 3 != 4 and
		 * is ignored.
		 */
		private final int id = ++reqId;

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("ddddd" + content);
			NetDataDecode decode = new NetDataDecode(content);
			// Checked after decoding, so a stale reply is parsed but never touches the list or the
			// page number.
			if (id != reqId) {
				return;
			}
			if (decode.isLoadOk()) {
				list = decode.getList();
				Log.i("WANG", list.size() + "1111111111111");
				System.out.println("dadadadada" + list.toString());

				// 1010：刷新成功，1011：加载更多成功
				if (TYPE == REFRESH) {
					handler.sendEmptyMessage(1010);
				} else if (TYPE == LOAD) {
					handler.sendEmptyMessage(1011);
				}
			} else {
				refreshLayout.setRefreshing(false);
				if (TYPE == LOAD) {
					pageNum--;
				}
				ToastUtil.show(mContext, "加载失败");
				super.onSuccess(statusCode, content);
			}
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);
			if (id != reqId) {
				return;
			}
			refreshLayout.setRefreshing(false);
			if (TYPE == LOAD) {
				pageNum--;
			}
			ToastUtil.show(mContext, "加载失败");
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			// Runs for stale replies too, so pending still returns to zero and load-more is not
			// blocked.
			pending--;
			removeProgressDialog();
		}

	}

	protected void reqSer(int pageNum) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("page", pageNum + "");
			params.put("gender", sex);
			String token = dadaApplication.user.getToken();
			pending++;
			mAbHttpUtil.post("http://api.carpool.example/homepage/you", params,
					new AbFileHttpResponseListenerImpl2(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	

	@Override
	public void onClick(View v) {
		// select_sex opens the gender panel and tapping the panel itself closes it. Each gender
		// choice stores the filter and reloads from page 1 before hiding the panel.
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);
			break;
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_male:
			sex="male";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_female:
			sex="female";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_all:
			sex="";
			onRefresh();
			  mselectView.setVisibility(View.GONE);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010: {
				// A refresh replaces the whole list and re-attaches the adapter; 1011 below only
				// appends the new page and notifies.
				mList.clear();
				mList.addAll(list);

				adapter.getData(mList);
				recyclerView.setAdapter(adapter);
				refreshLayout.setRefreshing(false);
			}
				break;
			case 1011: {
				mList.addAll(list);
				adapter.getData(mList);
				adapter.notifyDataSetChanged();
			}
				break;
		}
		};
	};
}

/*
 * Shows a paged list of user records fetched from the server in a pull-to-refresh XListView.
 * loadData sets up the adapter over mList and asks for page 1. Pulling down calls onRefresh and
 * scrolling to the end calls onLoadMore; both set TYPE and pageNum before reqSer posts the page
 * with the user's token. The response listener decodes the page into list and posts message 1010
 * or 1011 to the handler, which replaces or appends mList and turns load-more on or off. Tapping a
 * row opens NewSelfActivity with that record's dada_no and nick_name.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.adapter.WhoSeeMeAdapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class WhoSeeMeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private ImageButton mBack;
	private RelativeLayout no_seeme;
	private Intent in;
	/**
	 * REFRESH and LOAD are only compared against TYPE, which records whether the pending response
	 * should replace the shown rows or be appended to them.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int TYPE;
	private WhoSeeMeAdapter adapter;
	List<CommonDataInfo> mList;
	List<CommonDataInfo> list;
	/**
	 * 1-based page index sent with each request; onRefresh resets it to 1, onLoadMore advances it,
	 * and a failed load-more steps it back.
	 */
	private int pageNum;
	private AbHttpUtil mAbHttpUtil;
	@Override
	protected int loadLayout() {
		return R.layout.whoseemeactivity;
	}

	@Override
	protected void findView() {
		mListView = (XListView) findViewById(R.id.list);
		no_seeme = (RelativeLayout) findViewById(R.id.no_seeme);
		mBack = (ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		in = getIntent();
		mList = new ArrayList<CommonDataInfo>();
		adapter = new WhoSeeMeAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The first load counts as a refresh, so its result replaces the empty mList through
		// message 1010.
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
		
		  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row id, not the raw position, is used as the index into the adapter.
					int position2=(int)id;
					CommonDataInfo info=(CommonDataInfo) adapter.getItem(position2);
					Intent in = new Intent(mContext,	NewSelfActivity.class);
					in.putExtra("dada_no", info.getString("dada_no"));
					in.putExtra("nick_name", info.getString("nick_name"));
					startActivity(in);
				}
			});
	}

	@Override
	protected void reqServer() {

	}
	/**
	 * The request sends the pageNum field, so callers set pageNum before calling. Without a
	 * network connection only a toast is shown and no listener callback follows.
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("page", ""+pageNum);
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.example/my/browser", params,
					new AbFileHttpResponseListenerImpl2(), DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	class AbFileHttpResponseListenerImpl2 extends
			AbStringHttpResponseListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  "+content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (TYPE == REFRESH || TYPE == LOAD) {
					list=decode.getList();
		          // The empty-state view is shown only when the first page comes back empty; an
		          // empty later page keeps the rows already displayed.
		          if(list.size()==0&&pageNum==1){
		        	  no_seeme.setVisibility(View.VISIBLE);
		          } else {
		        	  no_seeme.setVisibility(View.GONE);
		          }
					System.out.println("ooooooo"+list.size());
					mListView.setVisibility(View.VISIBLE);
					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						// The decoded page is passed to the handler rather than applied here:
						// message 1010 replaces mList and 1011 appends to it.
						handler.sendEmptyMessage(1010);
					}else if (TYPE==LOAD) {
						handler.sendEmptyMessage(1011);
					}
				}
			super.onSuccess(statusCode, content);
			} else {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		}
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			System.out.println("content fail is " + content);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// Stepping back after a failed load-more lets the next scroll ask for the same page
			// again. For example, a failure on page 3 returns pageNum to 2, and the next
			// onLoadMore asks for 3 again.
			if (TYPE == LOAD && pageNum > 1) {
				pageNum--;
			}
		}
		@Override
		public void onFinish() {

		}
	}
	@Override
	public void onRefresh() {
		TYPE = REFRESH;
		pageNum = 1;
		if (list != null) {
			// Drops the page kept from the last response before the new request goes out.
			list.clear();
		}
		// onload stops both indicators and disables pull-load until message 1010 turns it back on
		// or leaves it off, based on the new page size.
		onload();
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		// Without network the page is not advanced, so reqSer below only shows the toast and
		// pageNum stays on the last loaded page.
		if (NetUtil.hasNetwork(mContext)) {
			pageNum++;
		} else {
			mListView.stopLoadMore();
		}
		reqSer(pageNum);
	}

	private void onload() {
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	/**
	 * The Handler belongs to the thread that builds the activity, so mList changes and
	 * notifyDataSetChanged run there. Both cases read list, the page stored by the last successful
	 * response.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 下拉刷新
			case 1010:
				mList.clear();
				mList.addAll(list);
				// A page shorter than 10 rows is treated as the last one: 7 rows disables
				// pull-load, while 10 rows keeps it enabled.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			// 加载更多
			case 1011:
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
}

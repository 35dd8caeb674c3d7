/*
 * Shows a stack of swipeable cards filled from paged POST requests. loadData creates one list that
 * is shared with the CardAdapter, and the fling listener removes cards from it as they are swiped
 * away. When the stack is about to run out, the listener requests the next page, with the REQ flag
 * blocking overlapping requests until the response listener sets it back. A successful response
 * replaces the list's contents with the parsed page and notifies the adapter.
 */
package com.valsato.convenientlift;

import com.talbetor.activity.BaseActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.HP_InterestBean;
import com.valsato.convenientlift.bean.Hp_ItBean;
import com.valsato.convenientlift.flingswipe.CardAdapter;
import com.valsato.convenientlift.flingswipe.SwipeFlingAdapterView;
import com.valsato.convenientlift.parser.HP_Interest_parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DemoTantan extends BaseActivity {

	private SwipeFlingAdapterView flingContainer;
	/**
	 * Each element is one card's item list, and the same list object is held by the adapter, so it
	 * is changed in place and only ever created in loadData.
	 */
	private List<List<Hp_ItBean>> Hplist;
	private CardAdapter adapter;
	private AbHttpUtil mAbHttpUtil;
	
	/**
	 * Page to request next; the URL is built with the current value before the increment, so the
	 * first request goes to page 1.
	 */
	int pageNum = 1;
	// 防止重复请求
	private boolean REQ = true;

	@Override
	protected int loadLayout() {
		return R.layout.demo;
	}

	@Override
	protected void findView() {
		flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
		
	}

	@Override
	protected void regListener() {
		
	}

	@Override
	protected void loadData() {
		Hplist = new ArrayList<List<Hp_ItBean>>();
		adapter = new CardAdapter(DemoTantan.this, Hplist,false);
		flingContainer.setAdapter(adapter);

		flingContainer
				.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
					@Override
					public void removeFirstObjectInAdapter() {
						// Removes the swiped top card from the shared list so the adapter shows
						// the next one.
						Hplist.remove(0);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onLeftCardExit(Object dataObject) {
					}

					@Override
					public void onRightCardExit(Object dataObject) {
					}

					// 请求
					@Override
					public void onAdapterAboutToEmpty(int itemsInAdapter) {

						// REQ is cleared before sending and only restored by the response
						// listener, so repeated near-empty callbacks during one request send
						// nothing more.
						if(REQ){
							REQ = false;
							reqServe();
							pageNum++;
						}
						
					}

					@Override
					public void onScroll(float scrollProgressPercent) {
						flingContainer.getSelectedView();
					}
				});
	
	}

	@Override
	protected void reqServer() {
	
	}

	/**
	 * Called from the fling listener, not from the empty reqServer hook; with no network it only
	 * shows a toast.
	 */
	protected void reqServe() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams	params = new AbRequestParams();
			System.out.println(pageNum);
			// The token comes from the userinfo preferences and is an empty string if none was
			// stored.
			String token = mContext.getSharedPreferences("userinfo", MODE_PRIVATE).getString("token", "");
			String url = "http://service.example/home/you/"+pageNum;
			System.out.println("url     "+url);
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerI(), MApplication.context,token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
  
	class AbFileHttpResponseListenerI extends AbStringHttpResponseListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}

		@Override
		public void onFinish() {
			// Allows the next page request once the call has ended.
			REQ = true;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content     "+content);
			HP_Interest_parser HIP = new HP_Interest_parser();
			HP_InterestBean hib = (HP_InterestBean) HIP.parse(content);
			if (hib != null) {
				// The code is compared as the string "200"; any other code shows the server
				// message as a toast and leaves the cards as they were.
				if (hib.getCode().equals("200")) {
					//刷新数据 
					Hplist.clear();
					Hplist.addAll(hib.getList());
					adapter.notifyDataSetChanged(); 
					REQ = true;
				}else{
					ToastUtil.show(mContext, hib.getMsg());
				}
			}
		}
	}

}

/*
 * Shows a paged list of nearby groups and lets the user join one and open its chat. loadData reads
 * lat, lon and city from the launching intent, builds the list and asks for page 1, while
 * onRefresh and onLoadMore reset or advance the page and call reqServer again. Each request gets
 * its own response listener, which copies the shared TYPE when it is created: list replies fill
 * the list, and join replies are only decoded. Joining runs through the handler given to the
 * adapter: message 1012 applies to the chat group off the main thread, 1013 posts the join request
 * and 1011 opens the group chat.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.valsato.convenientlift.adapter.Near_Group_Item;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近群组
 * 
 * @ClassName: Near_Group_Activity
 *
 */

public class Near_Group_Activity extends BaseActivity implements XListView.IXListViewListener{
	
	private ImageButton mBack;
	private Button createGroup;
	private XListView mListView;
	
	private List<CommonDataInfo> list;
	private Near_Group_Item nearAdapter;
	
	private int LOADDATA = 1010;
	private int JOINGROUP = 1011;

	/**
	 * Read by each new listener. onRefresh, onLoadMore and loadData set it to LOADDATA, and only
	 * message 1013 sets JOINGROUP, so it stays JOINGROUP until one of those runs.
	 */
	private int TYPE;
	/**
	 * Chooses whether a list reply is the first page, with the optional single group placed on top
	 * (false), or a later page that is appended (true).
	 */
	private boolean LOAD_MORE;
	/**
	 * One-based page sent to the server; stopLoading steps it back after a failed load-more.
	 */
	private int pageNum;
	
	private AbHttpUtil mAbHttpUtil;
	
	private String lat;
	private String lng;
	private String city;
	
	
	private TextView serach_near_group;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_near_group;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		createGroup = (Button) findViewById(R.id.create_group);
		mListView = (XListView) findViewById(R.id.list);
		serach_near_group = (TextView) findViewById(R.id.serach_near_group);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		createGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Near_Group_Activity.this,CreateGroupActivity.class);
				startActivity(in);
				
				finish();
			}
		});
		
		serach_near_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Near_Group_Activity.this,NearGroupSearchActivity.class);
				// The values are concatenated with an empty string, so a coordinate that never
				// came in through the intent reaches the search screen as the text null.
				intent.putExtra("lat", lat+"");
				intent.putExtra("lon", lng+"");
				startActivity(intent);
				
			}
		});
		
	}

	@Override
	protected void loadData() {
		
		Intent intent = getIntent();
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lon");
		city = intent.getStringExtra("city");
		System.out.println("+++++++++++++++++"+lat+"..."+lng);
		
		list = new ArrayList<CommonDataInfo>();
		
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// The adapter holds this same list instance and the handler, so rows added to or cleared
		// from list show up once notifyDataSetChanged runs.
		nearAdapter = new Near_Group_Item(mContext,list,handler);
		mListView.setAdapter(nearAdapter);
		
		TYPE = LOADDATA;
		LOAD_MORE = false;
		pageNum = 1;
		reqServer();
	}

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			params.put("lat", lat);
			params.put("lng", lng);
			params.put("city", city);
			params.put("page", pageNum+"");
			
			String token = dadaApplication.user.getToken();
			
			// A new listener is made per call and captures TYPE at this moment, so a later change
			// to TYPE does not alter how this reply is handled.
			mAbHttpUtil.post("https://api.example/group/get", params, new AbFileHttpResponseListener(),DadaApplication.context,token);
		} else {
			// Without a network the refresh or load-more indicator stops at once, and for
			// load-more the page number is rolled back.
			stopLoading();
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	// 加入群聊
	protected void joinGroupReq() {
		// Sends the group ids the adapter currently holds. No list loading state is involved, so
		// without a network only a toast is shown.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			params.put("group_id", nearAdapter.getGroupId);
			params.put("group_hx_id", nearAdapter.gethxGroupId);
			
			String token = dadaApplication.user.getToken();
			
			mAbHttpUtil.post("https://api.example/group/join", params, new AbFileHttpResponseListener(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	private void stopLoading() {
		// Undoes the increment from onLoadMore so the same page is requested again: a failed load
		// of page 3 leaves pageNum at 2, and the next load-more asks for page 3.
		if (LOAD_MORE) {
			pageNum--;
			mListView.stopLoadMore();
		} else {
			mListView.stopRefresh();
		}
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		private final int type = TYPE;

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			
			NetDataDecode netDataDecode = new NetDataDecode(content);
			if (netDataDecode.isLoadOk()) {
				// The same listener serves both the list request and the join request. TYPE is
				// copied when the listener is created, so only list responses change the list; join
				// responses are parsed and dropped.
				if (type == LOADDATA) {
					CommonDataInfo dataInfo = netDataDecode.getDataInfo();
					if (!LOAD_MORE) {
						// On the first-page path, the groupinfo entry is added before the
						// grouplist entries, so it appears at the top of the list.
						mListView.stopRefresh();

						HashMap<String, Object> map = dataInfo
								.getHashMapByKey("groupinfo");
						if (map != null && map.size() > 0) {
								
							addDataFirst(map);
						}

						JSONArray groupList = dataInfo.getJSONArray("grouplist");
						if (groupList != null && groupList.length() > 0) {
							addDataList(groupList);
						}

					} else {

						JSONArray groupList = dataInfo.getJSONArray("grouplist");
						if (groupList != null && groupList.length() > 0) {
							System.out.println("添加");
							addDataList(groupList);
						}

						// A page with fewer than 10 groups counts as the last one and turns
						// load-more off; 7 groups on page 3 stops paging, while exactly 10 keeps
						// it on. The first-page path leaves this setting unchanged.
						if (groupList == null || groupList.length() < 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}

						mListView.stopLoadMore();
					}

				}
			} else if (type == LOADDATA) {
				// Failed join replies show nothing, because only list replies reset the loading
				// state and show a toast.
				stopLoading();
				ToastUtil.show(mContext, "加载失败");
			}
		}

		@Override
		public void onStart() {

		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			System.out.println("content  failure  "+content);
			if (type == LOADDATA) {
				stopLoading();
				ToastUtil.show(mContext, "加载失败");
			}
		}

		@Override
		public void onFinish() {

		}
	}
	
	private void addDataList(JSONArray jsonArray){
		 
		// Appends entries in server order after those already in the list, so page 2 follows page
		// 1.
		for (int i = 0; i < jsonArray.length(); i++) {
			 JSONObject j = null;
			 try {
				j = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(addCommonDataInfo(j));
		 }
		 if (list != null) {
			 
			 System.out.println("刷新");
				
			 nearAdapter.notifyDataSetChanged();
		 }
		 
	}
	
	 private CommonDataInfo addCommonDataInfo(JSONObject jsonObject) {
			CommonDataInfo data = new CommonDataInfo();
			// Each getString throws when its key is missing, which stops filling at that key. The
			// entry is still returned and added, holding only the fields read before the missing
			// one.
			try {
				data.put("group_id", jsonObject.getString("group_id"));
				data.put("group_title", jsonObject.getString("group_title"));
				data.put("group_create_time", jsonObject.getString("group_create_time"));
				data.put("group_status", jsonObject.getString("group_status"));
				data.put("group_type", jsonObject.getString("group_type"));
				data.put("group_mn_id", jsonObject.getString("group_mn_id"));
				data.put("group_rong_id", jsonObject.getString("group_rong_id"));
				data.put("is_owner", jsonObject.getString("is_owner"));
				
				String city = jsonObject.getString("group_city");
				// The city is cut after the first 省 or, if there is none, after the first 市,
				// keeping the marker, so 广东省深圳市 becomes 广东省. A marker at index 0 does not count.
				// Text with neither marker and more than 6 characters keeps its first 6, so
				// Springfield becomes Spring.
				if (city.indexOf("省")>0) {
					city = city.substring(0, city.indexOf("省")+1);
				}else if (city.indexOf("市")>0) {
					city =  city.substring(0, city.indexOf("市")+1);
				}else if (city.length() > 6) {
					city = city.substring(0, 6);
				}
				 
				data.put("group_city",city);
				data.put("group_lng", jsonObject.getString("group_lng"));
				data.put("group_lat", jsonObject.getString("group_lat"));
				data.put("group_desc", jsonObject.getString("group_desc"));
				data.put("group_join_status", jsonObject.getString("group_join_status"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
	 
	 /**
	  * Created while the activity is constructed, so it is bound to the main thread's looper and
	  * all its cases run there, including the join request from 1013.
	  */
	 private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1011:
					Intent in = new Intent(Near_Group_Activity.this,DadaGroupChatActivity.class);
					in.putExtra("to_username", nearAdapter.gethxGroupId);
					in.putExtra("chatType", 2);
					startActivity(in);
					
					break;

				case 1012:
					// The join application runs on a new thread rather than the main one. On
					// success it hands control back to the handler with message 1013, and a
					// HyphenateException shows a toast through handler.post on the main thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							mContext.getSharedPreferences("userinfo", 2);
							try {
								EMClient.getInstance().groupManager().applyJoinToGroup(nearAdapter.gethxGroupId, dadaApplication.user.getNick_name());
								
								Looper.prepare();
								handler.sendEmptyMessage(1013);
								
							} catch (HyphenateException e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.show(mContext, "加入群聊失败");
									}
								});
							}
						}
					}).start();
					
					
					break;
					
				case 1013:
					
					// Set on the main thread just before the join request, so the join response
					// that follows is not treated as list data.
					TYPE = JOINGROUP;
					joinGroupReq();
					
					break;

				default:
					break;
				}
			}
	 };
	 
	private void addDataFirst(HashMap<String, Object> map) {
		CommonDataInfo data = new CommonDataInfo();
		data.put("group_id", map.get("group_id"));
		data.put("group_title", map.get("group_title"));
		data.put("group_create_time", map.get("group_create_time"));
		data.put("group_status", map.get("group_status"));
		data.put("group_type", map.get("group_type"));
		data.put("group_mn_id", map.get("group_mn_id"));
		data.put("group_rong_id", map.get("group_rong_id"));
		String city = "" + (String) map.get("group_city");
		// Here the text before 省 is kept without the marker, so 广东省深圳市 becomes 广东, while a 市 is
		// still kept. The "" + prefix turns a missing city into the four-letter text null, which
		// passes through unchanged.
		if (city.indexOf("省") > 0) {
			city = city.substring(0, city.indexOf("省"));
		} else if (city.indexOf("市") > 0) {
			city = city.substring(0, city.indexOf("市") + 1);
		} else if (city.length() > 6) {
			city = city.substring(0, 6);
		}
		data.put("group_city", city);
		data.put("group_lng", map.get("group_lng"));
		data.put("group_lat", map.get("group_lat"));
		data.put("group_desc", map.get("group_desc"));
		data.put("group_join_status", "" + map.get("group_join_status"));
		
		list.add(data);
	}
	 
	 //刷新 
	 
	 @Override
	 public void onRefresh() {
		 	TYPE = LOADDATA;
			LOAD_MORE = false;
			pageNum = 1;
			// Clearing first means the page 1 reply rebuilds the list instead of adding to the old
			// rows.
			list.clear();
			reqServer();
	 }
	 	
	 //加载数据

	 @Override
	public void onLoadMore() {
			TYPE = LOADDATA;
			LOAD_MORE = true;
			// The page is advanced before the request; stopLoading rolls it back if the request
			// cannot be sent or fails.
			pageNum++;
			reqServer();
	 }
}

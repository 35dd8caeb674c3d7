/*
 * Shows a paged feed of square posts in a pull-to-refresh list, where the user can like or unlike
 * posts, follow or unfollow authors, open a post, or go on to publish one. Results come back
 * through the handle methods or the inner response listeners, which store lists in fields and post
 * message codes to a Handler that updates the adapter. TYPE holds the kind of request started
 * last, and most callbacks act only while TYPE still matches it, so a late reply of another kind
 * is dropped. pageNum is shared by the first load, refresh and load-more. A separate request
 * checks for new replies and, if there are any, adds a tappable header.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaCancelZanModel;
import com.talbetor.model.DadaClickZanModel;
import com.talbetor.model.DadaSquareModel;
import com.talbetor.model.DadaSquareMoreDadaModel;
import com.talbetor.model.DadaSquareRefreshModel;
import com.valsato.convenientlift.adapter.Square_Item_Adapter;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.url.ACache;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the XListView calls onRefresh on pull-down and onLoadMore on
 * pull-up.
 */
public class SquareActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Created in findView; loadData uses it for the saved data and the first page, whose result
	 * comes back through handleSquareData.
	 */
	private DadaSquareModel model;

	private XListView mListView;
	private ImageButton mBack;
	private Square_Item_Adapter adapter;
	/**
	 * Page number sent with every feed request: 1 on first load and refresh, and raised by
	 * onLoadMore.
	 */
	private int pageNum;

	/**
	 * Screen width in pixels, set by getScreenWidth from findView and passed to the adapter in
	 * loadData.
	 */
	private int width;

	private AbHttpUtil mAbHttpUtil;
	private ACache mCache;
	private String md5local;

	TextView mAdd;
	List<SquareListBean> lis;
	// 区分请求哪一个网络请求
	private int TYPE;
	// 准备一个网络请求的标识
	private int ZAN = 10012;
	/**
	 * These identifiers are only ever compared with TYPE and are not sent with any request.
	 */
	private int UNZAN = 10013;
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int ATTENTION = 10016;
	private int DIS_ATTENTION = 10017;

	// xxxxxxxxxxxxxxxxxx广场数据相关xxxxxxxxxxxxxxxxxxx
	private Square_List sq_list;
	/**
	 * The list the adapter is built with; onActivityResult patches its items when the detail
	 * screen returns.
	 */
	List<SquareListBean> mList;
	/**
	 * Latest first-page or refresh result. Load-more appends to it, and the handler cases index it
	 * with adapter.posi.
	 */
	private List<SquareListBean> list_Square;
	/**
	 * The last load-more page, kept until handler case 1011 appends it to list_Square.
	 */
	private List<SquareListBean> list_MoreSquare;

	@Override
	protected int loadLayout() {
		return R.layout.activity_square;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findView() {
		getScreenWidth();
		mListView = (XListView) findViewById(R.id.xListView);
		mBack = (ImageButton) findViewById(R.id.back);
		mAdd = (TextView) findViewById(R.id.add_message);
		model = new DadaSquareModel(mContext, this);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reqLevel();

			}
		});
	}

	/**
	 * Written by the reply-check listener and copied into newpic2 by handler case 100 before the
	 * header is built.
	 */
	private String newpic;

	private int num;

	public void addReplayCount() {
		// Builds the list header that shows the new-reply count (num2) and the newest picture
		// (newpic2); it is added only when handler case 100 sees num2 > 0.
		final View view = LinearLayout.inflate(mContext,
				R.layout.replay_count_item, null);

		mListView.addHeaderView(view);
		ImageView ts_header = (ImageView) view.findViewById(R.id.ts_header);
		TextView ts_msg = (TextView) view.findViewById(R.id.ts_msg);
		ts_msg.setText(num2 + "条新消息");

		// If the picture can't be shown, ic_launcher is used as the placeholder.
		ImageLoaderManager.getInstance().displayImage(newpic2, ts_header, R.drawable.ic_launcher, 120);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SquareActivity.this,
						ReplayListActivity.class);
				startActivity(intent);
				// The listener removes this same header view, so tapping it opens the reply list
				// once and the header then disappears.
				mListView.removeHeaderView(view);
				// After the reply list opens, the server is asked to clear the reply marker; that
				// listener only logs the response.
				reqLookStatus();
			}
		});

	}

	@Override
	protected void loadData() {
		// The reply check runs first and on its own; its result reaches the handler as message
		// 100.
		reqReplay();
		mList = new ArrayList<SquareListBean>();
		// width must already be set by findView at this point, because the adapter takes it in its
		// constructor.
		adapter = new Square_Item_Adapter(mContext, mList, handler, width);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);// 下拉或者上拉接口回调,
		mCache = ACache.get(mContext);
		pageNum = 1;
		// Set before the first request because handleSquareData ignores results unless TYPE is
		// REFRESH.
		TYPE = REFRESH;
		model.showSavaData();
		reqSer(pageNum);

		// 进入动态详情页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row id is cast to an int and used as an index into both the adapter and
				// list_Square.
				int arg4 = (int) arg3;
				SquareListBean listBean = (SquareListBean) adapter.getItem(arg4);
				Intent in = new Intent(SquareActivity.this,
						Square_ItemInfo_Activity.class);
				in.putExtra("con_id", listBean.getCon_id());
				in.putExtra("is_followed", list_Square.get(arg4).getIs_followed());
				// The detail screen is started with request code 1910, which onActivityResult
				// pairs with result code 1911.
				startActivityForResult(in, 1910);
			}
		});
	}

	@Override
	protected void reqServer() {
	}

	/**
	 * 访问广场网络(获取第一页的内容)
	 */
	protected void reqSer(int page) {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			// The page sent comes from the pageNum field, so callers set that field before
			// calling.
			params.put("page", pageNum + "");
			model.handlerSquareData(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 访问更多广场内容网络,加载更多
	 */
	protected void getMoreSquareData(int page) {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", pageNum + "");
			// Each call makes a new model, and its result comes back through handleMoreSquareData.
			DadaSquareMoreDadaModel model = new DadaSquareMoreDadaModel(
					mContext, this);
			model.handlerMoreSquareData(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 访问広場内容网络,刷新
	 */
	protected void getSquareRefreshData(int page) {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", pageNum + "");
			// The result comes back through handleSquareRefreshData, which acts only while TYPE is
			// REFRESH.
			DadaSquareRefreshModel model = new DadaSquareRefreshModel(mContext,
					this);
			model.handlerSquareRefreshData(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 访问网络点赞
	 */
	protected void reqSerZan(String ccon_id) {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("con_id", ccon_id);
			// The result comes back through handleSquareClickZan, which acts only because handler
			// case 1012 set TYPE to ZAN first.
			DadaClickZanModel model = new DadaClickZanModel(mContext, this);
			model.handlerClickZan(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 访问网络取消点赞
	 */
	protected void reqSerZanCancel(String ccon_id) {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("con_id", ccon_id);
			// The result comes back through handleSquareCancelZan, which needs TYPE set to UNZAN
			// by handler case 1013.
			DadaCancelZanModel model = new DadaCancelZanModel(mContext, this);
			model.handlerCancelZan(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 取消关注
	 */
	private void req_dis_attention() {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// The request path carries the user token and adapter.con_user_id, which handler case
			// 1890 has already set to "0" locally.
			String url = "http://api.square-app.example/relation/c/" + token + "/" + adapter.con_user_id;
			// If this request fails, AbFileHttpResponseListenerImpl puts the follow flag back to
			// "1".
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 关注
	 */
	private void req_attention() {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// Same path shape as unfollow; if it fails, the listener puts the flag set by case
			// 1891 back to "0".
			String url = "http://api.square-app.example/relation/f/" + token + "/" + adapter.con_user_id;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	@Override
	public void onRefresh() {
		// 刷新数据, 请求网络
		TYPE = REFRESH;
		// Resetting to 1 makes a refresh replace the first page instead of going on from the last
		// page loaded.
		pageNum = 1;
		getSquareRefreshData(pageNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//当从发布动态页面发布动态成功
		if (requestCode == 1091 && resultCode == 1092) {
			// The publish screen is started with 1091 from the level listener; result 1092 means a
			// post was published, so a refresh makes it appear.
			onRefresh();
		}
		
		//当从动态详情页面返回来的的时候
		if (resultCode == 1911 && requestCode == 1910) {
			for (int i = 0; i < mList.size(); i++) {
				
				// Both extra pairs are optional; if either value of a pair is null, that update is
				// skipped.
				String con_id = data.getStringExtra("con_id");// 得到更新的动态id
				String con_com_num = data.getStringExtra("con_com_num");// 得到更新的动态评论数
				if (con_com_num != null && con_id != null) {
					if (mList.get(i).getCon_id().equals(con_id)) {
						// For example, a return with con_id "55" and con_com_num "4" makes the
						// item with id 55 show 4 comments.
						mList.get(i).setCon_comment_num(con_com_num);
					}
				}
				
				String user_id = data.getStringExtra("user_id");
				String is_followed = data.getStringExtra("is_followed");
				if (user_id != null && is_followed != null) {
					// Follow state belongs to the author, so every post whose con_user_id equals
					// user_id gets the returned is_followed.
					for ( int h = 0; h < mList.size(); h++) {
						if (data.getStringExtra("user_id").equals(mList.get(h).getCon_user_id())) {
							mList.get(h).setIs_followed(is_followed);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoadMore() {
		// 加载更多, 请求更多的网络数据
		TYPE = LOAD;
		if (NetUtil.hasNetwork(mContext)) {
			// The page is raised only when there is a network, for example 2 to 3, so a failed
			// attempt doesn't skip a page.
			pageNum++;
		} else {
			// With no network the footer spinner is stopped here; getMoreSquareData below then
			// shows the network toast.
			mListView.stopLoadMore();
		}
		getMoreSquareData(pageNum);

	}

	public void getMoreSquareData() {
	}

	// 得到屏幕的宽度
	public void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// widthPixels is the full display width in pixels.
		width = dm.widthPixels;
	}

	/**
	 * 获取我的等级
	 */
	private void reqLevel() {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			// Called when the add button is tapped; AbFileHttpResponseListenerImpls decides
			// between opening the publish screen and showing the level dialog.
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.square-app.example/user/ginfo", params,
					new AbFileHttpResponseListenerImpls(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * 请求清除回帖红点显示
	 */
	private void reqLookStatus() {
		// 判断网络状态
		if (NetUtil.hasNetwork(mContext)) {
			// Sent only after the reply header is tapped.
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.square-app.example/Content/changeLookStatus",
					params, new AbFileHttpResponseListenerImp(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Read by addReplayCount; handler case 100 fills it from num.
	 */
	private int num2;

	private String newpic2;

	/**
	 * 请求是否有回帖提示
	 */
	public void reqReplay() {
		// AbFileHttpResponseListenerIm parses the reply and posts message 100.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.square-app.example/Content/getUserComments",
					params, new AbFileHttpResponseListenerIm(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * 加载HTTP提交上去的数据..
	 */
	public void handleSquareData(List<SquareListBean> list_Square) {
		// The list is stored even when TYPE no longer matches; only the adapter update (message
		// 1010) is skipped.
		this.list_Square = list_Square;
		if (TYPE == REFRESH) {
			handler.sendEmptyMessage(1010);
		}
	}

	/**
	 * 加载HTTP提交上去的数据.(加载更多)
	 */
	public void handleMoreSquareData(List<SquareListBean> list_MoreSquare) {
		// Message 1011 appends this page only if TYPE is still LOAD, so a refresh started in the
		// meantime keeps its own list.
		this.list_MoreSquare = list_MoreSquare;
		if (TYPE == LOAD) {
			handler.sendEmptyMessage(1011);
		}
	}

	/**
	 * 加载HTTP提交上去的数据.(刷新广场)
	 */
	public void handleSquareRefreshData(List<SquareListBean> list_Square) {
		// Message 1009 is posted for refresh results, and that case also stops the refresh
		// spinner.
		this.list_Square = list_Square;
		if (TYPE == REFRESH) {
			handler.sendEmptyMessage(1009);
		}

	}

	/**
	 * 加载HTTP提交上去点赞数据
	 */
	public void handleSquareClickZan() {
		if (TYPE == ZAN) {
			// 点赞数自增1
			list_Square.get(adapter.posi).setCon_zan_num((Integer.parseInt(list_Square.get(adapter.posi).getCon_zan_num()) + 1) + "");
			list_Square.get(adapter.posi).setHas_praise_done("Yes");
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * 加载HTTP提交上去取消点赞数据
	 */
	public void handleSquareCancelZan() {
		if (TYPE == UNZAN) {
			// 点赞数自减1
			list_Square.get(adapter.posi).setCon_zan_num((Integer.parseInt(list_Square.get(adapter.posi).getCon_zan_num()) - 1) + "");
			list_Square.get(adapter.posi).setHas_praise_done("No");
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Every list and adapter update runs here. The adapter receives this handler in loadData;
	 * cases 1012 to 1014, 1890 and 1891 read the adapter's con_id, posi, con_user_id and
	 * is_followed fields.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1009:
				// 刷新成功
				mListView.stopRefresh();
				adapter.getSquareData(list_Square);
				adapter.notifyDataSetChanged();

				break;

			case 1010:
				// 广场网络请求
				if (list_Square.size() < 10) {
					// A page of fewer than 10 items turns off pull-up loading; for example 7 items
					// turns it off and 10 keeps it on.
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				adapter.getSquareData(list_Square);
				adapter.notifyDataSetChanged();
				break;

			case 1011:
				// 广场加载更多网络请求
				list_Square.addAll(list_MoreSquare);
				if (list_MoreSquare.size() < 10) {
					// Judged on the new page only; for example, a third page of 4 items turns
					// loading off even if the total is 24.
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				adapter.getSquareData(list_Square);
				adapter.notifyDataSetChanged();
				break;

			case 1012:
				// 点赞网络请求
				TYPE = ZAN;
				// TYPE must be set before the request so that handleSquareClickZan accepts its
				// result.
				reqSerZan(adapter.con_id);
				break;

			case 1013:
				// 取消点赞网络请求
				TYPE = UNZAN;
				reqSerZanCancel(adapter.con_id);
				break;

			case 1014:
				// 跳转详情页，将item转到详情
				Intent in = new Intent(SquareActivity.this,
						Square_ItemInfo_Activity.class);
				// 将点击条目的内容传过去
				in.putExtra("con_id", list_Square.get(adapter.posi).getCon_id());
				// Unlike the row click in loadData, the follow flag comes from the adapter field
				// rather than from list_Square.
				in.putExtra("is_followed", adapter.is_followed);
				startActivityForResult(in, 1910);
				break;

			case 1891:
				// 关注
				TYPE = ATTENTION;
				// The flag changes before the server answers, and the listener's onFailure undoes
				// it if the request fails.
				req_attention();
				for (int i = 0; i < list_Square.size(); i++) {
					SquareListBean squareListBean = list_Square.get(i);
					String con_user_id = squareListBean.getCon_user_id();
					boolean flag = con_user_id.equals(adapter.con_user_id);
					if (flag) {
						// Every post by the same author is marked as followed, not just the one
						// that was tapped.
						squareListBean.setIs_followed("1");
					}
				}

				adapter.notifyDataSetChanged();
				break;

			case 1890:
				// 取消关注
				TYPE = DIS_ATTENTION;
				req_dis_attention();
				for (int i = 0; i < list_Square.size(); i++) {
					SquareListBean squareListBean = list_Square.get(i);
					String con_user_id = squareListBean.getCon_user_id();
					boolean flag = con_user_id.equals(adapter.con_user_id);
					if (flag) {
						squareListBean.setIs_followed("0");
					}
				}

				adapter.notifyDataSetInvalidated();
				break;

			case 100:
				// The listener's values are copied into newpic2 and num2, which addReplayCount
				// reads.
				newpic2 = newpic;
				num2 = num;
				if (num2 > 0) {
					// Zero new replies adds no header, so the list stays as it was.
					addReplayCount();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Handles the reply-count check started by reqReplay.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  " + content);
			try {
				// The "info" value is parsed again as JSON holding an int "num" and a string
				// "new"; a JSONException skips message 100, so no header appears.
				JSONObject jsonObject = new JSONObject(content);
				String info = jsonObject.getString("info");
				JSONObject objinfo = new JSONObject(info);
				num = objinfo.getInt("num");
				if (num == 0) {

				}
				newpic = objinfo.getString("new");
				handler.sendEmptyMessage(100);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
			System.out.println("................................" + error
					+ statusCode + content);
		}
	}

	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		/**
		 * Handles the clear-reply request from reqLookStatus; it only logs the body.
		 */
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);

		}

	}

	/**
	 * 等级请求
	 * 
	 */
	class AbFileHttpResponseListenerImpls extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			AddInfomation_Parser yaoQing = new AddInfomation_Parser();
			AddInfomationBean rg = (AddInfomationBean) (yaoQing.parse(content));
			if (rg != null) {
				if (rg.getCode().equals("200")) {

					SharedPreferences share = getSharedPreferences("userinfo",
							MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					// The level is also saved under "level" in the "userinfo" preferences before
					// it is checked.
					edit.putString("level", rg.getLevel());
					edit.commit();
					int level = Integer.parseInt(rg.getLevel());
					// Integer division gives the level band; for example 5230 / 1000 = 5 and 5 + 1
					// = 6 opens publishing, while 4999 gives 4 + 1 = 5 and shows the dialog.
					int i = level / 1000;
					if (i + 1 >= 6) {
						// 跳转页面
						Intent in;
						in = new Intent(SquareActivity.this,
								Square_Pub_Dynamic.class);
						startActivityForResult(in, 1091);
					} else {
						// The positive button opens profile editing; the negative button only
						// closes the dialog.
						Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
						builder.setMessage("完善您的资料及相册，升到6级才能发布动态");
						builder.setPositiveButton("完善资料",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 前往编辑资料页面
										Intent in = new Intent(
												SquareActivity.this,
												EditSelfInfo_Activity.class);
										startActivity(in);
									}
								});
						builder.setNegativeButton("取消", null);
						Dialog dialog = builder.create();
						dialog.show();
					}

				} else {
					ToastUtil.show(mContext, rg.getMsg());
				}
			}
		}

		@Override
		public void onStart() {
			// onFailure and onFinish both remove the dialog shown here.
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
			ToastUtil.show(mContext, "请检查网络");
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		/**
		 * Used by the follow and unfollow requests; on success the local flag set by the handler
		 * stays and the list is redrawn.
		 */
		@Override
		public void onSuccess(int statusCode, String content) {
			new NetDataDecode(content);

			if (TYPE == ATTENTION || TYPE == DIS_ATTENTION) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			Log.i("TAG", "111111111");
			if (TYPE == ATTENTION || TYPE == DIS_ATTENTION) {
				// Puts back the state from before the handler's change: "0" after a failed follow
				// and "1" after a failed unfollow, for every post by that author.
				String followed = TYPE == ATTENTION ? "0" : "1";
				for (int i = 0; i < list_Square.size(); i++) {
					SquareListBean squareListBean = list_Square.get(i);
					if (squareListBean.getCon_user_id().equals(adapter.con_user_id)) {
						squareListBean.setIs_followed(followed);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFinish() {
		}
	}

}

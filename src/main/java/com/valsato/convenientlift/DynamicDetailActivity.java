/*
 * Shows one user's posts in a paged, pull-to-refresh list and handles likes, follows, deletion and
 * opening a post's detail screen. reqSer fetches a page, and the shared response listener parses
 * it into list. It then posts 1010 (replace) or 1011 (append) to the handler, which copies the
 * page into mList, the list the adapter displays. The adapter sends the other handler codes after
 * setting its con_id, posi or con_user_id fields, which the request methods read back. TYPE must
 * be set before each request, because that one listener reads it to decide how to apply the
 * response.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaCommonMethods;
import com.valsato.convenientlift.adapter.DynamicDetailPerAdapter;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.valsato.convenientlift.parser.Square_List_Parser;
import com.valsato.convenientlift.url.ACache;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageView back;
	private TextView title;
	private XListView lv;
	private int width;
	private String userid;
	private Square_List sq_list; // 广场列表的总的
	/**
	 * Holds the most recently parsed page; the handler copies it into mList.
	 */
	List<SquareListBean> list;
	/**
	 * The same instance is passed to the adapter, so changing it and notifying the adapter updates
	 * the screen.
	 */
	List<SquareListBean> mList;
	private AbHttpUtil mAbHttpUtil;// 网络访问
	private int pageNum;
	private DynamicDetailPerAdapter adapter;
	/**
	 * Kind of the request in flight, one of the constants below. A response is interpreted by
	 * whatever value TYPE holds when it arrives.
	 */
	private int TYPE;
	private int ZAN = 10012;
	private int UNZAN = 10013;
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int ATTENTION = 10016;
	private int DIS_ATTENTION = 10017;
	private String nickname;
	private String dadanum;
	private ACache mCache;
	private XListView mListView;
	TextView mAdd;
	private ImageButton mBack;
	private String md5local;
	/**
	 * Runs on the UI thread. Network callbacks and the adapter post codes here so that list and
	 * adapter changes happen in one place.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1010:
				// 下拉刷新更新数据
				mList.clear();
				mList.addAll(list);
				System.out.println("((((((((((((((((((((((");
				// A page of fewer than 10 items is treated as the last page. For example, 7 items
				// turns load-more off, and 10 keeps it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1011:
				// 加载更多处理
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				// 停止加载
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			case 1012: // 网络点赞
				TYPE = ZAN;
				// Uses the id of the post the adapter last acted on.
				reqSerZan(adapter.con_id);
				break;
			case 1013:
				TYPE = UNZAN;
				reqSerZanCancel(adapter.con_id);
				break;
			case 1014: // 点击转播进入详情界面
				Intent in = new Intent(DynamicDetailActivity.this,
						Square_ItemInfo_Activity.class);
				// adapter.posi indexes mList, so it must refer to a position that still exists
				// after the latest refresh.
				in.putExtra("con_id", mList.get(adapter.posi).getCon_id());
				in.putExtra("is_followed", adapter.is_followed);
				startActivityForResult(in, 1910);
				break;
			case 1890: // 取消关注 0
				TYPE = DIS_ATTENTION;
				req_dis_attention();
				// Marks every post by that author as unfollowed locally before the server replies,
				// because the same author can appear on many rows.
				for (int i = 0; i < mList.size(); i++) {
					SquareListBean ss = mList.get(i);
					String cid = ss.getCon_user_id();
					if (cid.equals(adapter.con_user_id)) {
						ss.setIs_followed("0");
					}
				}
				adapter.notifyDataSetInvalidated();
				break;
			case 1891: // 关注 1
				TYPE = ATTENTION;
				req_attention();

				// Same local update as above, setting "1" for every post by the followed author.
				for (int i = 0; i < mList.size(); i++) {
					SquareListBean ss = mList.get(i);
					String cid = ss.getCon_user_id();
					if (cid.equals(adapter.con_user_id)) {
						ss.setIs_followed("1");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 1111: // 删除
				reqDeleteDynamic();
				break;
			}
		};
	};

	@Override
	protected int loadLayout() {

		return R.layout.activity_dynamic_detail_person;
	}

	@Override
	protected void findView() {
		// width is measured here because loadData later passes it to the adapter.
		getScreenWidth();
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		mListView = (XListView) findViewById(R.id.lv);
		mCache = ACache.get(mContext);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	@Override
	protected void loadData() {
		// 接收参数
		Intent in = getIntent();
		// The user whose posts are listed, plus the name and number passed by the caller; userid
		// becomes part of each page request.
		userid = in.getStringExtra("userId");
		nickname = in.getStringExtra("nickname");
		dadanum = in.getStringExtra("dada_no");
		title.setText(nickname + " 的动态");
		mList = new ArrayList<SquareListBean>();
		adapter = new DynamicDetailPerAdapter(mContext, mList, handler, width);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// 进入首先访问网络
		pageNum = 1;
		// 设置标志，第一次访问网络
		TYPE = REFRESH;
		showProgressDialog();
		reqSer(pageNum);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Uses the row id, not the position argument, as the index into mList and the
				// adapter.
				int index = (int) arg3;
				Intent in;
				SquareListBean bean = (SquareListBean) adapter.getItem(index);
				in = new Intent(DynamicDetailActivity.this,
						Square_ItemInfo_Activity.class);
				in.putExtra("con_id", bean.getCon_id());
				in.putExtra("is_followed", mList.get(index).getIs_followed());
				System.out.println("OOOOOOO" + mList.get(index).getIs_followed());
				// The detail screen is started with code 1910; onActivityResult reads its 1911
				// result to copy changes back.
				startActivityForResult(in, 1910); // 跳转
			}
		});
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Listener used only for deletion: on success it reloads from page 1 instead of removing the
	 * row locally.
	 */
	class AbFileHttpResponseListenerImp extends
			AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("dddddjieguo" + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
					System.out.println("kaakakakkkaka");
					onRefresh();
				}
			}
		}
	}

	protected void reqDeleteDynamic() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("id", adapter.con_id);
			System.out.println("id" + adapter.con_id);
			// The token and the post id are both carried in the request path.
			mAbHttpUtil.get("http://29.ridehub.example/userinfo/delcontent/"
					+ token + "/" + adapter.con_id,
					new AbFileHttpResponseListenerImp(), DadaApplication.context);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Without a network only a toast is shown, so no callback runs and TYPE and pageNum keep the
	 * values set by the caller.
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();

			// Requests the given page of userid's posts, appending the page number as a query
			// parameter.
			mAbHttpUtil.get("http://29.ridehub.example/userinfo/content/"
					+ token + "/" + userid + "?page=" + page,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/*
	 * 点赞
	 */
	protected void reqSerZan(String ccon_id) {
		if (NetUtil.hasNetwork(mContext)) {

			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			String token = dadaApplication.user.getToken();

			params.put("con_id", ccon_id);

			// Sends con_id as a form parameter and passes the token separately to the post call.
			mAbHttpUtil.post("http://29.ridehub.example/content/zan",
					params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/*
	 * 取消点赞
	 */
	protected void reqSerZanCancel(String ccon_id) {
		if (NetUtil.hasNetwork(mContext)) {

			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			String token = dadaApplication.user.getToken();

			params.put("con_id", ccon_id);

			mAbHttpUtil.post("http://29.ridehub.example/content/cancelZan",
					params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/*
	 * 取消关注
	 */
	private void req_dis_attention() {
		if (NetUtil.hasNetwork(mContext)) {

			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			String token = dadaApplication.user.getToken();
			String url = "";
			// The token and the author id from the adapter are both part of the path; the
			// parameter object stays empty.
			url = "http://29.ridehub.example/relation/c/" + token + "/"
					+ adapter.con_user_id;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/*
	 * 加关注
	 */
	private void req_attention() {
		if (NetUtil.hasNetwork(mContext)) {

			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			String token = dadaApplication.user.getToken();
			String url = "";

			url = "http://29.ridehub.example/relation/f/" + token + "/"
					+ adapter.con_user_id;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/*
	 * 请求网络 回调
	 */
	class AbFileHttpResponseListenerImpl extends
			AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content " + " success hahahahah " + content);
			DadaCommonMethods.getSHA(content);

			NetDataDecode decode = new NetDataDecode(content); // 初始化数据

			// 更新界面
			if (decode.isLoadOk()) {
				// 获取广场列表的访问成功

				if (TYPE == REFRESH || TYPE == LOAD) {
					// If the decoded list is null, no handler message is sent and the list is left
					// unchanged.
					List<CommonDataInfo> listS = decode.getList();
					if (listS != null) {
						sq_list = (Square_List) new Square_List_Parser()
								.parses(listS);
						list = sq_list.getList();
						if (TYPE == REFRESH) {
							// The pull-to-refresh indicator is stopped here, while load-more is
							// stopped in the handler's 1011 branch.
							mListView.stopRefresh();
							handler.sendEmptyMessage(1010);
						} else if (TYPE == LOAD) {
							handler.sendEmptyMessage(1011);
						}
					}
				} else {
					if (TYPE == UNZAN) {
						// The like count is stored as a string, so it is parsed, changed and
						// written back. For example, "5" becomes "4". A value that is not a
						// decimal number makes parseInt throw.
						mList.get(adapter.posi)
								.setCon_zan_num(
										(Integer.parseInt(mList
												.get(adapter.posi)
												.getCon_zan_num()) - 1)
												+ "");
						mList.get(adapter.posi).setHas_praise_done("No");
						adapter.notifyDataSetChanged();
					} else if (TYPE == ZAN) {
						mList.get(adapter.posi)
								.setCon_zan_num(
										(Integer.parseInt(mList
												.get(adapter.posi)
												.getCon_zan_num()) + 1)
												+ "");
						mList.get(adapter.posi).setHas_praise_done("Yes");
						adapter.notifyDataSetChanged();
					} else if (TYPE == ATTENTION || TYPE == DIS_ATTENTION) {
						// Follow state was already changed in the handler when the request was
						// sent, so only a redraw is needed.
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			// Removes the progress dialog shown in loadData after every request, whether it
			// succeeded or failed.
			removeProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			if (TYPE == REFRESH) {
				mListView.stopRefresh();
			} else if (TYPE == LOAD) {
				mListView.stopLoadMore();
				// Undoes the increment from onLoadMore. For example, a failed page 3 sets pageNum
				// back to 2, so the next load-more asks for page 3 again.
				pageNum--;
			}
			ToastUtil.show(mContext, "加载失败");
		}
	}

	@Override
	public void onRefresh() {
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
	}

	/**
	 * The two request and result code pairs handled here come from different screens; only
	 * 1910/1911 carries data back.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是1091，的返回码，则应该刷新界面，重新出发网络刷新数据
		if (requestCode == 1091 && resultCode == 1092) {
			onRefresh();
		}
		// Copies the detail screen's comment count and follow state into matching rows. This
		// branch reads extras from data, so data must not be null when the result is 1911.
		if (resultCode == 1911 && requestCode == 1910) {

			for (int i = 0; i < mList.size(); i++) {
				// Each extra is checked for null on its own, so the detail screen may return only
				// the comment count, only the follow state, or both.
				String con_id = data.getStringExtra("con_id");
				String con_com_num = data.getStringExtra("con_com_num");
				if (con_com_num != null && con_id != null) {
					if (mList.get(i).getCon_id().equals(con_id)) {
						mList.get(i).setCon_comment_num(con_com_num);
					}
				}
				String user_id = data.getStringExtra("user_id");
				String is_followed = data.getStringExtra("is_followed");
				if (user_id != null && is_followed != null) {
					// Every row by the returned user is updated, because follow state belongs to
					// the author rather than to one post.
					for (int h = 0; h < mList.size(); h++) {
						if (data.getStringExtra("user_id").equals(
								mList.get(h).getCon_user_id())) {
							mList.get(h).setIs_followed(is_followed);
						}

					}
				}
			}
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		// The page number is incremented before the request, and onFailure rolls it back.
		pageNum++;
		reqSer(pageNum);
	}

	public void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// Width is in physical pixels of the default display.
		width = dm.widthPixels;
	}

}

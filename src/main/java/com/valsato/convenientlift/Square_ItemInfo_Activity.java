/*
 * Shows one square post and its comments in a pull-to-refresh list, and lets the user comment,
 * reply, delete a comment and follow or unfollow the post's author. Every action first sets the
 * TYPE field and then fires a request. Responses come back either through the inner
 * AbStringHttpResponseListener subclass or through the public methods handleSquare_ItemInfo,
 * getNextPageComment and handAddComment, and each of these branches on TYPE. List updates go
 * through the handler's numbered messages; the handler is also given to the adapter, and this
 * class itself never sends 1234, 1235 or 1012. The caller gets result code 1911 with the comment
 * count or the follow state.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaNextPageModel;
import com.talbetor.model.DadaSquare_ItemInfoModel;
import com.valsato.convenientlift.adapter.Square_Detail_Adapter;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_List;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.Comment_Page1;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Square_ItemInfo_Activity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageButton mBack;
	private XListView mListView;
	private EditText mContent;
	private Button mSend;
	private int page;
	List<Comment_FirstPage> lis;
	private List<Comment_FirstPage> list;
	private List<Comment_FirstPage> list_square;
	private List<Comment_FirstPage> next_page_List;
	private Square_Detail_Adapter adapter;
	private String con_id;
	private String replay_name;
	private String comment_id;
	/**
	 * Public statics are shared by every instance of this activity; token is also read by the
	 * listener-based posts.
	 */
	public static String dada_no;
	public static String token;
	public static String posi;
	public static String is_followed;
	private DadaSquare_ItemInfoModel model;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * True while the next send is a reply to a tapped comment rather than a new comment.
	 */
	boolean REP;
	/**
	 * Holds one of the codes below. There is only one field, so whichever request set it last
	 * decides how any later response or callback is handled.
	 */
	private int TYPE;
	private int DETAIL = 1001;
	private int COMMENT = 1002;
	private int SEND = 1003;
	private int DEL = 1005;
	private int REPLAY = 1004;
	private int ATTENTION = 1006;
	private int DIS_ATTENTION = 1007;
	private String q;

	@Override
	protected int loadLayout() {
		return R.layout.activity_square_info;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.xListView);
		mContent = (EditText) findViewById(R.id.comment_edit);
		mSend = (Button) findViewById(R.id.send_button);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		REP = false;
		Intent intent = this.getIntent();
		q = intent.getStringExtra("botem");
		con_id = intent.getStringExtra("con_id");
		is_followed = intent.getStringExtra("is_followed");
		lis = new ArrayList<Comment_FirstPage>();
		list = new ArrayList<Comment_FirstPage>();
		// list_square is still unset here; it is first assigned in handleSquare_ItemInfo.
		adapter = new Square_Detail_Adapter(mContext, list_square, handler);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The token and dada_no are copied into the static fields so the follow requests and
		// listener posts can use them.
		token = dadaApplication.user.getToken();
		dada_no = dadaApplication.user.getDada_no() + "";
		page = 1;
		TYPE = DETAIL;
		reqSer();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the adapter index, so the tapped row's item is looked up
				// by that id.
				int index = (int) id;
				Comment_FirstPage comment_FirstPage = (Comment_FirstPage) adapter.getItem(index);
				// The prefix is kept so it can be shown as the hint and prepended to the reply
				// text, for example nick "A" gives "回复 A :".
				replay_name = "回复 " + comment_FirstPage.getNick_name_com() + " :";
				comment_id = comment_FirstPage.getComment_id_com();
				mContent.setHint(replay_name);
				REP = true;
			}

		});
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * An action of "dis" posts to relation/c (unfollow); any other value posts to relation/f
	 * (follow).
	 */
	private void reqAttention(String action) {

		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);

			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			if (action.equals("dis")) {
				String url = "http://api.ridehub.example/relation/c/" + token + "/" + adapter.con_user_id;
				mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(), DadaApplication.context,
						Square_ItemInfo_Activity.token);
				// The follow state flips as soon as the post is issued, before any response; the
				// success branch then reports this value to the caller.
				is_followed = "0";
			} else {
				String url = "http://api.ridehub.example/relation/f/" + token + "/" + adapter.con_user_id;
				mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(), DadaApplication.context,
						Square_ItemInfo_Activity.token);
				is_followed = "1";
			}
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);

			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("con_id", con_id);
			model = new DadaSquare_ItemInfoModel(mContext, Square_ItemInfo_Activity.this);
			// Results are not handled here; this activity and the "goSquare" tag are passed to the
			// model together with con_id.
			model.getSqureItemInfo(params, "goSquare");
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqDel() {

		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);

			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			// Unlike the other requests, the token comes from the "userinfo" preferences, with an
			// empty string when none is stored.
			SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
			String token = sp.getString("token", "");
			// The comment to delete is taken from the adapter, not from the comment_id set by
			// tapping a row.
			params.put("comment_id", adapter.comment_id);
			mAbHttpUtil.post("http://api.ridehub.example/content/deleteComment", params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerSendReplay() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("comment_id", comment_id);
			params.put("con_id", con_id);
			// The stored reply prefix is sent as part of the body, for example "回复 A :" plus
			// "hello".
			params.put("content", replay_name + mContent.getText().toString());
			mAbHttpUtil.post("http://api.ridehub.example/content/addReplay", params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerSendAdd() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("con_id", con_id);
			params.put("content", mContent.getText().toString());
			mAbHttpUtil.post("http://api.ridehub.example/content/addComment", params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerNext(int pagenum) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("con_id", con_id);
			params.put("page", pagenum + "");
			DadaNextPageModel model = new DadaNextPageModel(mContext, Square_ItemInfo_Activity.this);
			model.getNextPageData(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the currently focused view's window token to close the keyboard.
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_button:
			if (mContent.getText().toString() == null || mContent.getText().toString().isEmpty()) {
				ToastUtil.show(mContext, "请输入内容");
			} else {
				// REP stays true after a row is tapped until a successful send resets it, so every
				// send until then is a reply.
				if (REP) {
					TYPE = REPLAY;
					reqSerSendReplay();
				} else {
					TYPE = SEND;
					reqSerSendAdd();
				}

			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		TYPE = DETAIL;
		reqSer();
	}

	@Override
	public void onLoadMore() {
		if (NetUtil.hasNetwork(mContext)) {
			// The page advances only when online. Offline, the footer is stopped, and reqSerNext
			// below shows the network toast with the page unchanged.
			page++;
		} else {
			mListView.stopLoadMore();
		}
		TYPE = COMMENT;
		reqSerNext(page);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// unfollow the author
			case 1234:
				TYPE = DIS_ATTENTION;
				reqAttention("dis");
				break;
			// follow the author
			case 1235:
				TYPE = ATTENTION;
				reqAttention("");
				break;
			case 1010:
				mListView.stopRefresh();
				// Pages hold 10 items, so a short page means there is nothing more to load; for
				// example, 7 items turns load-more off.
				if (list_square.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.getListData(list_square);
				adapter.notifyDataSetChanged();
				removeProgressDialog();
				break;
			case 100:
				list.clear();
				// Replaces the shown items with the freshly built lis in place, so the list the
				// adapter holds stays the same object.
				list.addAll(lis);
				mListView.stopRefresh();
				if (lis.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;

			case 1011:
				if (next_page_List.size() < 10) {

					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				// The new page is appended to the existing items, so page 2 follows page 1 in the
				// same list.
				list_square.addAll(next_page_List);
				// When the "botem" extra is "true", the list jumps to the last row the adapter
				// reports.
				if ("true".equals(q)) {
					System.out.println("ffffffffff");
					mListView.setSelection(adapter.getCount() - 1);
				}
				adapter.getListData(list_square);
				adapter.notifyDataSetChanged();
				removeProgressDialog();
				break;

			case 1012:
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
				builder.setMessage("确定删除吗？");
				// Only the confirm button sets DEL and sends the delete; cancel simply closes the
				// dialog.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TYPE = DEL;
						reqDel();

					}
				});
				builder.setNegativeButton("取消", null);
				Dialog dialog = builder.create();
				dialog.show();

				break;
			default:
				break;

			}

		};
	};

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int arg0, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			// Responses that decode as not OK are ignored here: no toast, and no dialog removal
			// except in onFinish.
			if (decode.isLoadOk()) {
				if (TYPE == DETAIL) {

					lis.clear();
					CommonDataInfo dataInfo = decode.getDataInfo();
					// The post itself is parsed first and placed at index 0, ahead of its
					// comments.
					Comment_FirstPage cm = (Comment_FirstPage) new Comment_Page1().parseinfo(dataInfo);

					Intent in = getIntent();
					in.putExtra("con_id", con_id);
					in.putExtra("con_com_num", cm.getComment_num());
					// Reports the post's comment count back to the caller under result code 1911.
					setResult(1911, in);
					lis.add(cm);
					Comment_List cl = (Comment_List) new Comment_Page1().parsecom(dataInfo);
					List<Comment_FirstPage> list_comment = cl.getList();
					if (list_comment != null && list_comment.size() > 0) {
						lis.addAll(list_comment);
					}
					handler.sendEmptyMessage(1010);
				} else if (TYPE == COMMENT) {
					List<CommonDataInfo> lisCom = decode.getList();
					Comment_List cl = (Comment_List) new Comment_Page1().parsecomnext(lisCom);
					// Replaces lis with the parsed page rather than appending to it.
					lis = cl.getList();
					handler.sendEmptyMessage(1011);
				} else if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
					mContent.setText("");
					REP = false;
					mContent.setHint("请输入内容");
					hideKeyboard();
					// After a send, reply or delete succeeds, the input is reset and TYPE returns
					// to DETAIL before the post is reloaded.
					TYPE = DETAIL;
					reqSer();
				} else if (TYPE == DIS_ATTENTION || TYPE == ATTENTION) {
					Intent in = getIntent();
					in.putExtra("user_id", adapter.con_user_id);
					in.putExtra("is_followed", is_followed);
					setResult(1911, in);
				}

			}
		}

		@Override
		public void onStart() {

			showProgressDialog();
		}

		@Override
		public void onFailure(int arg0, String arg1, Throwable arg2) {
			System.out.println("fail   is  " + arg1);
			removeProgressDialog();
			ToastUtil.show(mContext, "操作失败，请重试");

		}

		@Override
		public void onFinish() {
			// Only follow requests remove the progress dialog here; the other types remove it in
			// messages 1010 and 1011, or in onFailure.
			if (TYPE == DIS_ATTENTION || TYPE == ATTENTION) {
				removeProgressDialog();
			}
		}
	}

	public void handleSquare_ItemInfo(List<Comment_FirstPage> list_square) {

		this.list_square = list_square;
		if (TYPE == DETAIL) {
			Intent in = getIntent();
			in.putExtra("con_id", con_id);
			// The first entry must be the post itself, so an empty list fails here.
			in.putExtra("con_com_num", list_square.get(0).getComment_num());
			setResult(1911, in);
			handler.sendEmptyMessage(1010);
		} else if (TYPE == COMMENT) {
			handler.sendEmptyMessage(1011);
		} else if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
			mContent.setText("");
			mContent.setHint("请输入内容");
			hideKeyboard();
			TYPE = DETAIL;
			handler.sendEmptyMessage(1010);
		}

	}

	public void getNextPageComment(List<Comment_FirstPage> next_page_List) {
		this.next_page_List = next_page_List;
		// A page that arrives after TYPE has moved on from COMMENT is stored but not shown.
		if (TYPE == COMMENT) {
			handler.sendEmptyMessage(1011);
		}

	}

	public void handAddComment() {

		// Same reset as the listener's success branch, followed by a fresh detail request.
		if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
			mContent.setText("");
			mContent.setHint("请输入内容");
			hideKeyboard();
			TYPE = DETAIL;
			reqSer();

		}

	}

}

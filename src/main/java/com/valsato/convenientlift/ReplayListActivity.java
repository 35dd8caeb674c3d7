/*
 * Shows the comments fetched for the current user's token and lets the user open one or clear the
 * list. loadData creates mList and sends a POST request. The response listener parses the JSON
 * into CommonDataInfo entries, appends them to mList, then messages the handler. The handler
 * builds a ReplayAdapter over mList and attaches it to the list view. A row tap opens
 * Square_ItemInfo_Activity for that comment's content, and the clear button empties mList after a
 * yes/no confirmation.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.adapter.ReplayAdapter;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayListActivity extends BaseActivity {
	private ImageView back;
	private TextView clear;
	private ListView mListview;
	private ReplayAdapter adapter;
	/**
	 * Shared by the clear button, the response listener and the handler; it exists only once
	 * loadData has run.
	 */
	List<CommonDataInfo> mList;
	List<CommonDataInfo> list;
	private AbHttpUtil mAbHttpUtil;

	@Override
	protected int loadLayout() {
		return R.layout.replay_activity;
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		clear = (TextView) findViewById(R.id.clear);
		mListview = (ListView) findViewById(R.id.replay_list);
	}

	@Override
	protected void reqServer() {
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Del_Dialog.Builder builder = new com.valsato.convenientlift.dialog.Del_Dialog.Builder(
						mContext);
				builder.setMessage("确定要清空列表吗？");
				builder.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// adapter stays null until the first successful load reaches the
								// handler, so the list can be emptied before anything is shown,
								// and then the refresh is skipped.
								mList.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// 清空列表
								clearReplayList();
							}
						});
				builder.setNegativeButton("否", null);
				Dialog dialog = builder.create();
				dialog.show();
			}

		});
	}

	// 获取回复列表的请求接口
	private void reqReplayList() {
		// Without a network no request is sent, mList stays empty and a toast asks the user to
		// check the connection.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// The request carries no form fields; the user's token is passed to post separately.
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.app.example/Content/getUserComments", params,
					new AbFileHttpResponseListenerImp(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	// 清空回复列表的接口
	private void clearReplayList() {

	}

	@Override
	protected void loadData() {
		mList = new ArrayList<CommonDataInfo>();
		reqReplayList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The entry is looked up by the row id arg3 rather than the position arg2; botem
				// is always sent as the string true.
				CommonDataInfo datainfo = (CommonDataInfo) adapter.getItem((int) arg3);
				Intent in = new Intent(ReplayListActivity.this,Square_ItemInfo_Activity.class);
				in.putExtra("con_id", datainfo.getString("comment_con_id"));
				in.putExtra("is_followed",datainfo.getString("is_followed"));
				in.putExtra("botem", "true");
				startActivity(in);
			}
		});
	}

	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		private CommonDataInfo con;

		@Override
		public void onSuccess(final int statusCode, final String content) {
			System.out.println("contenthahahahahh  success  " + content + "");
			try {
				JSONObject obj = new JSONObject(content);
				String info = obj.getString("info");
				JSONObject objinfo = new JSONObject(info);
				objinfo.getString("list");
				JSONObject object = (JSONObject) objinfo.get("list");
				int length = object.length();
				System.out.println("kkkkkkkk" + length);
				// Keys of the list object are index strings, walked from length-1 down to 0; for
				// example, length 3 reads keys 2, 1, 0, so the key-0 item ends up last in mList.
				for (int i = length- 1; i >= 0; i--) {
					JSONObject o = (JSONObject) object.get(i + "");
					
					String comment_text = (String) o.get("comment_text");
					String nick_name = (String) o.get("nick_name");
					String first_img = (String) o.get("first_img");
					String avatar_img = (String) o.get("avatar_img");
					String comment_con_id = (String) o.get("comment_con_id");
					// Concatenating with an empty string turns any JSON value, such as the number
					// 1 or a boolean, into text, unlike the casts above, which expect string
					// values.
					String is_followed = o.get("is_followed")+"";
					con = new CommonDataInfo();
					con.put("comment_text",comment_text);
					con.put("nick_name", nick_name);
					con.put("first_img", first_img);
					con.put("avatar_img", avatar_img);
					con.put("comment_con_id", comment_con_id);
					con.put("is_followed", is_followed);
					mList.add(con);
				}
				// This method only appends and never clears, so each successful response adds to
				// what mList already holds; the view update is left to the handler.
				handler.sendEmptyMessage(100);
				if (!mList.isEmpty()) {
					System.out.println("))))))"+ mList.get(0).getString("comment_text"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message 100 builds a fresh ReplayAdapter over mList on every successful load; other codes
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				list = mList;
				adapter = new ReplayAdapter(mContext, mList);
				mListview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		};
	};

}

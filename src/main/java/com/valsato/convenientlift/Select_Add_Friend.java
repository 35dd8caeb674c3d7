/*
 * Searches users by a typed key and lists the matches. Tapping search posts the edit text and the
 * user's token to the search endpoint. The response listener parses the reply, replaces the shared
 * list field and attaches the adapter, which reads that field directly. Tapping a row opens
 * NewSelfActivity with that row's user id, number and nick name, and a progress dialog spans each
 * request from start to finish.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AddFriendBean;
import com.valsato.convenientlift.bean.Friend_Bean_Item;
import com.valsato.convenientlift.parser.AddFriend_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Select_Add_Friend extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mBack;
	private EditText mEdit;
	private TextView mSerach;
	private ListView mListView;
	private AbHttpUtil mAbHttpUtil;

	protected int loadLayout() {
		return R.layout.activity_select_add_friend;
	}

	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mEdit = (EditText) findViewById(R.id.search_edit);
		mSerach = (TextView) findViewById(R.id.search);
		mListView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Reports page resume and pause to MobclickAgent analytics, so each onResume call here is
	 * paired with the onPause below.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void regListener() {
		mBack.setOnClickListener(this);
		mSerach.setOnClickListener(this);
	}

	/**
	 * Shared by the adapter and the response listener. It is replaced whole on each result, and
	 * the adapter keeps no copy of its own, so the adapter always reads whatever this field holds
	 * now.
	 */
	private List<Friend_Bean_Item> list;
	private MyAdapter adapter;

	protected void loadData() {
		list = new ArrayList<Friend_Bean_Item>();
		adapter = new MyAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so id equals position here. For example, tapping
				// the third row gives 2, and getItem(2) returns the same bean that row shows.
				int itemPosition = (int) id;
				Friend_Bean_Item mfl = (Friend_Bean_Item) adapter
						.getItem(itemPosition);
				Intent in = new Intent(Select_Add_Friend.this,
						NewSelfActivity.class);
				in.putExtra("userid", mfl.getUser_id());
				in.putExtra("dada_no", mfl.getDada_no());
				in.putExtra("nick_name", mfl.getNick_name());
				startActivity(in);
			}
		});

	}

	// 列表得适配器
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row's holder when the list view recycles a view, so findViewById runs
			// only once for each inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.select_add_friend_item, null);
				holder.avater_img = (ImageView) convertView
						.findViewById(R.id.avater_img);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.chat_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Friend_Bean_Item mfl = list.get(position);
			holder.tvName.setText(mfl.getNick_name());
			// Loads the thumbnail into the row, with the launcher icon as the fallback image. The
			// 120 is passed through as given.
			ImageLoaderManager.getInstance().displayImage(
					mfl.getAvatar_thumb_img(), holder.avater_img,
					R.drawable.ic_launcher, 120);
			return convertView;
		}

	}

	class ViewHolder {
		private ImageView avater_img;
		private TextView tvName;
	}

	/**
	 * Handles the search reply. onStart opens the progress dialog and onFinish closes it after
	 * either outcome; onFailure also closes it itself.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content " + " success " + " " + content);
			AddFriend_Parser afp = new AddFriend_Parser();
			AddFriendBean af = (AddFriendBean) afp.parse(content);
			// A null parse result leaves the list and screen unchanged. An empty result list shows
			// a not-found toast and keeps the rows from the previous search.
			if (af != null) {
				if (af.getList().size() > 0) {
					list = af.getList();
					// Setting the adapter again makes the list view re-read the replaced list
					// field, and this is what refreshes the rows.
					mListView.setAdapter(adapter);
				} else {
					Toast.makeText(mContext, "您要找的用户在搭搭还没有出现过", 0).show();
				}

			}

		}

		@Override
		public void onStart() {
			// 开始执行前
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content " + " Failure " + " " + content);
			removeProgressDialog();
			// Clears the rows on failure. notifyDataSetChanged is enough because the adapter reads
			// the field, not a copy.
			list = new ArrayList<Friend_Bean_Item>();
			adapter.notifyDataSetChanged();
			ToastUtil.show(mContext, "搜索失败，请稍后重试");

		}

		@Override
		public void onFinish() {
			// 完成后调用，失败，成功，都要调用
			removeProgressDialog();
		}
	};

	@Override
	protected void reqServer() {
		// Without a network only a toast is shown and no request is made, so the listener's
		// progress dialog never opens.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			// 设置请求参数
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// The key is sent exactly as typed, with no trimming and no check for empty text.
			String key = mEdit.getText().toString();
			params.put("key", key);
			// 返回数据格式为String
			mAbHttpUtil.post("http://29.carpool.example/user/search", params,
					new AbFileHttpResponseListener(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	@Override
	public void onClick(View v) {
		// Back closes the screen. Search starts a new request on each tap, so repeated taps send
		// repeated requests.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.search:
			reqServer();// 请求搜索接口
			break;
		}

	}

}

/*
 * Searches users by a typed keyword and lets the user follow a result. The activity is handed to
 * BaseNormalList as both list source and load listener: it supplies the request parameter through
 * getParam, the request type through getUrlType and the rows through handleData, and it toggles
 * the search button in the onDataLoad callbacks. The search button stores the typed text in
 * search_key before asking mNormalList to load, because getParam reads that field. Following a row
 * sends a separate request tagged 1800000, whose answer arrives in onConectOver, which updates the
 * row, posts an AddFriend event and sends a Rong message.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseActivity;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseNormalList;
import com.galnelix.base.IListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.dada.data.AddFriend;
import com.galnelix.dada.data.RongMessage;
import com.galnelix.dada.decode.RongUtil;
import com.galnelix.dada.home.ItineraryInfoActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IListView so BaseNormalList can get its adapter, parameters and parsed rows from
 * here, and IDataLoadListener so the search button can be disabled during a load.
 */
public class SearchActivity extends BaseActivity implements IListView<CommonDataInfo, SearchActivity.MyAdapter.ViewHolder>, View.OnClickListener, IDataLoadListener {
	private BaseNormalList<CommonDataInfo, MyAdapter.ViewHolder> mNormalList;
	MyAdapter adapter;
	View btn_title_right;
	View btn_title_left;
	EditText search_edit;

	Activity activity;
	/**
	 * Last submitted search text; getParam sends it as "key", so it has to be assigned before
	 * loadDataWithLoadView runs.
	 */
	String search_key = "";
	String search_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);

		activity = this;
		search_type = getIntent().getStringExtra("search_type");
		search_type = "\u642d\u642d\u53f7\uff0c\u624b\u673a\u53f7\uff0c\u6635\u79f0";
		initView();
	}

	@Override
	public boolean addToRootView() {
		return false;
	}

	private void initView() {
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setHint(search_type);
		btn_title_right = findViewById(R.id.btn_title_right);
		btn_title_left = findViewById(R.id.btn_title_left);

		btn_title_right.setOnClickListener(this);
		btn_title_left.setOnClickListener(this);

		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mNormalList = new BaseNormalList<CommonDataInfo, MyAdapter.ViewHolder>(this);
		// mNormalList has to exist before search() runs; only the title-right button triggers
		// search(), and that can happen only after onCreate.
		mNormalList.setListViewParent(parent, getContror(), this);
	}

	@Override
	public void initListView(ListView listView) {
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, before either searching or closing.
		ZwyCommon.hideInputMethod(this);
		switch (v.getId()) {
		case R.id.btn_title_right:
			search();
			break;
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Empty text only shows a toast and starts no request. Otherwise the text is stored in
	 * search_key rather than passed along, since getParam reads the field.
	 */
	private void search() {
		search_key = search_edit.getEditableText().toString();
		if (TextUtils.isEmpty(search_key)) {
			ZwyCommon.showToast("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
		} else {
			mNormalList.loadDataWithLoadView(search_key);
		}
	}

	class MyAdapter extends BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(activity, R.layout.contact_item_view, null);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.follow_button = (Button) view.findViewById(R.id.follow_button);
			viewHolder.frist_text = view.findViewById(R.id.frist_text);
			// The header text view from the shared contact row layout is hidden for every row in
			// this list.
			viewHolder.frist_text.setVisibility(View.GONE);
			viewHolder.click_view = view.findViewById(R.id.click_view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position) {
			final CommonDataInfo info = getItem(position);
			final String nick_name = info.getString("nick_name");
			final String user_id = info.getString("id");
			String avatar_img = info.getString("avatar_img");

			vh.follow_button.setVisibility(View.VISIBLE);

			vh.name.setText(nick_name);
			if (TextUtils.isEmpty(avatar_img)) {
				vh.icon.setImageResource(R.drawable.small_person_icon);
			} else {
				ImageLoaderManager.getInstance().displayImage(avatar_img, vh.icon, R.drawable.small_person_icon);
			}

			// Hides the follow button on the signed-in user's own row, comparing the row id with
			// the id stored under "user_id".
			String myId = userDataManager.getString("user_id");
			if (user_id != null && user_id.equals(myId)) {
				vh.follow_button.setVisibility(View.GONE);
			} else {
				vh.follow_button.setVisibility(View.VISIBLE);
			}
			vh.follow_button.setText("\u5173\u6ce8");
			vh.follow_button.setVisibility(View.GONE);
			vh.follow_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole row so followFriend can read its id.
					followFriend(info);
				}
			});
			vh.click_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row opens ItineraryInfoActivity with that row's id and
					// nick_name.
					Intent intent = createIntent(ItineraryInfoActivity.class);
					intent.putExtra("id", user_id);
					intent.putExtra("name", nick_name);
					startActivity(intent);
				}
			});
		}

		public class ViewHolder extends BaseListAdapter.ViewHolder {
			public ImageView icon;
			public TextView name;
			public Button follow_button;
			public View frist_text;
			public View click_view;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Sends the row's id as "user_id" with request type 1800000, the same value onConectOver
	 * switches on. The wait dialog opened here is closed in that callback.
	 */
	private void followFriend(CommonDataInfo info) {
		String user_id = info.getString("id");
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("user_id", user_id);
		NetDataDecode.loadDataPost(dataMap, 1800000, this, user_id);
		ProgressDialogManager.showWaiteDialog(activity, "\u6b63\u5728\u64cd\u4f5c\uff0c\u8bf7\u7a0d\u5019~");
	}

	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> getAdapter() {
		// Creates one adapter on first request and returns the same instance afterwards;
		// handleData and onConectOver use the field directly.
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		return adapter;
	}

	@Override
	public void onDataLoadStart() {
		ZwyCommon.hideInputMethod(this);
		// Blocks repeat searches while one is in flight; onDataLoadSuccess and onDataLoadFail
		// enable the button again.
		btn_title_right.setEnabled(false);
	}

	@Override
	public void onDataLoadFail() {
		btn_title_right.setEnabled(true);
	}

	@Override
	public void onDataLoadSuccess(boolean isEmpty) {
		btn_title_right.setEnabled(true);
	}

	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", search_key);
		return map;
	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decoder, String url) {
		// Empties the adapter first. When the decoder reports failure, list stays null, so the
		// previous results are cleared as well.
		adapter.clear();
		List<CommonDataInfo> list = null;
		if (decoder.isLoadOk()) {
			list = decoder.getList();
		}
		return list;
	}

	@Override
	public String getEmptyText() {
		return "\u6ca1\u6709\u641c\u5230\u76f8\u5173\u6570\u636e";
	}

	@Override
	public String getExceptionText() {
		return "\u7f51\u7edc\u51fa\u9519\u4e86\uff0c\u70b9\u51fb\u5237\u65b0";
	}

	@Override
	public String getLoadText() {
		return "\u6b63\u5728\u52a0\u8f7d\u6570\u636e~";
	}

	@Override
	public int getUrlType() {
		// Request type for the user search, kept apart from the follow request type 1800000
		// handled in onConectOver.
		return 6001;
	}

	@Override
	public void onConectOver(NetDataDecode decode, int urlType, String url) {
		// Only the follow response is handled here; any other type falls through to the default
		// case and does nothing.
		switch (urlType) {
		case 1800000:
			ProgressDialogManager.cancelWaiteDialog();
			if (decode.isLoadOk()) {
				ZwyCommon.showToast("\u6210\u529f\u5173\u6ce8");
				ArrayList<CommonDataInfo> dataList = mNormalList.getList();
				String targetId = null;
				// Scans the loaded rows for the one whose id equals url. On a match, its id is
				// replaced with the signed-in user's id, its "user_id" value becomes the message
				// target, and the list is redrawn. If no row matches, targetId stays null.
				for (int i = 0; i < dataList.size(); i++) {
					CommonDataInfo dataInfo = dataList.get(i);
					String user_id = dataInfo.getString("id");
					if (user_id.equals(url)) {
						dataInfo.put("id", userDataManager.getString("user_id"));
						targetId = dataInfo.getString("user_id");
						adapter.notifyDataSetChanged();
						break;
					}
				}
				// Posts on the default EventBus so any subscriber to AddFriend can react to the
				// new follow.
				EventBus.getDefault().post(new AddFriend("follow"));
				// 通过融云通道通知对方
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("message_type", "follwed");
					RongMessage rongMessage = new RongMessage(jsonObject.toString());
					RongUtil.sendRongMessage(targetId, rongMessage, null);
				} catch (JSONException e) {
					// A JSON failure is only printed; the success toast has already been shown by
					// this point.
					e.printStackTrace();
				}
			} else {
				// On failure the server message from the decoder is shown, and the rows are left
				// unchanged.
				ZwyCommon.showToast(decode.getMessage());
			}

			break;

		default:
			break;
		}
	}

}

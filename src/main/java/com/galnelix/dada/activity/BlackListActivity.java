/*
 * Lists blacklisted users fetched from the server and lets the user remove each one.
 * BaseNormalList does the loading and calls back into this activity for the request type 1700000,
 * the {"type": "blacklist"} parameters, the adapter and the status texts. It also calls
 * handleData, which builds keyMap for side-bar jumps. Removal runs in a fixed order: the RongIM
 * client's blacklist entry is removed first, and only after that succeeds is request 2000014 sent
 * to the server, whose success reloads the list.
 */
package com.galnelix.dada.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseNormalList;
import com.galnelix.base.IListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;
import com.galnelix.view.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;

public class BlackListActivity extends TitleActivity implements IListView<CommonDataInfo,BlackListActivity.MyAdapter.ViewHolder>,View.OnClickListener,IDataLoadListener{
	/**
	 * Set in onCreate and used for inflating rows and showing the waiting dialog.
	 */
	Activity activity;
	MyAdapter adapter;
	
	private BaseNormalList<CommonDataInfo,MyAdapter.ViewHolder> mNormalList;

	// 筛选字母
	private SideBar sideBar;
	// 显示当前触摸字母的提示框
	private TextView dialog;

	/**
	 * Letter to first-row index, rebuilt by initMap on each successful load.
	 */
	HashMap<String, Integer> keyMap = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_list_view);
		getContror().getTitleContror().getTitleCentreView().post("黑名单");
		activity = this;
		initView();
	}
	
	private void initView(){
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mNormalList = new BaseNormalList<CommonDataInfo, MyAdapter.ViewHolder>(this);
		mNormalList.setListViewParent(parent, getContror(), this);
		// Starts the first load with the loading view; rows come back through handleData and the
		// adapter from getAdapter.
		mNormalList.loadDataWithLoadView(null);
		
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The "All" entry becomes an empty key, which sreachCar reads as a jump to the
				// top.
				if ("All".equals(s)) {
					s = "";
				}
				sreachCar(s);
			}
		});
	}
	
	private void sreachCar(String s) {
		if (TextUtils.isEmpty(s)) {
			mNormalList.setSelection(0);
		} else {
			// Letters not in keyMap are ignored and the list does not move.
			if (keyMap.containsKey(s)) {
				int index = keyMap.get(s);
				mNormalList.setSelection(index);
			}
		}
	}

	@Override
	public void initListView(ListView listView) {
		 
		
	}
	
	@Override
	public boolean defautlShowLoading() {
		return true;
	}
	
	@Override
	public boolean addToRootView() {
		return false;
	}

	@Override
	public void onClick(View v) {
		ZwyCommon.hideInputMethod(this);
	}
	
	@Override
	public String getEmptyText() {
		return "没有搜到相关数据";
	}
	
	@Override
	public String getExceptionText() {
		return "网络出错了，点击刷新";
	}
	
	@Override
	public String getLoadText() {
		return "正在加载数据~";
	}

	@Override
	public int getUrlType() {
		return 1700000;
	}


	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> getAdapter() {
		// Created lazily so that BaseNormalList and handleData work on the same instance.
		if(adapter == null){
			adapter = new MyAdapter();
		}
		return adapter;
	}

	class MyAdapter extends BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> {
		
        public class ViewHolder extends BaseListAdapter.ViewHolder {
    		public TextView frist_text;
    		public ImageView icon;
    		public TextView name;
    		//底部灰色大线条
    		public View bottom_line_2;
    		//关注按钮
    		public Button follow_button;
    		
    		public View click_view;
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }


		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int position){
			View convertView = View.inflate(activity, R.layout.contact_item_view, null);
			
			ViewHolder viewHolder = new ViewHolder(convertView);
			viewHolder.frist_text = (TextView) convertView.findViewById(R.id.frist_text);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.bottom_line_2 = convertView.findViewById(R.id.bottom_line_2);
			viewHolder.follow_button = (Button) convertView.findViewById(R.id.follow_button);
			viewHolder.click_view = convertView.findViewById(R.id.click_view);
			return viewHolder;
		}
		
		@Override
		public void onBindViewHolder(ViewHolder holder, int pos){
			final CommonDataInfo info = getItem(pos);
			String nickname = info.getString("nick_name");
			info.getString("user_id");
			String icon = info.getString("avatar_img");
			String firstletter = info.getString("first_charter");
			
			holder.frist_text.setText(firstletter);
			// Stays empty on the last row, so that row's bottom line is hidden below unless its
			// own first_charter is also empty.
			String next_first_letter = "";
			if(pos < getCount() - 1){
				next_first_letter = getItem(pos + 1).getString("first_charter");
			}
			// Visible by default and hidden only when the next row's first_charter is non-null and
			// different, which is the last row of each letter group. For first_charter [A, A, B],
			// only row 0 keeps it.
			holder.bottom_line_2.setVisibility(View.VISIBLE);
			// The header shows on the first row and wherever the letter differs from a non-empty
			// previous letter; a row after an empty letter gets none.
			if(pos == 0){//第一条数据
				holder.frist_text.setVisibility(View.VISIBLE);
			}else{
				String last_first_letter = getItem(pos - 1).getString("first_charter");
				if(TextUtils.isEmpty(last_first_letter)||last_first_letter.equals(firstletter)){// 如果上一个字符是空或者与当前的字符相同，则不显示
					holder.frist_text.setVisibility(View.GONE);
				}else{
					holder.frist_text.setVisibility(View.VISIBLE);
				}
			}
			if(next_first_letter != null && !next_first_letter.equals(firstletter)){// 如果与下一条的字符不同，则隐藏底部线条
				holder.bottom_line_2.setVisibility(View.GONE);
			}

			holder.name.setText(nickname);
			// Rows without an avatar URL get the default icon set directly, which also replaces
			// any image left on a reused view.
			if (TextUtils.isEmpty(icon)) {
				holder.icon.setImageResource(R.drawable.small_person_icon);
			} else {
				ImageLoaderManager.getInstance().displayImage(icon,
						holder.icon, R.drawable.small_person_icon);
			}
			String type = info.getString("type");
			// The label follows the relation type, and other type values leave the text unchanged.
			// Whatever the label says, the button always runs cancelBlackFriend.
			if ("friend".equals(type)) {
				holder.follow_button.setText("拉黑");
			} else if ("followed".equals(type)) {
				holder.follow_button.setText("关注");
			} else if ("follow".equals(type)) {
				holder.follow_button.setText("取消");
			} else if ("blacklist".equals(type)) {
				holder.follow_button.setText("取消");
			}
			holder.follow_button.setVisibility(View.VISIBLE);
			holder.follow_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelBlackFriend(info);
				}
			});
			
			holder.click_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});	
		}
		
	}
	
	 /**
     * 解除黑名单关系
     */
    private void cancelBlackFriend(final CommonDataInfo info){
    	// The waiting dialog opened below is closed on every failure path. On success it stays up
    	// through the server call and the reload, and is closed in handleData.
    	final String user_id = info.getString("user_id");
    	ProgressDialogManager.showWaiteDialog(activity,"正在操作，请稍候~");
    	// Without a RongIM instance nothing is sent, and the user is asked to retry.
    	if(RongIM.getInstance() != null){
    		RongIM.getInstance().getRongClient().removeFromBlacklist(user_id, new RongIMClient.RemoveFromBlacklistCallback() {
				
				@Override
				public void onSuccess() {
					HashMap<String,Object> dataMap = new HashMap<String,Object>();
					dataMap.put("user_id", user_id);
					// The server removal is sent only after the IM side succeeds. user_id doubles
					// as the request tag, and the reply reaches onConectOver as type 2000014.
					NetDataDecode.loadDataPost(dataMap, 2000014, BlackListActivity.this, user_id);
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					ProgressDialogManager.cancelWaiteDialog();
					ZwyCommon.showToast("操作失败,请稍后重试");
				}
			});
    	}else{
    		ProgressDialogManager.cancelWaiteDialog();
			ZwyCommon.showToast("操作失败,请稍后重试");
    	}
    }
	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		// super handles the response first; only type 2000014, the removal reply, is handled here.
		super.onConectOver(decode, type, tag);
		if(type == 2000014){
			if(decode.isLoadOk()){
				// Reloads without the loading view, so the current list stays on screen until
				// fresh rows arrive through handleData.
				mNormalList.loadDataWithOutLoadView("black_list");
			}else{
				ProgressDialogManager.cancelWaiteDialog();
				ZwyCommon.showToast(decode.getMessage());
			}
		}
	}

	@Override
	public void onDataLoadStart() {
		ZwyCommon.hideInputMethod(this);
	}

	@Override
	public void onDataLoadFail() {
	}

	@Override
	public void onDataLoadSuccess(boolean isEmpty) {
	}
	
	
	
	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The only parameter of the list request, so just blacklist entries are asked for.
		map.put("type", "blacklist");
		return map;
	}

	
	private void initMap(List<CommonDataInfo> contactList) {
		// Cleared first so letters from a previous load don't point at old rows. Keys come from
		// the first_letter field, and each keeps the index of its first row: [A, A, B] gives {A=0,
		// B=2}.
		keyMap.clear();
		for (int i = 0; i < contactList.size(); i++) {
			String first_letter = contactList.get(i).getString("first_letter");
			if (!keyMap.containsKey(first_letter)) {
				keyMap.put(first_letter, i);
			}
		}
	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode decode, String tag) {
		// Empties the adapter before checking the result and closes the waiting dialog, so a
		// removal's reload ends its dialog here. On failure it returns null, and keyMap keeps its
		// previous entries.
		adapter.clear();
		List<CommonDataInfo> list = null;
		ProgressDialogManager.cancelWaiteDialog();
		if (decode.isLoadOk()) {
			list = decode.getList();
			initMap(list);
		}
		return list;
	}
}

/*
 * Shows the posts of one placard as a paged, pull-to-refresh list and, when the caller allows it,
 * adds a title-bar button for writing a new post there. onCreate reads the placard's name, id and
 * writable flag from the launching Intent, then passes the list container, the controller and the
 * activity itself to a BaseRefreshList. The IXListView overrides supply the request type code, a
 * parameter map holding placard_id, the decoded rows and one lazily built adapter. Tapping a row
 * opens PostDetailActivity with that post's id.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class PlacardDetailActivity extends TitleActivity implements
		IXListView<CommonDataInfo, PlacardDetailActivity.MyAdapter.ViewHoler> {
	private BaseRefreshList<String, MyAdapter.ViewHoler> mRefreshList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placard_detail_view);
		// name and placard_id are kept in fields because the title, the post button and getParam
		// all read them later; a missing extra leaves them null.
		name = getIntent().getStringExtra("name");
		placard_id = getIntent().getStringExtra("placard_id");
		String is_writeable = getIntent().getStringExtra("is_writeable");
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mRefreshList = new BaseRefreshList<String, MyAdapter.ViewHoler>();
		mRefreshList.setListViewParent(parent,getContror(), this);
		
		getContror().getTitleContror().getTitleCentreView().post(name);
		// Only the exact string "1" adds the button; null, "0" or any other value leaves the right
		// title slot untouched.
		if("1".equals(is_writeable)){
			getContror().getTitleContror().getTitleRightView().post("发帖", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = createIntent(SendPostActivity.class);
					intent.putExtra("placard_id",placard_id);
					startActivity(intent);
				}
			});
		}

	}
	@Override
	public boolean addToRootView() {
		return false;
	}

	@Override
	public boolean defautlShowLoading() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the refresh list is told of each return to this screen, including the
		// return from SendPostActivity.
		mRefreshList.onResume();
	}

	@Override
	public int getUrlType() {
		return 3100000;
	}


	/**
	 * Built once by getAdapter and reused, so every call returns the same instance.
	 */
	MyAdapter adapter;

	class MyAdapter extends
			BaseListAdapter<CommonDataInfo, MyAdapter.ViewHoler> {
		public class ViewHoler extends BaseListAdapter.ViewHolder {
			TextView title_text;
			ImageView image_view;
			TextView info_text;
			TextView comment_text;
			TextView name_text;
			TextView time_text;
			View click_view;

			public ViewHoler(View itemView) {
				super(itemView);
			}
		}

		@Override
		protected ViewHoler onCreateViewHolder(ViewGroup parent, int position) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.post_item_view, parent, false);
			ViewHoler viewHoler = new ViewHoler(itemView);
			viewHoler.title_text = (TextView) itemView
					.findViewById(R.id.title_text);
			viewHoler.image_view = (ImageView) itemView
					.findViewById(R.id.image_view);
			viewHoler.info_text = (TextView) itemView
					.findViewById(R.id.info_text);
			viewHoler.comment_text = (TextView) itemView
					.findViewById(R.id.comment_text);
			viewHoler.name_text = (TextView) itemView
					.findViewById(R.id.name_text);
			viewHoler.time_text = (TextView) itemView
					.findViewById(R.id.time_text);
			viewHoler.click_view = itemView.findViewById(R.id.post_item_click_view);
			return viewHoler;
		}

		@Override
		protected void onBindViewHolder(MyAdapter.ViewHoler holder, int position) {
			CommonDataInfo dataInfo = getItem(position);
			// final so the row's click listener can capture this row's id.
			final String posts_id = dataInfo.getString("id");
			String date_recorded = dataInfo.getString("date_recorded");
			String title = dataInfo.getString("title");
			String comment_num = dataInfo.getString("comment_num");
			String content = dataInfo.getString("content");
			String img = dataInfo.getString("img");
			String nick_name = dataInfo.getString("nick_name");
			
			// Both branches set visibility, so a reused holder never keeps the image state of the
			// row it showed before; a null or empty url hides the image.
			if(!TextUtils.isEmpty(img)){
				holder.image_view.setVisibility(View.VISIBLE);
				ImageLoaderManager.getInstance().displayImage(img, holder.image_view);
			}else{
				holder.image_view.setVisibility(View.GONE);
			}
			
			holder.title_text.setText(title);
			holder.info_text.setText(content);
			
			holder.name_text.setText(nick_name);
			holder.time_text.setText(DateFormatManager.getFormatDate(date_recorded,
					DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
			// Plain concatenation: comment_num "3" shows as "3 回复", and a missing value shows as
			// "null 回复".
			holder.comment_text.setText(comment_num + " 回复");
			// A new listener is set on every bind, so a tap opens the post now in this row, not
			// one the holder showed earlier.
			holder.click_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PlacardDetailActivity.this, PostDetailActivity.class);
					intent.putExtra("posts_id",posts_id);
					startActivity(intent);
				}
			});
		}

	}

	String name;
	String placard_id;

	@Override
	public boolean isPaging() {
		return true;
	}

	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("placard_id", placard_id);

		return param;
	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode dataDecode,String url) {
		return dataDecode.getList();
	}
	@Override
	public String getEmptyText() {
		return null;
	}
	@Override
	public String getExceptionText() {
		return null;
	}

	@Override
	public void initListView(XListView listView) {
	}
	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHoler> getAdapter() {
		// Lazy creation means the adapter exists only after the first getAdapter call.
		if(adapter==null){
			adapter = new MyAdapter();
		}
		return adapter;
	}
	@Override
	public String getLoadText() {
		return null;
	}
}

/*
 * Shows one post with its comment thread, and lets the user add a comment or share a snapshot of
 * the list. onCreate reads posts_id, builds the comment input and a BaseRefreshList that gets the
 * activity both as list callbacks and through its constructor, then requests the post detail. When
 * the detail arrives, onConectOver fills the header views made in addHeadView and sets isOk to
 * whether both post and author data came back. Only then does it start the comment list refresh,
 * and onDataLoadSuccess shows content only while isOk is true. A successful comment send hides and
 * clears the input, refreshes the comments and raises the local reply counter.
 */
package com.galnelix.dada.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.BaseListAdapter;
import com.galnelix.base.BaseRefreshList;
import com.galnelix.base.IXListView;
import com.galnelix.base.ZwyCommon;
import com.galnelix.common.util.ZwyImageUtils;
import com.galnelix.contror.IDataLoadListener;
import com.galnelix.contror.IRefresh;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;
import com.galnelix.decode.ShareManager;
import com.galnelix.sina.SinaShareActivity;

import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class PostDetailActivity extends SinaShareActivity implements
		IXListView<CommonDataInfo, PostDetailActivity.MyAdapter.ViewHolder>, View.OnClickListener,
		IDataLoadListener {
	private BaseRefreshList<CommonDataInfo, MyAdapter.ViewHolder> mRefreshList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// posts_id must be set before initView, because the detail request, the comment list
		// parameters and sendComment all send it.
		posts_id = getIntent().getStringExtra("posts_id");
		setContentView(R.layout.post_detail_view);
		getTitleContror().getTitleCentreView().post("帖子");
		initView();
	}
	View input_view;
	EditText comment_edit;
	Button send_button;
	
	public Bitmap createViewBitmap(View v) {
        // The view must already be laid out, since Bitmap.createBitmap rejects a zero width or
        // height; at four bytes per pixel a 1080 by 1920 view takes about 8.3 million bytes.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (bitmap);
        v.draw(canvas);
        return bitmap;
    }
	
	void initView(){
		input_view = findViewById(R.id.input_view);
		// Stays hidden until the header's comment button reveals it in onClick.
		input_view.setVisibility(View.GONE);
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = comment_edit.getEditableText().toString();
				// Empty text is rejected with a toast before any request is sent; text of only
				// spaces passes this check.
				if(!TextUtils.isEmpty(content)){
					sendComment(content);
				}else{
					ZwyCommon.showToast("请输入内容");
				}
			}
		});
		
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_list);
		mRefreshList = new BaseRefreshList<CommonDataInfo, MyAdapter.ViewHolder>(this);
		mRefreshList.setListViewParent(parent,getContror(), this);

		// The detail response writes into header views that only addHeadView assigns, so they need
		// to exist before this request completes.
		getPostDetailData();
	}
	
	/**
	 * A fixed path, so each share overwrites the previous snapshot file.
	 */
	private String shareImagePath = ZwyContextKeeper.getSDCardPath()
			+ "share_png.png";
	
	View.OnClickListener shareClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			View drawView = findViewById(R.id.parent_list);
			Bitmap bitmap = createViewBitmap(drawView);
			// Any failure while saving or opening the share dialog ends in one failure toast, with
			// no retry.
			try {
				// save a snapshot of the list and share it
				ZwyImageUtils.saveMyBitmap(bitmap, shareImagePath);
				String shareContent = "搭搭顺风车是一款集社交和搭车为一体的方便人们交流、出行的软件赶快去下载吧";
				ShareManager shareManager = new ShareManager(
						PostDetailActivity.this);
				shareManager.showSelectDialog("搭搭顺风车", shareContent,shareImagePath);
			} catch (Exception e) {
				ZwyCommon.showToast("分享失败");
			}
		}
	};
	void getPostDetailData(){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("id", posts_id);
		NetDataDecode.loadDataPost(dataMap, 3300000, this);
	}
	void getPostCommentData(){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("posts_id", posts_id);
		NetDataDecode.loadDataPost(dataMap, 3400000, this);
	}
	void sendComment(String content){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("posts_id", posts_id);
		dataMap.put("content", content);
		NetDataDecode.loadDataPost(dataMap, 3500000, this);
		// The wait dialog is cancelled in onConectOver for this request type, whether the send
		// succeeds or fails.
		ProgressDialogManager.showWaiteDialog(this, "正在提交，请稍后～");
	}

	String posts_id;
	String id;
	@Override
	public void onConectOver(NetDataDecode dataDecode,int urlType, String uid) {
		// Only the detail and send-comment request types are handled below.
		super.onConectOver(dataDecode,urlType, uid);
		if(dataDecode.isLoadOk()){
			if(urlType==3300000){
				CommonDataInfo dataInfo = dataDecode.getDataInfo();
				HashMap<String, Object> userInfo = dataInfo.getHashMapByKey("user");
				HashMap<String, Object> postInfo = dataInfo.getHashMapByKey("posts");
				if(postInfo != null){
					refreshPostInfoView(postInfo);
				}
				if(userInfo != null){
					refreshUserInfoView(userInfo);
				}
				// isOk is true only when both the posts and user maps are present; a partial
				// response still fills whichever views it can.
				if(postInfo == null || userInfo == null){
					isOk = false;
				}else{
					isOk = true;
				}
				// Comments load only after the detail answer, so the header is filled before any
				// rows appear.
				mRefreshList.onRefresh();
			}else if(urlType == 3500000){
				ProgressDialogManager.cancelWaiteDialog();
				input_view.setVisibility(View.GONE);
				comment_edit.setText("");
				mRefreshList.onRefresh();
				// The counter is kept locally rather than reloading the detail: with 5 replies
				// shown, a successful send shows 6.
				comment_num_count ++;
				count_text.setText("跟贴("+comment_num_count+")");
			}
		}else{
			if(urlType == 3500000){
				ProgressDialogManager.cancelWaiteDialog();
			}else if(urlType == 3300000){
				isOk = false;
				// Only a failed detail load replaces the screen with an error view; its retry
				// shows loading and repeats the detail request, which runs the whole chain again.
				showExceptionView(dataDecode.getMessage(), new IRefresh() {
					
					@Override
					public void onRefresh(View xlist) {
						showLoadingView();
						getPostDetailData();
					}
				});
			}
			// Every failed response, of any type, also toasts the server message.
			ZwyCommon.showToast(dataDecode.getMessage());
		}
	}
	
	void refreshPostInfoView(HashMap<String, Object> data){
		String comment_num = (String) data.get("comment_num");
		String content = (String) data.get("content");
		String date_recorded = (String) data.get("date_recorded");
		String title = (String) data.get("title");
		String img = (String) data.get("img");
		title_text.setText(title);
		try {
			// A null or non-numeric count makes parseInt throw; the exception is ignored and the
			// counter keeps its previous value, which is 0 on first load.
			comment_num_count = Integer.parseInt(comment_num);
		} catch (Exception e) {
		}
		
		count_text.setText("跟贴("+comment_num_count+")");
		info_text.setText(content);
		time_text.setText(DateFormatManager.getFormatDate(date_recorded,
				DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
		if(TextUtils.isEmpty(img)){
			image_view.setVisibility(View.GONE);
		}else{
			ImageLoaderManager.getInstance().displayImage(img,image_view);
		}
	}
	void refreshUserInfoView(HashMap<String, Object> data){
		String nick_name = (String) data.get("nick_name");
		String avatar_img = (String) data.get("avatar_img");
		name_text.setText(nick_name);
		if(TextUtils.isEmpty(avatar_img)){
			icon.setVisibility(View.GONE);
		}else{
			ImageLoaderManager.getInstance().displayImage(avatar_img,icon);
		}
	}
	
	ImageView icon, image_view;
	TextView title_text, info_text, name_text, time_text, count_text;
	
	
	/**
	 * Assigns every header field that refreshPostInfoView and refreshUserInfoView write to; if
	 * either runs before this, those fields are still null.
	 */
	void addHeadView(XListView listView){
		View headerView = View.inflate(this, R.layout.post_header_view, null);
		icon = (ImageView) headerView.findViewById(R.id.icon);
		image_view = (ImageView) headerView.findViewById(R.id.image_view);
		name_text = (TextView) headerView.findViewById(R.id.name_text);
		title_text = (TextView) headerView.findViewById(R.id.title_text);
		time_text = (TextView) headerView.findViewById(R.id.time_text);
		info_text = (TextView) headerView.findViewById(R.id.info_text);
		count_text = (TextView) headerView.findViewById(R.id.count_text);
		
		// The header's comment button is routed to this activity's onClick, which shows the input
		// bar.
		headerView.findViewById(R.id.send_comment_button).setOnClickListener(this);
		listView.addHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.send_comment_button:
			input_view.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	/**
	 * Starts at 0, is set from the post's comment_num, and rises by one for each successful send.
	 */
	int comment_num_count;

	class MyAdapter extends
			BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> {
		public class ViewHolder extends BaseListAdapter.ViewHolder {
			public TextView name_text;
			public TextView time_text;
			public TextView count_text;
			public TextView content_view;
			public ImageView icon;
			
			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			// Inflated with a null parent, so the layout params on the row's root in XML are not
			// applied.
			View view = View.inflate(PostDetailActivity.this,
					R.layout.post_comment_item_view, null);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.name_text = (TextView) view.findViewById(R.id.name_text);
			viewHolder.time_text = (TextView) view.findViewById(R.id.time_text);
			viewHolder.count_text = (TextView) view
					.findViewById(R.id.count_text);
			viewHolder.content_view = (TextView) view
					.findViewById(R.id.content_view);
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.icon);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			CommonDataInfo commonDataInfo = getItem(position);
			String date_recorded = commonDataInfo.getString("date_recorded");
			String nick_name = commonDataInfo.getString("nick_name");
			String content = commonDataInfo.getString("content");
			String avatar_img = commonDataInfo.getString("avatar_img");
			
			holder.content_view.setText(content);
			holder.name_text.setText(nick_name);
			// Floor label from the adapter position: position 0 shows "1楼" and position 4 shows
			// "5楼".
			holder.count_text.setText((position+1)+"楼");
			// The placeholder is set first, so a reused row never keeps the previous avatar while
			// a new image loads.
			holder.icon.setImageResource(R.drawable.small_person_icon);
			if(TextUtils.isEmpty(avatar_img)){
				holder.icon.setImageResource(R.drawable.small_person_icon);
			}else{
				ImageLoaderManager.getInstance().displayImage(avatar_img,holder.icon);
			}
			holder.time_text.setText(DateFormatManager.getFormatDate(date_recorded,
					DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
			holder.content_view.setText(content);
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
	public boolean isPaging() {
		return true;
	}

	@Override
	public HashMap<String, Object> getParam() {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("posts_id", posts_id);
		return dataMap;
	}

	@Override
	public List<CommonDataInfo> handleData(NetDataDecode dataDecode,String url) {
		// Runs on every comment-list load: success wires the share button to shareClick, and
		// failure posts empty text with no listener.
		if(dataDecode.isLoadOk()){
			getTitleContror().getTitleRightView().post("分享",shareClick);
		}else{
			getTitleContror().getTitleRightView().post("",null);
		}
		return dataDecode.getList();
	}

	@Override
	public int getUrlType() {
		return 3400000;
	}

	@Override
	public void initListView(XListView listView) {
		addHeadView(listView);
		listView.setVerticalScrollBarEnabled(true);
	}

	@Override
	public BaseListAdapter<CommonDataInfo, MyAdapter.ViewHolder> getAdapter() {
		return new MyAdapter();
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
	public String getLoadText() {
		return null;
	}
	

	/**
	 * Stays false until a detail response with both post and user data arrives, and goes back to
	 * false when a detail load fails.
	 */
	boolean isOk = false;
	@Override
	public void onDataLoadStart() {
		
	}

	@Override
	public void onDataLoadSuccess(boolean isEmpty) {
		// Content is shown only when the header data is complete; otherwise the refresh list keeps
		// whatever state it already shows.
		if(isOk){
			mRefreshList.showContentView();
		}
	}

	@Override
	public void onDataLoadFail() {
		
	}
}

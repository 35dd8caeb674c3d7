/*
 * Shows the user's identity and car verification records, and lets the user submit, resubmit or
 * delete them. onCreate loads the identity list (request 310000), and only when that succeeds does
 * it load the car list (300000), so the content view appears after both lists are drawn. A picked
 * image arrives as an ImageInfo event and goes to the identity upload (210000) or the car upload
 * (200000), depending on authenticationType; a CarInfo event sends a car upload with a brand and
 * no image. Item clicks leave shared state that later uploads and onConectOver read: reupload_id,
 * the brand fields, imagePath, roleView/carView and delete_falg. onConectOver dispatches every
 * network result by its request code.
 */
package com.galnelix.dada.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.CarInfo;
import com.galnelix.dada.data.ImageInfo;
import com.galnelix.dada.decode.SelectImageDialog;
import com.galnelix.dada.dialog.CustomDialog.Builder;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class MyAuthenticationActivity extends TitleActivity implements OnClickListener{
	/**
	 * Tag for the image picker opened by this screen; onEventMainThread(ImageInfo) ignores images
	 * carrying any other type.
	 */
	private static final int AUTHENTICA_TYPE = 5000;
	private static final int AUTHENTICA_OK_STATE = 3;
	private static final int AUTHENTICA_FAIL_STATE =4;
	private static final int AUTHENTICA_INIT_STATE =5;
	/**
	 * Codes 0 to 2 describe items built from a local upload result, while codes 3 to 5 come from
	 * the status field of server list entries.
	 */
	private static final int UPLOAD_OK_STATE = 0;
	private static final int UPLOAD_IMAGE_FAIL_STATE = 1;
	private static final int UPLOAD_FAIL_STATE = 2;
	LinearLayout car_authentication_view;
	LinearLayout role_authentication_view;
	View apply_identity_authentication_view;
	View add_new_car_view;
	/**
	 * Record id to replace, sent as the id parameter when non-empty; item clicks set it, and
	 * add-new-car and the identity fail retry clear it.
	 */
	String reupload_id;
	String car_brand_id;
	/**
	 * Path of the last picked image, reused by the identity fail retry.
	 */
	String imagePath;
	String car_brand_name;
	/**
	 * Given to the empty views so a retry reloads the whole chain, starting again from identity
	 * data.
	 */
	IRefresh iRefresh =new IRefresh() {
		
		@Override
		public void onRefresh(View view) {
			showLoadingView("正在努力加载~");
			initRoleData();
		}
	};
	/**
	 * When non-null, the next add*AuthenticationView call rewrites this item in place instead of
	 * inflating and appending a new one; carView works the same way for cars.
	 */
	View roleView =null;
	/**
	 * True from deleteCarAuthentication until the following car list result, which then closes the
	 * waiting dialog and shows the success toast.
	 */
	boolean delete_falg =false;
	View carView =null;
	/**
	 * 0 means identity and 1 means car; it decides which upload a picked image triggers.
	 */
	int authenticationType=0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate so events stop reaching this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any dialog or AllCarListActivity can post ImageInfo or CarInfo events
		// back to this screen.
		EventBus.getDefault().register(this);
		setContentView(R.layout.my_authentication_view);
		getTitleContror().getTitleCentreView().post("我的认证");
		initView();
		// Starts the load chain; the car list is requested only from the identity success branch.
		initRoleData();
	}
	public void onEventMainThread(ImageInfo imageInfo) {
		if (imageInfo != null && imageInfo.getType() == AUTHENTICA_TYPE) {
			imagePath = imageInfo.getImagePath();
			// Any value other than 0 or 1 drops the image without uploading.
			if(authenticationType ==0){
				updateRoleAuthentication(imagePath);
			}else if(authenticationType ==1){
				updateCarAuthentication(imagePath);
			}
		}
	}
	/**
	 * Both img and id are optional. The path is also passed as the last argument, and on success
	 * the 210000 branch deletes the file named by its tag.
	 */
	private void updateRoleAuthentication(String imagePath){
		ProgressDialogManager.showWaiteDialog(this, "正在上传认证信息~");
		HashMap<String, Object> param = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(imagePath)){
			param.put("img", imagePath);
		}
		if(!TextUtils.isEmpty(reupload_id)){
			param.put("id", reupload_id);
		}
		NetDataDecode.loadDataPost(param, 210000, this,imagePath);
	
	}
	/**
	 * Same as the identity upload plus car_brand_id; it is called with null from the CarInfo
	 * event, so a brand-only request carries no img.
	 */
	private void updateCarAuthentication(String imagePath){
		ProgressDialogManager.showWaiteDialog(this, "正在上传认证信息~");
		HashMap<String, Object> param = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(imagePath)){
			param.put("img", imagePath);
		}
		if(!TextUtils.isEmpty(reupload_id)){
			param.put("id", reupload_id);
		}
		if(!TextUtils.isEmpty(car_brand_id)){
			param.put("car_brand_id", car_brand_id);
		}
		NetDataDecode.loadDataPost(param, 200000, this,imagePath);
	
	}
	@Override
	public boolean defautlShowLoading() {
		return true;
	}

	private void initCarData(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		NetDataDecode.loadDataPost(param, 300000, this);
	}
	private void initRoleData(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		NetDataDecode.loadDataPost(param, 310000, this);
	
	}
	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		super.onConectOver(decode, type, tag);
		if (type == 300000) {
			if(decode.isLoadOk()){
				
				if(delete_falg){
					ProgressDialogManager.cancelWaiteDialog();
					ZwyCommon.showToast("删除成功");
					delete_falg=false;
				}
				// Clearing every item and carView rebuilds the list from the server without
				// writing into a stale reused item.
				car_authentication_view.removeAllViews();
				carView =null;
				addCarAuthenticationView(decode);
				showContentView();
			}else{
				if(delete_falg){
					ProgressDialogManager.cancelWaiteDialog();
					delete_falg=false;
				}
				showEmptyView("车辆认证信息获取失败", iRefresh);
			}
			
		}else if (type == 310000) {
			if(decode.isLoadOk()){
				role_authentication_view.removeAllViews();
				roleView =null;
				addRoleAuthenticationView(decode);
				// Chained here so the car list, and showContentView after it, come only after
				// identity items exist.
				initCarData();
			}else{
				showEmptyView("个人认证信息获取失败", iRefresh);
			}
			
		}else if(type == 210000){
			ProgressDialogManager.cancelWaiteDialog();
			// Hidden on both outcomes, because an item now stands for the attempt.
			apply_identity_authentication_view.setVisibility(View.GONE);
			if(decode.isLoadOk()){
				if(!TextUtils.isEmpty(tag)){
					ZwyFileOption.deleteFile(tag);
				}
				CommonDataInfo dataInfo=decode.getDataInfo();
				addRoleAuthenticationView(UPLOAD_OK_STATE, dataInfo);
			}else{
				// On failure a local record carrying only the reason is built; singleFlag true
				// keeps this item in roleView so the retry result replaces it instead of adding a
				// second one.
				CommonDataInfo dataInfo =new CommonDataInfo();
				dataInfo.put("reason", "网络不佳，认证信息上传失败。");
				addRoleAuthenticationView(UPLOAD_FAIL_STATE, dataInfo,true);
				showRoleFailDialog("网络不佳，认证信息上传失败。");
			}
			
		}

		else if(type == 200000){
			ProgressDialogManager.cancelWaiteDialog();
			if(decode.isLoadOk()){
				userDataManager.put("has_car", "1");
				userDataManager.save();
				if(!TextUtils.isEmpty(tag)){
					ZwyFileOption.deleteFile(tag);
				}
				CommonDataInfo dataInfo=decode.getDataInfo();
				// The brand name of the pending upload is added so the item title can show it.
				dataInfo.put("car_brand_name",car_brand_name);
				addCarAuthenticationView(UPLOAD_OK_STATE, dataInfo);
			}else{
				CommonDataInfo dataInfo=new CommonDataInfo();
				dataInfo.put("car_brand_id",car_brand_id);
				dataInfo.put("car_brand_name",car_brand_name);
				dataInfo.put("reason", "网络不佳，认证信息上传失败。");
				// An empty tag means the request had no image, giving UPLOAD_FAIL_STATE; a path
				// gives UPLOAD_IMAGE_FAIL_STATE.
				if(TextUtils.isEmpty(tag)){
					addCarAuthenticationView(UPLOAD_FAIL_STATE, dataInfo,true);
				}else{
					addCarAuthenticationView(UPLOAD_IMAGE_FAIL_STATE, dataInfo,true);
				}
				// The tag is handed to the retry so it resends the same image.
				showCarFailDialog("网络不佳，认证信息上传失败。", tag);
				
			}
			
			
		}else if(type == 43000000){
			// A successful delete reloads the car list, and delete_falg is left set so the 300000
			// branch closes the dialog and shows the toast.
			if(decode.isLoadOk()){
				initCarData();
			}else{
				delete_falg =false;
				ProgressDialogManager.cancelWaiteDialog();
				ZwyCommon.showToast(decode.getMessage());
			}
		}
	}
	/**
	 * Turns each identity list entry into an item according to its status.
	 */
	private void addRoleAuthenticationView(NetDataDecode decode) {
		List<CommonDataInfo> dataList = decode.getList();
		// Items are shown, and the apply view hidden, when the list has any entry.
		// Statuses other than init, refused and approved add no item.
		if (dataList != null&&dataList.size()>0) {
			apply_identity_authentication_view.setVisibility(View.GONE);
			for (int i = 0; i < dataList.size(); i++) {
				CommonDataInfo dataInfo= dataList.get(i);
				String status = dataInfo.getString("status");
				if("init".equals(status)){//审核中
					addRoleAuthenticationView(AUTHENTICA_INIT_STATE, dataInfo);
				}else if("refused".equals(status)){//审核失败
					addRoleAuthenticationView(AUTHENTICA_FAIL_STATE, dataInfo);
				}else if("approved".equals(status)){//审核通过
					addRoleAuthenticationView(AUTHENTICA_OK_STATE, dataInfo);
				}
				
			}
		}
	}
	/**
	 * Appends or rewrites an item without keeping it for the next upload.
	 */
	void addRoleAuthenticationView(int state, CommonDataInfo dataInfo) {
		addRoleAuthenticationView(state, dataInfo,false);
	}
	/**
	 * Fills one identity item, reusing roleView if set, otherwise inflating and appending one. For
	 * example, a refused entry gets the grey badge and failure text, and clicking it stores its id
	 * in reupload_id and opens the reupload dialog.
	 */
	private void addRoleAuthenticationView(final int state, CommonDataInfo dataInfo,boolean singleFlag) {
		final TextView title;
		TextView stateText;
		final View bottom_line_view;
		View authentication_reason_view;
		TextView authentication_reason_text;
		final View itemView;
		if(roleView!=null){
			itemView=roleView;
		}else{
			itemView =View.inflate(this, R.layout.authentication_item_view,
					null);
			role_authentication_view.addView(itemView);
		}
		title = (TextView) itemView
				.findViewById(R.id.authentication_title_text);
		stateText=(TextView) itemView
				.findViewById(R.id.authentication_state_text);
		bottom_line_view = itemView.findViewById(R.id.bottom_line_view);
		authentication_reason_view = itemView.findViewById(R.id.authentication_reason_view);
		authentication_reason_text = (TextView) itemView.findViewById(R.id.authentication_reason_text);
		title.setText("身份证认证");
		final String reason =dataInfo.getString("reason");
		final String id =dataInfo.getString("id");
		bottom_line_view.setVisibility(View.GONE);
		// The reason row appears only for a local upload failure that has a reason; for server
		// entries it stays hidden.
		if(state==UPLOAD_FAIL_STATE&&!TextUtils.isEmpty(reason)){
			authentication_reason_view.setVisibility(View.VISIBLE);
		}else{
			authentication_reason_view.setVisibility(View.GONE);
		}
		authentication_reason_text.setText(reason);
		// Reset to grey first because a reused view may still carry the red badge from an approved
		// state.
		stateText.setBackgroundResource(R.drawable.grey_bg);
		switch (state) {
		case AUTHENTICA_OK_STATE:
			stateText.setText("认证通过");
			stateText.setBackgroundResource(R.drawable.red_bg);
			break;
		case AUTHENTICA_FAIL_STATE:
			stateText.setText("认证失败");
			break;
		case UPLOAD_FAIL_STATE: 
			stateText.setText("上传失败");
			break;
		case UPLOAD_OK_STATE: 
		case AUTHENTICA_INIT_STATE:
			stateText.setText("认证中");	
			break;	
		}
		itemView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				switch (state) {
				case UPLOAD_IMAGE_FAIL_STATE: 
				case UPLOAD_FAIL_STATE: 
				case AUTHENTICA_INIT_STATE:
				case AUTHENTICA_OK_STATE:
					
					break;
				}
				return false;
			}
		});
		// Captured as final so the click handler can hand this same view back to roleView.
		final View oldView =itemView;
		// keep this item so the next upload result is shown in it
		if(singleFlag){
			roleView=itemView;
		}
		itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cleared first; only the upload-fail and refused branches restore it, so only
				// those retries write into this item.
				roleView=null;
				switch (state) {
				case UPLOAD_IMAGE_FAIL_STATE: 
					break;
				case UPLOAD_FAIL_STATE: 
					roleView=oldView;
					showRoleFailDialog(reason);
					break;
				case AUTHENTICA_INIT_STATE:
					break;
				case AUTHENTICA_OK_STATE:
					break;
				case AUTHENTICA_FAIL_STATE:
					roleView=oldView;
					// Targets this record, so the reupload sends its id.
					reupload_id=id;
					authenticationType=0;
					reUploadRoleDialog(reason);
					break;
				}
			}
		});
	}
	/**
	 * Asks for confirmation, and only the positive button starts the delete.
	 */
	void showDeleteDialog(final String id,String car_brand_name) {
		Builder builder = new Builder(getActivity());
		builder.setMessage("你确认要删除"+car_brand_name+"的车辆");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
		   	deleteCarAuthentication(id);
			}
		});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	
	}
	/**
	 * Sets the flag before the request so the car reload that follows knows it came from a delete.
	 * The id is also passed as the tag.
	 */
	void deleteCarAuthentication(final String id) {
		delete_falg =true;
		ProgressDialogManager.showWaiteDialog(this, "正在删除，请稍后～");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		NetDataDecode.loadDataPost(param, 43000000, this,id);
	}
	/**
	 * Also marks the user as having a car and toggles the add button before adding items.
	 */
	private void addCarAuthenticationView(NetDataDecode decode) {
		List<CommonDataInfo> dataList = decode.getList();
		// Any returned car marks the user as having a car. At three or more cars the add button is
		// hidden, and below three it is shown again.
		if (dataList != null) {
			if(dataList.size() > 0){
				userDataManager.put("has_car", "1");
				userDataManager.save();
			}
			if(dataList.size() >= 3){
				add_new_car_view.setVisibility(View.GONE);
			}else{
				add_new_car_view.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < dataList.size(); i++) {
			    CommonDataInfo dataInfo   = dataList.get(i);
			    String status  =dataInfo.getString("status");
			    String reason = dataInfo.getString("reason");
			    if("init".equals(status)){//审核中
			    	addCarAuthenticationView(AUTHENTICA_INIT_STATE, dataInfo);
				}else if("refused".equals(status)){//审核失败
					addCarAuthenticationView(AUTHENTICA_FAIL_STATE, dataInfo);
				}else if("approved".equals(status)){//审核通过
					addCarAuthenticationView(AUTHENTICA_OK_STATE, dataInfo);
				}
				
			}
		}
	}
	void addCarAuthenticationView(int state, CommonDataInfo dataInfo) {
		addCarAuthenticationView(state, dataInfo,false);
	}
	/**
	 * Fills one car item, reusing carView if set. Any car item offers delete on long press, and
	 * returning true consumes the long press.
	 */
	private void addCarAuthenticationView(final int state, CommonDataInfo dataInfo,boolean singleFlag) {
		View itemView;
		TextView title;
		TextView stateText;
		View bottom_line_view;
		View authentication_reason_view;
		TextView authentication_reason_text;

		// Captured as final for the listeners, which run after dataInfo may have changed.
		final String id =dataInfo.getString("id");
		final String car_brand_id =dataInfo.getString("car_brand_id");
		final String car_brand_name =dataInfo.getString("car_brand_name");
		final String img =dataInfo.getString("img");
		final String reason = dataInfo.getString("reason");

		if(carView!=null){
			itemView=carView;
		}else{
			itemView = View.inflate(this, R.layout.authentication_item_view,
					null);
			car_authentication_view.addView(itemView);
		}
		title = (TextView) itemView
				.findViewById(R.id.authentication_title_text);
		stateText=(TextView) itemView
				.findViewById(R.id.authentication_state_text);
		bottom_line_view = itemView.findViewById(R.id.bottom_line_view);
		authentication_reason_view = itemView.findViewById(R.id.authentication_reason_view);
		authentication_reason_text = (TextView) itemView.findViewById(R.id.authentication_reason_text);
		itemView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				showDeleteDialog(id,car_brand_name);
				return true;
			}
		});
		// For an upload failure with a reason the divider is hidden; otherwise the divider shows
		// and the reason row is hidden.
		if(state==UPLOAD_FAIL_STATE&&!TextUtils.isEmpty(reason)){
			bottom_line_view.setVisibility(View.GONE);
		}else{
			bottom_line_view.setVisibility(View.VISIBLE);
			authentication_reason_view.setVisibility(View.GONE);
		}
		authentication_reason_text.setText(reason);
		String titleText =car_brand_name;
		stateText.setBackgroundResource(R.drawable.grey_bg);
		// Example: approved with no img gives the upload-image prefix and the unverified text,
		// while approved with an img gives the verified text on the red badge.
		switch (state) {
		case AUTHENTICA_OK_STATE:
			if(TextUtils.isEmpty(img)){
				titleText="[上传图片]" + car_brand_name;
				stateText.setText("未认证");
			}else{
				stateText.setText("已认证");
				stateText.setBackgroundResource(R.drawable.red_bg);
			}
			break;
		case AUTHENTICA_FAIL_STATE:
			titleText="[认证失败]" + car_brand_name;
			stateText.setText("未认证");
			
			break;
		case UPLOAD_FAIL_STATE: 
			stateText.setText("未认证");	
			titleText="[上传失败]" + car_brand_name;
			break;	
		case AUTHENTICA_INIT_STATE: 
		case UPLOAD_OK_STATE: 
			stateText.setText("未认证");	
			// Without an image the title asks for one; with an image it shows the in-review
			// prefix.
			if(TextUtils.isEmpty(img)){
				titleText = "[上传图片]" + car_brand_name;
			}else{
				titleText = "[认证中]" + car_brand_name ;
			}
			
			break;	
		}
		title.setText(titleText);
		final View oldView =itemView;
		// keep this item so the next upload result is shown in it
		if(singleFlag){
			carView=itemView;
		}
		itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies this record's id and brand into the activity fields, so any upload
				// started from this click targets this car.
				carView=null;
				reupload_id = id;
				MyAuthenticationActivity.this.car_brand_id =car_brand_id;
				MyAuthenticationActivity.this.car_brand_name =car_brand_name;
				switch (state) {
				case AUTHENTICA_INIT_STATE:
				case UPLOAD_OK_STATE: 
					// Only items without an image open the picker; otherwise the click only sets
					// the fields.
					if(TextUtils.isEmpty(img)){
						carView=oldView;
						authenticationType=1;
						SelectImageDialog.openDialog(MyAuthenticationActivity.this, "上传车牌号", false, AUTHENTICA_TYPE);
					}
					break;

				case AUTHENTICA_FAIL_STATE:
					carView=oldView;
					reUploadCarDialog(reason);
					break;
				case AUTHENTICA_OK_STATE:
					 if(TextUtils.isEmpty(img)){
						 carView=oldView;
						authenticationType=1;
						SelectImageDialog.openDialog(MyAuthenticationActivity.this, "上传行驶本照片", false, AUTHENTICA_TYPE);
					}
					break;
				case UPLOAD_FAIL_STATE: 
					carView=oldView;
					showCarFailDialog(reason, null);
					break;
				}
			}
		});
		// Counts children after the add, hiding the add button at three or more like the list
		// loader.
		if(car_authentication_view.getChildCount() >=3){
			add_new_car_view.setVisibility(View.GONE);
		}
	}
	/**
	 * Picks a new car image. reupload_id and the brand fields come from the item click that opened
	 * this dialog.
	 */
	private void reUploadCarDialog(String reason) {
		Builder builder = new Builder(getActivity());
		builder.setMessage(reason);
		builder.setPositiveButton("重新上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						authenticationType=1;
						SelectImageDialog
								.openDialog(
										MyAuthenticationActivity.this,
										"上传车牌号", false,
										AUTHENTICA_TYPE);
					}
				});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Retries with path, the image the failed upload carried (null for one without), and the
	 * reupload_id left by the last click, without picking a new image.
	 */
	private void showCarFailDialog(final String reason, final String path) {
		Builder builder = new Builder(getActivity());
		builder.setMessage(reason);
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				MyAuthenticationActivity.this.authenticationType = 1;
				updateCarAuthentication(path);
			}
		});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Picks a new identity image, with reupload_id already set by the item click.
	 */
	private void reUploadRoleDialog(String reason) {
		Builder builder = new Builder(getActivity());
		builder.setMessage(reason);
		builder.setPositiveButton("重新上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						authenticationType=0;
						SelectImageDialog
								.openDialog(
										MyAuthenticationActivity.this,
										"上传身份信息", false,
										AUTHENTICA_TYPE);
					}
				});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * The retry resends the last imagePath with reupload_id cleared, so no record id is sent.
	 */
	private void showRoleFailDialog(final String reason) {
		Builder builder = new Builder(getActivity());
		builder.setMessage(reason);
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				authenticationType=0;
				reupload_id=null;
				updateRoleAuthentication(imagePath);
			}
		});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Binds the two item containers and registers this activity as the click handler of the two
	 * action views.
	 */
	private void initView() {
			car_authentication_view = (LinearLayout) findViewById(R.id.car_authentication_view);
			role_authentication_view = (LinearLayout) findViewById(R.id.role_authentication_view);
			apply_identity_authentication_view = findViewById(R.id.apply_identity_authentication_view);
			apply_identity_authentication_view.setOnClickListener(this);
			add_new_car_view = findViewById(R.id.add_new_car_view);
			add_new_car_view.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.apply_identity_authentication_view:
			authenticationType=0;
			SelectImageDialog.openDialog(MyAuthenticationActivity.this, "上传身份信息", false, AUTHENTICA_TYPE);
			break;
		case R.id.btn_title_right:
			showLoadingView("正在加载,请稍候~");
			initRoleData();
			break;
		case R.id.add_new_car_view:
			carView =null;
			reupload_id=null;
			authenticationType=1;
			Intent intent =createIntent(AllCarListActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Brand selection from the car list screen: it stores the brand and sends a car upload without
	 * an image, after which the item shows the upload-image prompt.
	 */
	public void onEventMainThread(CarInfo carInfo) {
		car_brand_id         = carInfo.getId();
		car_brand_name = carInfo.getCarBrandName();
		updateCarAuthentication(null);
	}
	

}

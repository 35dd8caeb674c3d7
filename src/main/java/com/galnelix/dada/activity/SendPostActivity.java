/*
 * Lets the user write a post with a title, body and optional image for the board named by the
 * "placard_id" extra, then sends it to the server. Typing in either field re-runs refreshSendText,
 * which copies both texts into fields and shows the title-bar send action only when neither is
 * empty. The image comes back through EventBus as an ImageInfo tagged with POST_TYPE and is kept
 * as a local path. sendPost sends the stored title, content and path, and onConectOver closes the
 * screen on success or shows the server message otherwise.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.data.ImageInfo;
import com.galnelix.dada.decode.SelectImageDialog;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SendPostActivity extends TitleActivity{
	
	/**
	 * title and content always hold the latest field text because refreshSendText copies it on
	 * every edit; imagePath stays null until a matching image event arrives and is sent as-is.
	 */
	String placard_id,title,content,imagePath;
	EditText title_edit,content_edit;
	ImageView add_image;
	
	/**
	 * Tag passed to the image picker and checked in onEventMainThread, so images picked for other
	 * screens are ignored.
	 */
	private int POST_TYPE = 3000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_post_view);
		placard_id = getIntent().getStringExtra("placard_id");
		getContror().getTitleContror().getTitleCentreView().post("发帖");
		
		// Registration must precede any picker result; the matching unregister in onDestroy stops
		// the bus from holding this activity after it is gone.
		EventBus.getDefault().register(this);
		
		initView();
	}
	
	
	  @Override
	    protected void onDestroy() {
		  EventBus.getDefault().unregister(this);
	        super.onDestroy();
	    }
	
	
	View.OnClickListener sendListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ZwyCommon.hideInputMethod(SendPostActivity.this);
			sendPost();
		}
	};
	
	void sendPost(){
		// The waiting dialog stays up until onConectOver cancels it, for success and failure
		// alike.
		ProgressDialogManager.showWaiteDialog(this,"正在上传，请稍后～");
		HashMap<String, Object>param = new HashMap<String, Object>();
		param.put("placard_id", placard_id);
		param.put("title", title);
		param.put("content", content);
		param.put("img", imagePath);
		// The request type and this activity as callback route the response to onConectOver.
		NetDataDecode.loadDataPost(param, 3200000, this);
		
	}

	@Override
	public void onConectOver(NetDataDecode decode, int type, String tag) {
		super.onConectOver(decode, type, tag);
		ProgressDialogManager.cancelWaiteDialog();
		if(decode.isLoadOk()){
			ZwyCommon.showToast("发表成功");
			finish();
		}else{
			ZwyCommon.showToast(decode.getMessage());
		}
	}
	
	
	
	void initView(){
		add_image = (ImageView) findViewById(R.id.add_image);
		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		title_edit.addTextChangedListener(watcher);
		content_edit.addTextChangedListener(watcher);
		
		add_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectImageDialog.openDialog(SendPostActivity.this, false, POST_TYPE);
			}
		});
		
		// Runs once after setup so the send action starts hidden while both fields are still
		// empty.
		refreshSendText();
	}
	
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshSendText();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	// The send button is only shown once both title and content are filled in
	void refreshSendText(){
		// Example: title "a" and empty content make isEmpty true, so the right title view is
		// cleared with a null listener and sending is impossible.
		title = title_edit.getEditableText().toString();
		content = content_edit.getEditableText().toString();
		if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
			getContror().getTitleContror().getTitleRightView().post("",null);
		}else{
			getContror().getTitleContror().getTitleRightView().post("发帖",sendListener);
		}
	}
	
	
	
	  /**
	   * EventBus calls methods with this name on the main thread, so the view can be updated
	   * directly.
	   */
	  public void onEventMainThread(ImageInfo imageInfo) {
		  if(imageInfo!=null && imageInfo.getType() == POST_TYPE){
			  imagePath = imageInfo.getImagePath();
			  refreshImageView();
		  }
      
    }
	  
	  void refreshImageView(){
		  if(!TextUtils.isEmpty(imagePath)){
			  // The picker gives a plain file path, so it is turned into a file URI for the image
			  // loader.
			  String file_path = "file://"+imagePath;
			  ImageLoaderManager.getInstance().displayImage(file_path, add_image,R.drawable.default_image_icon);
		  }
		  else{
			  // An empty path puts back the add-image icon.
			  add_image.setImageResource(R.drawable.add_image_icon_selector);
		  }
	  }

}

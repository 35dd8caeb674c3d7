/*
 * Turns a TextView into a follow toggle for one user. updateState writes the label and the int tag
 * and attaches a click listener. A click posts a follow or unfollow request through NetDataDecode
 * while a wait dialog shows. The response listener then flips the state on success, or shows the
 * server message on failure. The tag stored on the view carries the state between these steps.
 */
package com.galnelix.decode;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnelix.base.ZwyCommon;
import com.galnelix.data.NetDataDecode;

import java.util.HashMap;

public class FriendManager {
	private static volatile FriendManager instance;
	public static FriendManager getInstance(){
		if(null==instance){
			synchronized(FriendManager.class){
				if(null==instance){
					instance = new FriendManager();
				}
			}
		}
		return instance;
	}
	private FriendManager(){}

	public void updateState(TextView textView,String userID,String follow){
		// Only "follow" or "friend" picks the unfollow state 1900000; any other value, null
		// included, picks 1800000, which shows "关注".
		int type=1800000;
		if("follow".equals(follow)|| "friend".equals(follow)){
			type=1900000;
		}
		updateState( textView,type,userID);
	}

	private  void follow(final TextView textView,String userID){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userID);
		NetDataDecode.loadDataPost(map, 1800000,new OnNetRequestListener(textView, userID));
		// The TextView's context must be an Activity, or this cast throws.
		ProgressDialogManager.showWaiteDialog((Activity)textView.getContext(), "正在提交...");
	}
	private  void cancelFollow(final TextView textView,String userID){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userID);
		NetDataDecode.loadDataPost(map, 1900000,new OnNetRequestListener(textView, userID));
		ProgressDialogManager.showWaiteDialog((Activity)textView.getContext(), "正在提交...");
	}
	class OnNetRequestListener implements NetDataDecode.OnNetRequestListener{
		TextView textView;
		String userID;
		OnNetRequestListener(TextView textView,String userID){
			this.textView=textView;
			this.userID=userID;
		}
		@Override
		public void onConectOver(NetDataDecode netData, int curIndex,
				String netFlag) {
			ProgressDialogManager.cancelWaiteDialog();
			if(netData.isLoadOk()){
				int type=1800000;

				// curIndex is the request code that was posted: a successful 1900000 request
				// switches the view to 1800000, and a successful 1800000 request switches it to
				// 1900000.
				if(curIndex==1900000){
					type=1800000;
				}
				else{
					type=1900000;
				}
				updateState(textView,type,userID);
			}
			else{
				ZwyCommon.showToast(netData.getMessage());
			}
		}
	}
	class OnClickListener implements View.OnClickListener{
		String userID;
		OnClickListener(String userID){
			this.userID=userID;
		}
		@Override
		public void onClick(View v) {
			int type = (Integer) v.getTag();
			TextView textView=(TextView) v;
			// Redrawing with the unchanged state only rebinds a fresh listener; the label flips
			// when the response arrives, and a failed request leaves it as it was.
			updateState(textView, type,userID);
			if(type == 1800000){
				follow(textView,userID);
			}
			else if(type == 1900000){
				cancelFollow(textView,userID);
			}
		}
	}

	private  void updateState(TextView textView,int follow,String userID) {
		if(follow == 1800000){
			textView.setText("关注");
		}
		else if(follow == 1900000){
			textView.setText("取消关注");
		}
		textView.setTag(follow);
		textView.setOnClickListener(new  OnClickListener(userID));

	}
}

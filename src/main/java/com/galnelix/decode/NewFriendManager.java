/*
 * Turns a whole item view into a follow toggle for one user. updateState finds icon_image and
 * title_text inside parentView, sets the label and icon for the state, and stores the same tag and
 * a fresh click listener on the parent, the icon and the text. A click on any of the three posts a
 * follow or unfollow request while a wait dialog shows. The response flips the state on success,
 * or shows the server message on failure.
 */
package com.galnelix.decode;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.data.NetDataDecode;

import java.util.HashMap;

public class NewFriendManager {
	private static volatile NewFriendManager instance;
	public static NewFriendManager getInstance(){
		if(null==instance){
			synchronized(NewFriendManager.class){
				if(null==instance){
					instance = new NewFriendManager();
				}
			}
		}
		return instance;
	}
	private NewFriendManager(){}

	public void updateState(View parentView,String userID,String follow){
		// Only "follow" or "friend" picks the unfollow state 1900000; any other value, null
		// included, picks 1800000.
		int type=1800000;
		if("follow".equals(follow)|| "friend".equals(follow)){
			type=1900000;
		}
		updateState( parentView,type,userID);
	}

	private  void follow(final View parentView,String userID){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userID);
		NetDataDecode.loadDataPost(map, 1800000,new OnNetRequestListener(parentView, userID));
		// parentView's context must be an Activity, or this cast throws.
		ProgressDialogManager.showWaiteDialog((Activity)parentView.getContext(), "正在提交...");
	}
	private  void cancelFollow(final View parentView,String userID){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userID);
		NetDataDecode.loadDataPost(map, 1900000,new OnNetRequestListener(parentView, userID));
		ProgressDialogManager.showWaiteDialog((Activity)parentView.getContext(), "正在提交...");
	}
	class OnNetRequestListener implements NetDataDecode.OnNetRequestListener{
		ImageView icon;
		View parentView;
		TextView textView;
		String userID;
		OnNetRequestListener(View parentView,String userID){
			icon=(ImageView) parentView.findViewById(R.id.icon_image);
			this.parentView=parentView;
			this.textView=(TextView) parentView.findViewById(R.id.title_text);
			this.userID=userID;
		}
		@Override
		public void onConectOver(NetDataDecode netData, int curIndex,
				String netFlag) {
			ProgressDialogManager.cancelWaiteDialog();
			if(netData.isLoadOk()){
				int type=1800000;

				// curIndex echoes the posted request code: a successful 1900000 request redraws as
				// 1800000, and a successful 1800000 request redraws as 1900000.
				if(curIndex==1900000){
					type=1800000;
				}
				else{
					type=1900000;
				}
				updateState(parentView,type,userID);
			}
			else{
				ZwyCommon.showToast(netData.getMessage());
			}
		}
	}
	class OnClickListener implements View.OnClickListener{
		View parentView;
		String userID;
		OnClickListener(View parentView,String userID){
			this.parentView=parentView;
			this.userID=userID;
		}
		@Override
		public void onClick(View v) {
			// Reading the tag from v works whichever of the three views was tapped, because
			// updateState gives each the same tag.
			int type = (Integer) v.getTag();
			// Redrawing with the unchanged state only rebinds listeners; the visible switch waits
			// for the response.
			updateState(parentView, type,userID);
			if(type == 1800000){
				follow(parentView,userID);
			}
			else if(type == 1900000){
				cancelFollow(parentView,userID);
			}
		}
	}

	public  void updateState(View parentView,int follow,String userID) {
		// parentView must contain an ImageView icon_image and a TextView title_text, or these
		// casts fail or the calls below throw.
		ImageView icon=(ImageView) parentView.findViewById(R.id.icon_image);
		TextView textView=(TextView) parentView.findViewById(R.id.title_text);;
		// A value other than the two codes leaves the text and icon unchanged but still becomes
		// the tag, and clicks carrying it send no request.
		if(follow == 1800000){
			textView.setText("关注");
			icon.setImageResource(R.drawable.care_icon_seletor);
		}
		else if(follow == 1900000){
			textView.setText("取消关注");
			icon.setImageResource(R.drawable.care_press_icon);
		}
		parentView.setTag(follow);
		// Every listener captures parentView, so a click on a child view acts on the whole item.
		parentView.setOnClickListener(new  OnClickListener(parentView,userID));
		icon.setTag(follow);
		icon.setOnClickListener(new  OnClickListener(parentView,userID));
		textView.setTag(follow);
		textView.setOnClickListener(new  OnClickListener(parentView,userID));
	}
}

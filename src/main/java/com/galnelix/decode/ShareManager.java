/*
 * Shows a dialog with three share targets for one piece of content: WeChat moments, WeChat friend
 * and Sina. Both WeChat buttons share the image file when imagePath names an existing file.
 * Otherwise they share a fixed link with des as both title and description; the moments button
 * passes true and the friend button false as the last argument. The Sina button hands des with the
 * link appended, plus imagePath, to the owning SinaShareActivity.
 */
package com.galnelix.decode;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.valsato.convenientlift.R;
import com.valsato.convenientlift.wxapi.WeichatShareManager;
import com.galnelix.sina.SinaShareActivity;

import java.io.File;

public class ShareManager {
	SinaShareActivity activity;
	WeichatShareManager weichatShareManager;
	public ShareManager(SinaShareActivity activity){
		this.activity=activity;
		weichatShareManager=new WeichatShareManager(activity);
	}
	public void  showSelectDialog(final String information_title,final String des,final String imagePath){
		final Dialog dialog = new Dialog(activity, R.style.selectorDialog);
		// The share_dialog_view layout must contain weichat_monment, weichat_frient and sina, or
		// findViewById returns null and setting the listener throws.
		dialog.setContentView(R.layout.share_dialog_view);
		dialog.findViewById(R.id.weichat_monment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before sharing, so the dialog closes whatever the share call does.
				dialog.dismiss();
				if(TextUtils.isEmpty(imagePath)){
					weichatShareManager.shareWebPage("http://dl.share-host.example/app_version/client.apk", des,des, true);
				}
				else{
					File file=new File(imagePath);
					// isFile is false for a missing path or a directory, and either case falls
					// back to the link share.
					if(null!=file&&file.isFile()){
						weichatShareManager.shareImagePath(imagePath, true);
					}
					else{
						weichatShareManager.shareWebPage("http://dl.share-host.example/app_version/client.apk", des,des, true);
					}
				}
			}
		});
		dialog.findViewById(R.id.weichat_frient).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(TextUtils.isEmpty(imagePath)){
					weichatShareManager.shareWebPage("http://dl.share-host.example/app_version/client.apk", des,des, false);
				}
				else{
					File file=new File(imagePath);
					if(null!=file&&file.isFile()){
						weichatShareManager.shareImagePath(imagePath, false);
					}
					else{
						weichatShareManager.shareWebPage("http://dl.share-host.example/app_version/client.apk", des,des, false);
					}
				}
				
			}
		});

		dialog.findViewById(R.id.sina).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// des and the link are joined with no separator. imagePath is passed unchecked
				// here, so it may be empty or point to no file.
				activity.shareTextAndImage(des+"http://dl.share-host.example/app_version/client.apk", imagePath);
			}
		});
		dialog.show();
	}
}

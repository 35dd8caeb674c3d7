package com.galnelix.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.File;

/**
 * A titled screen that can share to Sina Weibo. The Weibo client answers through onNewIntent, and
 * the outcome is toasted.
 */
public abstract class SinaShareActivity extends TitleActivity implements IWeiboHandler.Response {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
		mWeiboShareAPI.registerApp();
		// Recreated while Weibo was open: the answer came with the starting intent.
		if (savedInstanceState != null)
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Shares text, with the image file at imagePath when there is one.
	 */
	public void shareTextAndImage(String text, String imagePath) {
		ImageObject imageObject = null;
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
			imageObject = new ImageObject();
			imageObject.imagePath = imagePath;
		}
		send(this, mWeiboShareAPI, text, imageObject);
	}

	/** Sends text, with the picture when there is one, to Weibo; the answer comes back to the activity. */
	public static void send(Activity activity, IWeiboShareAPI api, String text, ImageObject imageObject) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = text;
		message.textObject = textObject;
		message.imageObject = imageObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// A unique transaction lets the answer be matched to this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		api.sendRequest(activity, request);
	}

	@Override
	public void onResponse(BaseResponse response) {
		switch (response.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			ZwyCommon.showToast("分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ZwyCommon.showToast("取消分享");
			break;
		default:
			ZwyCommon.showToast("分享失败");
			break;
		}
	}
}

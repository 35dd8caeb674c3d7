package com.valsato.convenientlift.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.talbetor.activity.BaseActivity;
import com.valsato.convenientlift.util.ToastUtil;

/** Base of the screens that share to Sina Weibo. The Weibo client answers through onNewIntent, and the outcome is toasted. */
public abstract class SinaShareActivity extends BaseActivity implements IWeiboHandler.Response {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
		mWeiboShareAPI.registerApp();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/** Shares text with the picture of the drawable imageId. */
	public void shareTextAndImage(String text, int imageId) {
		shareTextAndImage(text, BitmapFactory.decodeResource(getResources(), imageId));
	}

	/** Shares text, with the image when there is one. */
	public void shareTextAndImage(String text, Bitmap image) {
		ImageObject imageObject = null;
		if (image != null) {
			imageObject = new ImageObject();
			imageObject.setImageObject(image);
		}
		com.galnelix.sina.SinaShareActivity.send(this, mWeiboShareAPI, text, imageObject);
	}

	@Override
	public void onResponse(BaseResponse response) {
		switch (response.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			ToastUtil.show(this, "分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ToastUtil.show(this, "分享已取消");
			break;
		default:
			ToastUtil.show(this, "分享失败");
			break;
		}
	}
}
